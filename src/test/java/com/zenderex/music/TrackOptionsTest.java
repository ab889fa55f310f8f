/*
 * Tests the options dialog of a track in a list: its details, Add to playlist, and the offline
 * save flow from the storage permission through DownloadManager and the local database to deleting
 * the saved files. offlineState opens the dialog of row 0 and reports which of the Save,
 * Downloading and Delete buttons is shown, closing the dialog unless it shows Delete so the caller
 * can tap that button next.
 */
package com.zenderex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.fragment.UserPlaylistFrgment;
import com.zenderex.util.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;

public class TrackOptionsTest extends MusicCase {

    /**
     * The fake server's id of Lighthouse Hornpipe, the first Hornpipes track; the database rows
     * and the playlist picker's argument use the same id.
     */
    static final String LIGHTHOUSE = "trk-lighthouse-hornpipe";

    /** Which of Save, Downloading and Delete the track's options show. */
    static String offlineState(RecyclerView tracks) {
        // The helper always reads the options of row 0.
        tapRow(tracks, 0, R.id.row_cell_track_ibOptions);
        // The buttons are checked in the order Save, Downloading, Delete and the first visible one
        // wins; "none" is returned when none of them is visible.
        String state = inDialog(R.id.dialog_track_detail_btnSaveTrack).getVisibility() == View.VISIBLE ? "save"
                : inDialog(R.id.dialog_track_detail_btnDownloading).getVisibility() == View.VISIBLE ? "downloading"
                : inDialog(R.id.dialog_track_detail_btnDeleteTrack).getVisibility() == View.VISIBLE ? "delete" : "none";
        // A dialog showing Delete is left open for the caller, who taps Delete in it next; any
        // other state is cancelled so the next call starts with no dialog.
        if (!state.equals("delete")) {
            tap(inDialog(R.id.detail_option_btnCancelDialog));
        }
        return state;
    }

    @Test
    public void optionsShowTheDetailsAndOpenThePlaylistPicker() {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        tapRow(openTracks(home, HORNPIPES, 2), 0, R.id.row_cell_track_ibOptions);
        assertEquals("Hornpipes", dialogText(R.id.dialog_track_detail_main_title));
        assertEquals("Lighthouse Hornpipe", dialogText(R.id.dialog_track_detail_title));
        assertEquals("The Practice Band", dialogText(R.id.dialog_track_detail_artist));
        // The release date is shown as day, short month name and year.
        assertEquals("Released: 01 Mar 2024", dialogText(R.id.dialog_track_detail_release_date));
        assertEquals("Duration: 02:05", dialogText(R.id.dialog_track_detail_duration));

        tap(inDialog(R.id.dialog_track_detail_btnAddToPlaylist));
        assertTrue(top(home) instanceof UserPlaylistFrgment);
        // The playlist picker gets the track's id as an argument, and lists the user's two
        // playlists.
        assertEquals(LIGHTHOUSE, top(home).getArguments().getString("BUNDLE_TRACK_ID_TO_ADD_PLAY"));
        assertEquals(home.getString(R.string.title_add_to_play_list), text(screen(home), R.id.toolbar_tvTitlePlaying));
        rows(home, R.id.fragment_user_play_list_rvPlayList, 2);
    }

    @Test
    public void aTrackIsSavedForOfflineAfterThePermissionAndDeletedWithItsFiles() throws Exception {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        RecyclerView tracks = openTracks(home, HORNPIPES, 2);
        tapRow(tracks, 0, R.id.row_cell_track_ibOptions);
        tap(inDialog(R.id.dialog_track_detail_btnSaveTrack));

        // The user grants the storage permission the app asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Saving one track queues three download requests, yet the database keeps one pending row
        // for the track, whose download id is that of the request for the .wav audio file.
        assertEquals(3, downloads.getRequestCount());
        FeisDatabaseRepository database = new FeisDatabaseRepository(FeisApp.getInstance());
        List<DownloadingTrackIdModel> pending = database.getAllDownloadingTracksId(Preference.getInstance().getUserId());
        assertEquals(1, pending.size());
        assertEquals(LIGHTHOUSE, pending.get(0).getTrackId());
        long id = pending.get(0).getDownloadingTrackId();
        assertTrue(shadowOf(downloads.getRequest(id)).getUri().toString().endsWith("/audio/hornpipes/lighthouse-hornpipe.wav"));
        // Before the downloads complete the dialog shows Downloading.
        assertEquals("downloading", offlineState(tracks));

        // The host's part: the downloads complete and the system says so.
        List<File> saved = completeAll();
        assertTrue(saved.get(0).exists());
        // Once the files are saved the dialog shows Delete and is left open, so the Delete button
        // can be tapped at once.
        assertEquals("delete", offlineState(tracks));
        tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
        // Delete asks for confirmation first, in a dialog titled with
        // message_delete_track_confirmation.
        assertEquals(home.getString(R.string.message_delete_track_confirmation), dialogText(R.id.add_edit_playlist_title));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        // After the confirmation the database holds no record of the track for the user, and none
        // of the saved files is left.
        assertEquals(0, database.isTrackIdAvailable(LIGHTHOUSE, Preference.getInstance().getUserId()));
        for (File file : saved) {
            assertFalse(file + " is left", file.exists());
        }
        // With its files gone the track offers Save again.
        assertEquals("save", offlineState(tracks));
    }
}
