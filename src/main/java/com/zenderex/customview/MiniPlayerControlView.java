/*
 * Keeps a compact player row in step with an ExoPlayer. A Player.Listener redraws the play/pause
 * icon and the progress bar on every batch of player events. A self-posting Runnable refreshes the
 * bar every 500 ms while playback runs. The track's text and image come separately, through
 * setMetaData, not from the player. setPlayer must be given a non-null player before any update
 * runs, because the update methods read the player without a null check. Attaching and detaching
 * the view adds and removes the listener and stops the loop.
 */
package com.zenderex.customview;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenderex.R;
import com.zenderex.util.imageloader.ImageLoader;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

/**
 * The mini player's row: the playing track's image, name and artists, a progress bar and a
 * play/pause button over the music service's ExoPlayer. Only the button takes clicks; other
 * touches are left to the mini view around it.
 */
public class MiniPlayerControlView extends LinearLayout {

    /**
     * Refresh period of the progress loop; on a 180000 ms track each tick moves the bar by about
     * 0.28%.
     */
    private static final long UPDATE_INTERVAL_MS = 500;

    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView tvArtist;
    private final ProgressBar pbProgress;
    private final ImageView ivPlayPause;

    /**
     * Set only by setPlayer and null until then; the click handler and the attach hook check for
     * that.
     */
    private ExoPlayer player;
    private int showTimeoutMs;

    /**
     * Held in a field so that the same instance is both posted and removed by removeCallbacks.
     */
    private final Runnable updateProgressAction = this::updateProgress;

    /**
     * Every event batch refreshes the icon and the bar, which also restarts the progress loop
     * after playback resumes.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            updateAll();
        }
    };

    public MiniPlayerControlView(Context context) {
        this(context, null);
    }

    public MiniPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_mini_player_control, this, true);
        ivIcon = findViewById(R.id.player_mini_ivIcon);
        tvTitle = findViewById(R.id.player_mini_tvTitle);
        tvArtist = findViewById(R.id.player_mini_tvArtist);
        pbProgress = findViewById(R.id.player_mini_pbProgress);
        ivPlayPause = findViewById(R.id.player_mini_ivPlayPause);
        // Flips play-when-ready on the player directly; the icon then changes through the
        // listener's next onEvents, not here.
        ivPlayPause.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
    }

    /**
     * The row is always shown (0, the one value callers pass); the value is kept only.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    /**
     * Shows the track's name, artists and image; metadata without them (nothing playing) shows
     * blanks and the placeholder.
     */
    public void setMetaData(MediaMetadataCompat metadata) {
        tvTitle.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        tvArtist.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION));
        ImageLoader.loadImage(getContext().getApplicationContext(), ivIcon,
                metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI), R.drawable.music_placeholder, false);
    }

    public void setPlayer(ExoPlayer player) {
        // Detaches the listener from the previous player so that a swap doesn't leave two players
        // driving this row.
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        player.addListener(playerListener);
        updateAll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null) {
            player.addListener(playerListener);
            updateAll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.removeListener(playerListener);
        }
        // Drops a pending refresh so that no update runs against a view that has left the window.
        removeCallbacks(updateProgressAction);
    }

    private void updateAll() {
        ivPlayPause.setImageResource(isPlayingOrBuffering() ? R.drawable.ic_pause_song : R.drawable.ic_play_song);
        updateProgress();
    }

    private boolean isPlayingOrBuffering() {
        // True only if play is wanted and the player is ready or buffering; paused in READY, IDLE
        // or ENDED all give false, which shows the play icon and ends the loop.
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    /** Repeats itself while the player plays. */
    private void updateProgress() {
        // Clears any pending refresh first, so listener-triggered calls and the loop never leave
        // two posts queued.
        removeCallbacks(updateProgressAction);
        long duration = player.getDuration();
        // An unknown length (C.TIME_UNSET) becomes max 0, an empty bar; a 215000 ms track at 60000
        // ms shows about 28%.
        pbProgress.setMax(duration == C.TIME_UNSET ? 0 : (int) duration);
        pbProgress.setProgress((int) player.getCurrentPosition());
        if (isPlayingOrBuffering()) {
            postDelayed(updateProgressAction, UPDATE_INTERVAL_MS);
        }
    }
}
