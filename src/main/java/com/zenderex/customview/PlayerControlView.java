package com.zenderex.customview;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.android.uamp.common.MediaSessionConnection;
import com.zenderex.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.util.Locale;

/**
 * Controls of the full player over the music service's ExoPlayer and its media session:
 * previous / play-pause / next and repeat go through the session's transport controls; the time
 * bar, the speed bar (0.5x to 2.0x) and the A-B loop act on the player. A new track starts at
 * 1.0x over the whole range. With the range limit on (a paid preview) only the first
 * PREVIEW_LIMIT_MS play: at the limit the player pauses and goes back to the start.
 */
public class PlayerControlView extends LinearLayout implements View.OnClickListener {

    /** How much of a paid track its preview plays. */
    private static final long PREVIEW_LIMIT_MS = 30000;
    private static final long UPDATE_INTERVAL_MS = 100;
    /** Speed bar progress 0..150 stands for (progress + 50) / 100, so 50 is 1.0x. */
    private static final int SPEED_OFFSET = 50;

    /** Toggles repeat between off and one; its label follows the player's repeat mode. */
    public TextView repeatToggleButton;

    private final ImageView ivPlay;
    private final ImageView ivPrevious;
    private final ImageView ivNext;
    private final SeekBar sbTime;
    private final SeekBar sbSpeed;
    private final TextView tvPosition;
    private final TextView tvDuration;
    private final TextView tvSpeed;
    private final TextView tvRange;
    private final RangeSlider rangeSlider;

    private ExoPlayer player;
    private MediaSessionConnection connection;
    private int showTimeoutMs;
    private boolean rangeLimit;
    /** The A-B loop in ms; an end of 0 means no loop. */
    private long rangeStartMs;
    private long rangeEndMs;

