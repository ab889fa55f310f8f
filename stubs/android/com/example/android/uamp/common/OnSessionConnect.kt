// Stand-in for the uamp sample's OnSessionConnect (sample code, not a served library). Written
// from the app's callers (HomeActivity, MixPlayerFragment, MusicTrackListFragment): the callback
// MediaSessionConnection calls once its MediaBrowser connects, or fails to.
package com.example.android.uamp.common

interface OnSessionConnect {
    fun onSuccess()
    fun onFail()
}
