// Stand-in for the uamp sample's MusicService (sample code, not a served library). Written from the
// app's callers (HomeActivity, MixPlayerFragment, customview/PlayerControlView): a
// MediaBrowserServiceCompat whose MediaSessionCompat drives one ExoPlayer. playFromMediaId queues
// the whole current JsonSource, in its order, from the item with that media id; the session
// publishes the player's state, repeat mode and the playing item's metadata. When the last item
// ends (and repeat is off) playback stops. No notification is shown.
package com.example.android.uamp.media

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.example.android.uamp.media.library.JsonSource
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

class MusicService : MediaBrowserServiceCompat() {

    lateinit var exoPlayer: ExoPlayer
        private set

    /**
     * Set by the app before it stops playback from outside the player. This stand-in never goes
     * to the foreground, so there is nothing for it to drop.
     */
    @JvmField
    var isForegroundService = false

    private lateinit var mediaSession: MediaSessionCompat

    /** The catalogue playFromMediaId looks ids up in. */
    private var mediaSource: JsonSource? = null

    /** The items handed to the player by the last playFromMediaId, in player order. */
    private var queue: List<MediaMetadataCompat> = emptyList()
    private var publishedItem: MediaMetadataCompat? = null

    override fun onCreate() {
        super.onCreate()
        exoPlayer = SimpleExoPlayer.Builder(this).build()
        exoPlayer.addListener(playerListener)
        mediaSession = MediaSessionCompat(this, "MusicService")
        mediaSession.setCallback(sessionCallback)
        mediaSession.isActive = true
        sessionToken = mediaSession.sessionToken
        publishState()
        instance = this
    }

    override fun onDestroy() {
        instance = null
        mediaSession.isActive = false
        mediaSession.release()
        exoPlayer.release()
        super.onDestroy()
    }

    /** Replaces the catalogue; what is playing goes on until the next playFromMediaId. */
    fun updateMediaSource(source: JsonSource) {
        mediaSource = source
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mediaSource?.toList().orEmpty().map {
            MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        }.toMutableList())
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            val items = mediaSource?.toList().orEmpty()
            val index = items.indexOfFirst { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId }
            if (index < 0) return
            queue = items
            exoPlayer.setMediaItems(items.map {
                MediaItem.Builder()
                    .setMediaId(it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                    .setUri(it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
                    .build()
            }, index, 0)
            exoPlayer.prepare()
            exoPlayer.play()
        }

        override fun onPlay() {
            if (exoPlayer.mediaItemCount == 0) return
            if (exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.prepare()
            exoPlayer.play()
        }

        override fun onPause() = exoPlayer.pause()

        override fun onStop() = exoPlayer.stop()

        override fun onSkipToNext() = exoPlayer.next()

        override fun onSkipToPrevious() = exoPlayer.previous()

        override fun onSeekTo(pos: Long) = exoPlayer.seekTo(pos)

        override fun onSetRepeatMode(repeatMode: Int) {
            exoPlayer.repeatMode = when (repeatMode) {
                PlaybackStateCompat.REPEAT_MODE_NONE -> Player.REPEAT_MODE_OFF
                PlaybackStateCompat.REPEAT_MODE_ONE -> Player.REPEAT_MODE_ONE
                else -> Player.REPEAT_MODE_ALL
            }
        }
    }

    private val playerListener = object : Player.Listener {

        override fun onPlaybackStateChanged(state: Int) {
            // The queue has run out: stop, which the session publishes as STATE_NONE.
            if (state == Player.STATE_ENDED) exoPlayer.stop()
        }

        // The app also sets the repeat mode on the player directly; the session follows it. The
        // player's and the session's modes share the values 0 (off), 1 (one) and 2 (all).
        override fun onRepeatModeChanged(repeatMode: Int) = mediaSession.setRepeatMode(repeatMode)

        override fun onEvents(player: Player, events: Player.Events) {
            publishMetadata()
            publishState()
        }
    }

    private fun publishMetadata() {
        val item = queue.getOrNull(exoPlayer.currentWindowIndex) ?: return
        if (item !== publishedItem) {
            publishedItem = item
            mediaSession.setMetadata(item)
        }
    }

    private fun publishState() {
        val state = when (exoPlayer.playbackState) {
            Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            Player.STATE_READY ->
                if (exoPlayer.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> if (exoPlayer.playerError != null) PlaybackStateCompat.STATE_ERROR else PlaybackStateCompat.STATE_NONE
        }
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, exoPlayer.currentPosition, exoPlayer.playbackParameters.speed)
                .build()
        )
    }

    companion object {
        private const val ROOT_ID = "/"
        private const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_SET_REPEAT_MODE

        private var instance: MusicService? = null

        /** The running service, or null when it is not created. */
        fun getInstance(): MusicService? = instance
    }
}