    private final Runnable updateProgressAction = this::updateProgress;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            setSpeed(1f);
            setRangeSlider();
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            updateAll();
        }
    };

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_player_control, this, true);
        repeatToggleButton = findViewById(R.id.tvRepeatSong);
        ivPlay = findViewById(R.id.ivPlayTrack);
        ivPrevious = findViewById(R.id.ivRewindTrack);
        ivNext = findViewById(R.id.ivForwardTrack);
        sbTime = findViewById(R.id.player_sbTime);
        sbSpeed = findViewById(R.id.player_sbSpeed);
        tvPosition = findViewById(R.id.player_tvPosition);
        tvDuration = findViewById(R.id.player_tvDuration);
        tvSpeed = findViewById(R.id.player_tvSpeed);
        tvRange = findViewById(R.id.player_tvRange);
        rangeSlider = findViewById(R.id.player_rangeSlider);

        ivPlay.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        repeatToggleButton.setOnClickListener(this);
        sbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvPosition.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(updateProgressAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekInside(seekBar.getProgress());
            }
        });
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setSpeed((progress + SPEED_OFFSET) / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rangeSlider.setRangeChangeListener((slider, leftIndex, rightIndex) -> onRangeChange(leftIndex, rightIndex));
        tvSpeed.setText(getContext().getString(R.string.player_speed, 1f));
        showRange();
    }

    /**
     * The controls are always shown (0, the one value callers pass); the value is kept only.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    /**
     * Binds the controls to the service's player and the session connection. Also takes the repeat
     * button's click back from whoever set one after inflation.
     */
    public void setPlayer(ExoPlayer player, MediaSessionConnection connection) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        this.connection = connection;
        player.addListener(playerListener);
        repeatToggleButton.setOnClickListener(this);
        updateAll();
    }

    /**
     * Resets the A-B loop to the whole track (or the whole preview).
     */
    public void setRangeSlider() {
        rangeSlider.setRangeIndex(0, 100);
        rangeStartMs = 0;
        rangeEndMs = 0;
        showRange();
    }

    /**
     * Turns the preview limit on or off; the A-B loop is reset to the new length.
     */
    public void setRangeLimit(boolean rangeLimit) {
        this.rangeLimit = rangeLimit;
        setRangeSlider();
        updateProgress();
    }

    @Override
    public void onClick(View view) {
        if (player == null) {
            return;
        }
        MediaControllerCompat.TransportControls controls = connection != null ? connection.getTransportControls() : null;
        int id = view.getId();
        if (id == R.id.ivPlayTrack) {
            if (controls == null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            } else if (player.getPlayWhenReady()) {
                controls.pause();
            } else {
                controls.play();
            }
        } else if (id == R.id.ivRewindTrack) {
            if (controls != null) {
                controls.skipToPrevious();
            } else {
                player.previous();
            }
        } else if (id == R.id.ivForwardTrack) {
            if (controls != null) {
                controls.skipToNext();
            } else {
                player.next();
            }
        } else if (id == R.id.tvRepeatSong) {
            int mode = player.getRepeatMode() == Player.REPEAT_MODE_OFF
                    ? PlaybackStateCompat.REPEAT_MODE_ONE : PlaybackStateCompat.REPEAT_MODE_NONE;
            if (controls != null) {
                controls.setRepeatMode(mode);
            } else {
                player.setRepeatMode(mode);
            }
        }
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
        removeCallbacks(updateProgressAction);
    }

    private void updateAll() {
        if (player == null) {
            return;
        }
        ivPlay.setImageResource(isPlayingOrBuffering() ? R.drawable.ic_pause_song : R.drawable.ic_play_song);
        ivPrevious.setEnabled(player.hasPrevious());
        ivNext.setEnabled(player.hasNext());
        repeatToggleButton.setText(player.getRepeatMode() == Player.REPEAT_MODE_OFF
                ? R.string.lbl_repeat_off : R.string.lbl_repeat_on);
        float speed = player.getPlaybackParameters().speed;
        sbSpeed.setProgress(Math.round(speed * 100) - SPEED_OFFSET);
        tvSpeed.setText(getContext().getString(R.string.player_speed, speed));
        showRange();
        updateProgress();
    }

    private boolean isPlayingOrBuffering() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    /**
     * Shows position and length, and keeps playback inside the A-B loop and the preview limit.
     * Repeats itself while the player plays.
     */
    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        if (rangeLimit && position >= PREVIEW_LIMIT_MS) {
            player.setPlayWhenReady(false);
            player.seekTo(0);
            position = 0;
        } else if (rangeEndMs > 0 && position > rangeEndMs) {
            player.seekTo(rangeStartMs);
            position = rangeStartMs;
        }
        long length = playableLength();
        sbTime.setMax((int) length);
        sbTime.setProgress((int) position);
        tvPosition.setText(formatTime(position));
        tvDuration.setText(formatTime(length));
        if (isPlayingOrBuffering()) {
            postDelayed(updateProgressAction, UPDATE_INTERVAL_MS);
        }
    }

    /** The track's length, or the preview's while the range limit is on; 0 while unknown. */
    private long playableLength() {
        long duration = player.getDuration();
        if (duration == C.TIME_UNSET) {
            duration = 0;
        }
        return rangeLimit && (duration == 0 || duration > PREVIEW_LIMIT_MS) ? PREVIEW_LIMIT_MS : duration;
    }

    /** Seeks to positionMs, kept inside the A-B loop. */
    private void seekInside(long positionMs) {
        if (player == null) {
            return;
        }
        long end = rangeEndMs > 0 ? rangeEndMs : playableLength();
        player.seekTo(Math.max(rangeStartMs, Math.min(end, positionMs)));
        updateProgress();
    }

    /** A new A-B loop from the slider, in percent of the playable length; playback starts at A. */
    private void onRangeChange(int leftIndex, int rightIndex) {
        if (player == null) {
            return;
        }
        long length = playableLength();
        rangeStartMs = length * leftIndex / 100;
        rangeEndMs = leftIndex == 0 && rightIndex == 100 ? 0 : length * rightIndex / 100;
        showRange();
        player.seekTo(rangeStartMs);
        player.setPlayWhenReady(true);
        updateProgress();
    }

    private void showRange() {
        long end = rangeEndMs > 0 ? rangeEndMs : (player != null ? playableLength() : 0);
        tvRange.setText(getContext().getString(R.string.player_range, formatTime(rangeStartMs), formatTime(end)));
    }

    private void setSpeed(float speed) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    /** mm:ss, as the app shows times elsewhere. */
    private static String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms % 60000 / 1000);
    }
}
