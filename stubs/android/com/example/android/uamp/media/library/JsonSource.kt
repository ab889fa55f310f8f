// Stand-in for the uamp sample's JsonSource (sample code, not a served library). Written from the
// app's caller (MixPlayerFragment): the catalogue MusicService plays from, here simply the list of
// MediaMetadataCompat that util/MusicProvider.parseSongs builds, in its order.
package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

class JsonSource(context: Context, private val catalog: List<MediaMetadataCompat>) :
    Iterable<MediaMetadataCompat> {

    override fun iterator(): Iterator<MediaMetadataCompat> = catalog.iterator()
}
