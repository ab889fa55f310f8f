package com.zenderex.music;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.downloads.DownloadCase;

/** Helpers of the music screens' tests: the categories, a list's rows and what the mini player shows. */
public abstract class MusicCase extends DownloadCase {

    static final int REELS = 0, HORNPIPES = 2;

    /** Signs a user in and waits for the three music categories of the first screen. */
    static HomeActivity signInToMusic(String email, String password) {
        HomeActivity home = signIn(email, password);
        rows(home, R.id.fragment_music_list_rvMusicCategory, 3);
        return home;
    }

    /** Opens a category without sub-categories and waits for its tracks. */
    static RecyclerView openTracks(HomeActivity home, int category, int count) {
        tapRow(home.findViewById(R.id.fragment_music_list_rvMusicCategory), category, R.id.row_cell_music_category_llMain);
        return rows(home, R.id.fragment_track_list_rvTrackList, count);
    }

    /** Waits for a list of the screen on top to hold the given number of rows. */
    static RecyclerView rows(HomeActivity home, int id, int count) {
        waitUntil(count + " rows", () -> {
            RecyclerView list = screen(home) == null ? null : screen(home).findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return screen(home).findViewById(id);
    }

    /** Waits for the mini player to show the track, while it plays. */
    static void waitForMiniPlayer(HomeActivity home, String track) {
        waitUntil(track + " playing in the mini player", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying()
                && home.findViewById(R.id.player_controller_new).isShown()
                && track.equals(text(home.getWindow().getDecorView(), R.id.player_mini_tvTitle)));
    }

    /** How many tracks the player was handed. */
    static int queueLength() {
        return MusicService.Companion.getInstance().getExoPlayer().getMediaItemCount();
    }
}
