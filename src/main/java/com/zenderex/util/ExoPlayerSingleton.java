/*
 * Keeps one process-wide ExoPlayer together with a parallel playlist of media sources, track
 * names, artist names and image strings, all read by the same index. getInstance lazily builds the
 * player, and every instance method then works on that static player, so getInstance must have run
 * before play, pause, seeks or position reads. Callers fill the lists, pick a current position,
 * optionally set a listener, then call play(). play() prepares the source at that position and
 * starts it at normal speed. Progress comes back as a whole-number percentage of the track
 * duration.
 */
package com.zenderex.util;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;

/**
 * Every field is static, so all instances share one playlist, one set of track details, one play
 * position and one listener.
 */
public class ExoPlayerSingleton {
    private static SimpleExoPlayer simpleExoPlayer;

    private static Player.EventListener listener;

    private static ArrayList<MediaSource> mediaSourceArrayList;
    private static ArrayList<String> songsName;
    private static ArrayList<String> artistName;
    private static ArrayList<String> trackImage;
    /**
     * Index into the playlist lists; it stays 0 until changed, so play() starts with the first
     * source by default.
     */
    private static int currentPosition = 0;

    public static SimpleExoPlayer getInstance(Context context) {
        // The player is built only on the first call; later calls return the same player and
        // ignore the context they pass.
        if (simpleExoPlayer == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            simpleExoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        }
        return simpleExoPlayer;
    }

    // must be called before calling play(); the listener set before is taken off the player
    public void setListener(Player.EventListener listener) {
        // The old listener is detached only if a player already exists; the new one is just stored
        // here and is attached to the player in play().
        if (this.listener != null && simpleExoPlayer != null) {
            simpleExoPlayer.removeListener(this.listener);
        }
        this.listener = listener;
    }

    public void setMediaSourceArrayList(ArrayList<MediaSource> mediaSourceArrayList) {
        this.mediaSourceArrayList = mediaSourceArrayList;
    }

    public void setTrackName(ArrayList<String> songsName) {
        this.songsName = songsName;
    }

    public String getTrackName(int position) {
        return songsName.get(position);
    }

    public void setArtistName(ArrayList<String> artistName) {
        this.artistName = artistName;
    }

    public String getArtistName(int position) {
        return artistName.get(position);
    }

    public void setTrackImage(ArrayList<String> trackImage) {
        this.trackImage = trackImage;
    }

    public String getTrackImage(int position) {
        return trackImage.get(position);
    }

    public int getMediaSourceArrayCount() {
        return mediaSourceArrayList.size();
    }

    public void play() {
        // Only the one source at currentPosition is wrapped, so the prepared timeline holds a
        // single track, not the whole list; an index outside the list throws.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(mediaSourceArrayList.get(currentPosition));
        if (listener != null) {
            simpleExoPlayer.addListener(listener);
        }
        simpleExoPlayer.prepare(concatenatingMediaSource);
        simpleExoPlayer.setPlayWhenReady(true);
        // Speed and pitch factors of 1.0 reset playback to the normal rate on each play().
        simpleExoPlayer.setPlaybackParameters(new PlaybackParameters(1.0f, 1.0f));
    }

    public void pause() {
        simpleExoPlayer.setPlayWhenReady(false);
    }

    public long getDurationOfTrack() {
        return simpleExoPlayer.getDuration();
    }

    public int getCurrentMediaSourcePosition() {
        return currentPosition;
    }

    public void setCurrentMediaSourcePosition(int position) {
        currentPosition = position;
    }

    public double getCurrentPositionOfTrack() {
        // Gives a percentage using long integer division before widening to double, so 45,000 ms
        // into 180,000 ms gives 25.0, and 1,000 of 3,000 gives 33.0, not 33.33.
        return (simpleExoPlayer.getCurrentPosition() * 100L) / simpleExoPlayer.getDuration();
    }

    public void seekTo(long progress) {
        simpleExoPlayer.seekTo(progress);
    }

    public void seekTo(int position, long progress) {
        simpleExoPlayer.seekTo(position, progress);
    }

    public boolean getPlayWhenReady() {
        return simpleExoPlayer.getPlayWhenReady();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        simpleExoPlayer.setPlayWhenReady(playWhenReady);
    }
}
