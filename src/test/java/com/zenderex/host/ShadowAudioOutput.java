package com.zenderex.host;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's audio output: Robolectric's AudioTrack counts every frame written as played at
 * once; here, as on a device, a playing track plays its frames at its sample rate as the clock
 * goes on (the test's clock), never ahead of what was written, and a paused one stands still.
 */
@Implements(AudioTrack.class)
public class ShadowAudioOutput extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;

    /** Frames played up to startedAt (or up to now while paused). */
    private long played;
    /** The clock when play began, or -1 while not playing. */
    private long startedAt = -1;

    @Implementation
    protected void native_start() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    protected void native_pause() {
        played = head();
        startedAt = -1;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        played = 0;
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) head();
    }

    /** What has been played by now; a track that ran out of frames waits for more. */
    private long head() {
        long written = super.getPlaybackHeadPosition();
        if (startedAt < 0) {
            return Math.min(played, written);
        }
        long now = SystemClock.uptimeMillis();
        long head = played + (now - startedAt) * track.getSampleRate() / 1000;
        if (head > written) {
            played = written;
            startedAt = now;
            return written;
        }
        return head;
    }
}
