package com.zenderex.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the music screens' tests: the categories, a list's rows and what the mini player shows. */
public abstract class MusicCase extends AppCase {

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

    /** The host's primary storage at the device's path, which the app hard-codes (as in DownloadCase). */
    static void primaryStorage() throws IOException {
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("/storage/emulated/0")));
    }

    /**
     * The host's part of a save: the system writes each file the app asked for where the request
     * names it and tells the app. Returns the files under the names the app gives them.
     */
    static List<File> downloadAll() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        List<File> saved = new ArrayList<>();
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
            saved.add(new File(file.getPath().replace("FA_TEMP", "")));
        }
        return saved;
    }

    /** How many tracks the player was handed. */
    static int queueLength() {
        return MusicService.Companion.getInstance().getExoPlayer().getMediaItemCount();
    }
}
