// Stand-in for the uamp sample's MediaSessionConnection (sample code, not a served library).
// Written from the app's callers (HomeActivity, MixPlayerFragment): one connection per process,
// over a MediaBrowserCompat bound to MusicService, that mirrors the session's metadata and
// playback state into LiveData and hands out its controller once connected.
package com.example.android.uamp.common

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class MediaSessionConnection private constructor(context: Context, serviceComponent: ComponentName) {

    private val nowPlayingData = MutableLiveData(NOTHING_PLAYING)
    private val playbackStateData = MutableLiveData(EMPTY_PLAYBACK_STATE)

    /** The playing item's metadata; NOTHING_PLAYING (media id "") until the session has one. */
    val nowPlaying: LiveData<MediaMetadataCompat> get() = nowPlayingData

    /** The session's playback state; STATE_NONE until the session publishes one. */
    val playbackState: LiveData<PlaybackStateCompat> get() = playbackStateData

    /** Null until connected. */
    var mediaController: MediaControllerCompat? = null
        private set

    /** Null until connected. */
    val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    /** Callers waiting for the connection that is under way. */
    private val pending = mutableListOf<OnSessionConnect>()
    private var connecting = false

    private val connectionCallback = ConnectionCallback(context)
    private val controllerCallback = ControllerCallback()
    private val mediaBrowser = MediaBrowserCompat(context, serviceComponent, connectionCallback, null)

    fun isControlAvailable(): Boolean = mediaController != null

    /**
     * Callers handle an existing connection themselves (isControlAvailable right after
     * getInstance), so only callers that arrive before the connection is made are called back,
     * each once, when it succeeds or fails.
     */
    private fun connect(callback: OnSessionConnect) {
        if (mediaController != null) return
        if (callback !in pending) pending += callback
        if (!connecting) {
            connecting = true
            mediaBrowser.connect()
        }
    }

    private fun callBack(success: Boolean) {
        val callbacks = pending.toList()
        pending.clear()
        callbacks.forEach { if (success) it.onSuccess() else it.onFail() }
    }

    private inner class ConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {
            connecting = false
            val controller = MediaControllerCompat(context, mediaBrowser.sessionToken)
            controller.registerCallback(controllerCallback)
            mediaController = controller
            nowPlayingData.value = controller.metadata ?: NOTHING_PLAYING
            playbackStateData.value = controller.playbackState ?: EMPTY_PLAYBACK_STATE
            callBack(true)
        }

        override fun onConnectionSuspended() {
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = null
            connecting = false
            // Back to disconnected, so that the next getInstance connects again.
            mediaBrowser.disconnect()
        }

        override fun onConnectionFailed() {
            connecting = false
            callBack(false)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackStateData.value = state ?: EMPTY_PLAYBACK_STATE
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlayingData.value = metadata ?: NOTHING_PLAYING
        }

        override fun onSessionDestroyed() {
            connectionCallback.onConnectionSuspended()
        }
    }

    companion object {
        private val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .build()

        private val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
            .build()

        private var instance: MediaSessionConnection? = null

        /**
         * Returns the one connection, creating it on the first call, and connects it if it is not
         * connected; callback is told when a connection under way succeeds or fails.
         */
        fun getInstance(
            context: Context,
            serviceComponent: ComponentName,
            callback: OnSessionConnect
        ): MediaSessionConnection {
            val connection = instance
                ?: MediaSessionConnection(context.applicationContext, serviceComponent).also { instance = it }
            connection.connect(callback)
            return connection
        }
    }
}
