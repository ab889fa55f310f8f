/*
 * Robolectric tests for saving tracks and whole playlists for offline use, from the storage prompt
 * through the file requests, the encrypted database record, notifications, My Downloads,
 * reordering, deleting and playback from the saved file. Static helpers walk the home activity to
 * a known screen (trebleReels, myPlaylist, practiceSet, openSavedPlaylist) and hand back the shown
 * view, which the tests chain into dialogs and taps. Each test then drives the queued requests
 * through the inherited completeAll, complete or fail, and checks the views, the database and the
 * files under primary storage. The helpers wait on exact row counts of the seeded catalogue (three
 * categories, two sub-categories, two tracks, two playlists), so a change to that data means
 * changing these numbers.
 */
package com.zenderex.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.example.android.uamp.media.MusicService;
import com.google.android.material.tabs.TabLayout;

import com.zenderex.BuildConfig;
import com.zenderex.R;
import com.zenderex.adapter.UserDownloadPlayListTrackAdapter;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.encryption.CryptLib;
import com.zenderex.FeisApp;
import com.zenderex.fragment.MidiPlayerFragment;
import com.zenderex.host.ShadowMediaPlayerOutput;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every method called unqualified here and not defined below, such as signIn, tap, waitUntil,
 * requests, completeAll and savedFiles' PRIMARY_STORAGE, comes from DownloadCase. Each test signs
 * in afresh and works only through taps on the HomeActivity it gets back.
 */
public class DownloadsTest extends DownloadCase {

    /** Reels > Treble Reel, whose first track is Stone Floor Treble. */
    static View trebleReels(HomeActivity home) {
        // Tapping before the adapter holds all three categories would ask row() for a row that is
        // not laid out yet, so the wait comes first.
        waitUntil("categories", () -> list(screen(home), R.id.fragment_music_list_rvMusicCategory).getAdapter().getItemCount() == 3);
        tap(row(screen(home), R.id.fragment_music_list_rvMusicCategory, 0).findViewById(R.id.row_cell_music_category_llMain));
        // The sub-category list exists only once its fragment has replaced the categories, so the
        // null check has to come first; && then keeps list() from running on a missing view.
        waitUntil("sub-categories", () -> screen(home).findViewById(R.id.fragment_subcategroy_list_rvMusicSubCategory) != null
                && list(screen(home), R.id.fragment_subcategroy_list_rvMusicSubCategory).getAdapter().getItemCount() == 2);
        // Position 1 is the second sub-category, the one named in the Javadoc above.
        tap(row(screen(home), R.id.fragment_subcategroy_list_rvMusicSubCategory, 1).findViewById(R.id.row_cell_music_category_llMain));
        waitUntil("tracks", () -> screen(home).findViewById(R.id.fragment_track_list_rvTrackList) != null
                && list(screen(home), R.id.fragment_track_list_rvTrackList).getAdapter().getItemCount() == 2);
        // The screen is read again so the caller gets the track list now on top, not the category
        // screen it started from.
        return screen(home);
    }

    /**
     * Taps the options button of the row at position and returns the dialog that opened, as
     * fetched by the inherited dialog().
     */
    static Dialog trackOptions(View screen, int position) {
        tap(row(screen, R.id.fragment_track_list_rvTrackList, position).findViewById(R.id.row_cell_track_ibOptions));
        return dialog();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden and the parents' visibility
     * is not checked. An id missing from the dialog throws a NullPointerException here.
     */
    static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aTrackIsSavedFromItsOptionsOnceStorageIsAllowed() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        View tracks = trebleReels(home);
        // Row 0 is checked by title first, so the URLs and paths asserted below belong to this
        // track.
        assertEquals("Stone Floor Treble", text(row(tracks, R.id.fragment_track_list_rvTrackList, 0), R.id.row_cell_track_list_title));

        tap(trackOptions(tracks, 0).findViewById(R.id.dialog_track_detail_btnSaveTrack));
        // Refusing the prompt shows the snackbar and queues nothing, so no request exists before
        // storage is allowed.
        answerStoragePrompt(home, false);
        assertEquals("Storage permission is needed to save tracks.", snackbar(home));
        assertTrue(requests().isEmpty());

        tap(trackOptions(tracks, 0).findViewById(R.id.dialog_track_detail_btnSaveTrack));
        answerStoragePrompt(home, true);
        // A track costs three requests in this order: the audio, then the main image, then the
        // thumbnail. Their destinations differ only in the folder (media, main_image, thumb_image)
        // and reuse the audio's path below it, with the FA_TEMP suffix, for the images too.
        assertEquals(3, requests().size());
        assertEquals(ApiServer.start() + "media/audio/reels/stone-floor-treble.wav", request(0).getUri().toString());
        assertEquals("https://s3.us-east-2.amazonaws.com/media.music-app.example/images/tracks/trk-stone-floor-treble.jpg",
                request(1).getUri().toString());
        assertEquals("https://s3.us-east-2.amazonaws.com/media.music-app.example/images/tracks/trk-stone-floor-treble-thumb.jpg",
                request(2).getUri().toString());
        assertEquals(Arrays.asList("file:///storage/emulated/0/.Zenderex/media/audio/reels/stone-floor-trebleFA_TEMP",
                        "file:///storage/emulated/0/.Zenderex/main_image/audio/reels/stone-floor-trebleFA_TEMP",
                        "file:///storage/emulated/0/.Zenderex/thumb_image/audio/reels/stone-floor-trebleFA_TEMP"),
                Arrays.asList(destination(0).toString(), destination(1).toString(), destination(2).toString()));

        // A fresh dialog reflects the download in progress: the downloading button takes the save
        // button's place.
        Dialog options = trackOptions(tracks, 0);
        assertTrue(shown(options, R.id.dialog_track_detail_btnDownloading));
        assertFalse(shown(options, R.id.dialog_track_detail_btnSaveTrack));
    }

    @Test
    public void aFinishedDownloadIsStoredEncryptedAndNotified() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        // Storage is granted up front, so the save tap below queues its requests with no prompt to
        // answer.
        allowStorage();
        View tracks = trebleReels(home);
        tap(trackOptions(tracks, 0).findViewById(R.id.dialog_track_detail_btnSaveTrack));
        // This dialog is opened before the downloads finish and stays open, so the checks below
        // show it updating in place.
        Dialog options = trackOptions(tracks, 0);

        // Finishes every queued request: the track's audio and both images.
        completeAll();

        assertTrue(shown(options, R.id.dialog_track_detail_btnDeleteTrack));
        assertFalse(shown(options, R.id.dialog_track_detail_btnDownloading));
        assertEquals(1, notifications().size());
        assertEquals("Stone Floor Treble was downloaded successfully!", bigText(notifications().get(0)));

        DownloadTracksModel stored = new FeisDatabaseRepository(FeisApp.getInstance()).getSpecificTrackById("trk-stone-floor-treble", "user-demo");
        // The record does not hold the plain path. Decrypting with the build's key gives it back
        // without the storage root or the FA_TEMP suffix that the download destination had.
        assertNotEquals("/.Zenderex/media/audio/reels/stone-floor-treble", stored.getTrackStoragePath());
        assertEquals("/.Zenderex/media/audio/reels/stone-floor-treble",
                new CryptLib().decryptCipherTextWithRandomIV(stored.getTrackStoragePath(), BuildConfig.KEY));
        assertEquals("/.Zenderex/thumb_image/audio/reels/stone-floor-treble",
                new CryptLib().decryptCipherTextWithRandomIV(stored.getThumbnailImage(), BuildConfig.KEY));

        // Tab 1 of My Downloads lists the saved tracks and tab 0 the saved playlists, as the
        // notification test at the end also shows.
        drawer(home, "Downloads");
        tap(tabs(home).getTabAt(1).view);
        View downloads = screen(home);
        assertEquals(Arrays.asList("Stone Floor Treble"), column(downloads, R.id.fragment_user_download_rvTrackList, R.id.row_cell_track_list_title));
        tap(row(downloads, R.id.fragment_user_download_rvTrackList, 0).findViewById(R.id.row_cell_track_ibOptions));
        // Opened from My Downloads, the dialog still names the category and sub-category, so these
        // are kept with the saved track.
        assertEquals("Reels", dialogText(R.id.dialog_track_detail_main_title));
        assertEquals("Treble Reel", dialogText(R.id.dialog_track_detail_sub_title));
    }

    @Test
    public void aFailedDownloadLeavesTheTrackToBeSavedAgain() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        allowStorage();
        View tracks = trebleReels(home);
        tap(trackOptions(tracks, 0).findViewById(R.id.dialog_track_detail_btnSaveTrack));
        Dialog options = trackOptions(tracks, 0);

        // Only request 0, the audio, fails, and nothing completes, so no notification can follow.
        fail(0);

        // The dialog that was open during the failure goes back to offering the save.
        assertTrue(shown(options, R.id.dialog_track_detail_btnSaveTrack));
        assertFalse(shown(options, R.id.dialog_track_detail_btnDownloading));
        assertTrue(notifications().isEmpty());
        options.dismiss();
        // Dismissing and reopening shows the track is saveable again in its stored state, not only
        // in the dialog that saw the failure.
        assertTrue(shown(trackOptions(tracks, 0), R.id.dialog_track_detail_btnSaveTrack));
    }

    /**
     * Returns null when the current screen has no tab layout, for example before Downloads is
     * opened.
     */
    static TabLayout tabs(HomeActivity home) {
        return screen(home).findViewById(R.id.tabLayout_user_music_list);
    }

    /** My Music > Practice set (Morning Reel, Meadow Jig, Lighthouse Hornpipe). */
    static View practiceSet(HomeActivity home) {
        // The size 3 is what myPlaylist waits for before it returns.
        return myPlaylist(home, "Practice set", 3);
    }

    /** My Music > the playlist of this name, once its tracks are loaded. */
    static View myPlaylist(HomeActivity home, String name, int size) {
        drawer(home, "My Music");
        // Both playlists must be listed first. indexOf gives -1 for an unknown name, and row()
        // would then fail on that position.
        waitUntil("playlists", () -> list(screen(home), R.id.fragment_user_play_list_rvPlayList).getAdapter().getItemCount() == 2);
        int position = column(screen(home), R.id.fragment_user_play_list_rvPlayList, R.id.row_cell_play_list_title).indexOf(name);
        tap(row(screen(home), R.id.fragment_user_play_list_rvPlayList, position).findViewById(R.id.row_cell_play_list_llMain));
        // The play-all button marks the playlist's own screen, which reuses the catalogue's track
        // list id, so that id alone would not tell the two apart.
        waitUntil("its tracks", () -> screen(home).findViewById(R.id.fragment_user_track_list_btnPlayAll) != null
                && list(screen(home), R.id.fragment_track_list_rvTrackList).getAdapter().getItemCount() == size);
        return screen(home);
    }

    static void downloadPlaylist(View tracks) {
        // The playlist download sits behind the toolbar menu, whose dialog holds the download
        // option.
        tap(tracks.findViewById(R.id.toolbar_option_ibMenu));
        tap(inDialog(R.id.edit_option_btnDownloadPlayList));
    }

    /**
     * The Practice set in the order My Music lists it and the downloads keep unless reordered.
     */
    static final List<String> PRACTICE_SET = Arrays.asList("Morning Reel", "Meadow Jig", "Lighthouse Hornpipe");

    /** Signs in, downloads the Practice set and opens My Downloads. */
    static HomeActivity downloadedPracticeSet() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        // Storage is allowed before the download, so no prompt stops it.
        allowStorage();
        downloadPlaylist(practiceSet(home));
        completeAll();
        drawer(home, "Downloads");
        return home;
    }

    /** My Downloads' first saved playlist, opened. */
    static View openSavedPlaylist(HomeActivity home) {
        // Row 0 is the only saved playlist in the tests that call this.
        tap(row(screen(home), R.id.fragment_downloaded_play_list_rvPlayList, 0).findViewById(R.id.row_cell_download_play_list_llMain));
        return screen(home);
    }

    /**
     * True for an empty list, because the loop never runs; otherwise every row's view must be
     * VISIBLE itself, with the parents not checked.
     */
    static boolean shownInRows(View screen, int listId, int id) {
        for (int i = 0; i < list(screen, listId).getAdapter().getItemCount(); i++) {
            if (row(screen, listId, i).findViewById(id).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aWholePlaylistIsDownloadedFromItsMenu() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        allowStorage();
        View tracks = practiceSet(home);
        downloadPlaylist(tracks);
        // Nine requests: three tracks times the three files each one needs, all queued at once.
        assertEquals(9, requests().size());
        assertTrue(shownInRows(tracks, R.id.fragment_track_list_rvTrackList, R.id.row_cell_track_pbDownload));

        // The downloads run side by side; here the last track's files end first.
        for (long id = 8; id >= 0; id--) {
            complete(id);
        }
        assertEquals(Arrays.asList("Lighthouse Hornpipe was downloaded successfully!", "Meadow Jig was downloaded successfully!",
                "Morning Reel was downloaded successfully!"), bigTexts());
        // Time moves on 300 ms so the rows can swap their progress bars for the download ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shownInRows(tracks, R.id.fragment_track_list_rvTrackList, R.id.row_cell_track_ivDownloadTick));

        drawer(home, "Downloads");
        View playlists = screen(home);
        assertEquals(Arrays.asList("Practice set"), column(playlists, R.id.fragment_downloaded_play_list_rvPlayList, R.id.row_cell_download_play_list_title));
        // The detail counts the playlist's saved tracks: three here, two after one is deleted in
        // the later test.
        assertEquals("3 songs", text(row(playlists, R.id.fragment_downloaded_play_list_rvPlayList, 0), R.id.row_cell_download_play_list_detail));
        tap(row(playlists, R.id.fragment_downloaded_play_list_rvPlayList, 0).findViewById(R.id.row_cell_download_play_list_llMain));
        assertEquals(PRACTICE_SET, column(screen(home), R.id.fragment_user_download_playlist_track_rvTrackList, R.id.row_cell_track_list_title));
    }

    @Test
    public void myDownloadsListsPlaylistsAndTracksAndPlaysATrackFromItsFile() throws Exception {
        HomeActivity home = downloadedPracticeSet();
        assertEquals(Arrays.asList("Practice set"), column(screen(home), R.id.fragment_downloaded_play_list_rvPlayList, R.id.row_cell_download_play_list_title));

        tap(tabs(home).getTabAt(1).view);
        View tracks = screen(home);
        assertEquals(PRACTICE_SET, column(tracks, R.id.fragment_user_download_rvTrackList, R.id.row_cell_track_list_title));
        // Row 1, Meadow Jig, shows its artist in the detail line.
        assertEquals("The Practice Band", text(row(tracks, R.id.fragment_user_download_rvTrackList, 1), R.id.row_cell_track_list_detail));

        tap(row(tracks, R.id.fragment_user_download_rvTrackList, 1).findViewById(R.id.row_cell_track_list_llMain));
        waitUntil("mini player", () -> home.findViewById(R.id.player_controller_new).isShown());
        assertEquals("Meadow Jig", text(home.findViewById(R.id.player_controller_new), R.id.player_mini_tvTitle));
        // The player's URI joins the storage root, which ends in a slash, to the stored path,
        // which starts with one, hence the doubled slash in 0//.Zenderex.
        assertEquals("file:///storage/emulated/0//.Zenderex/media/audio/jigs/meadow-jig", playing());
        // The mini player can show before playback starts, so the test also waits for the
        // service's ExoPlayer to be playing.
        waitUntil("the file playing", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying());
    }

    @Test
    public void aDownloadedPlaylistIsReorderedAndPlayedInItsNewOrder() throws Exception {
        HomeActivity home = downloadedPracticeSet();
        View playlist = openSavedPlaylist(home);
        int tracks = R.id.fragment_user_download_playlist_track_rvTrackList;
        assertEquals(PRACTICE_SET, column(playlist, tracks, R.id.row_cell_track_list_title));

        tap(playlist.findViewById(R.id.toolbar_option_ibMenu));
        ((UserDownloadPlayListTrackAdapter) list(playlist, tracks).getAdapter()).onViewMoved(2, 0);
        tap(playlist.findViewById(R.id.toolbar_option_ibDone));
        // Leaving and reopening the playlist shows the new order came from what Done stored, not
        // from the adapter that was edited.
        home.onBackPressed();
        idle();
        tap(row(screen(home), R.id.fragment_downloaded_play_list_rvPlayList, 0).findViewById(R.id.row_cell_download_play_list_llMain));
        playlist = screen(home);
        assertEquals(Arrays.asList("Lighthouse Hornpipe", "Morning Reel", "Meadow Jig"), column(playlist, tracks, R.id.row_cell_track_list_title));

        // Play all starts from the first row in the stored order, so the hornpipe plays first.
        tap(playlist.findViewById(R.id.fragment_user_download_playlist_track_btnPlayAll));
        waitUntil("mini player", () -> home.findViewById(R.id.player_controller_new).isShown());
        assertEquals("Lighthouse Hornpipe", text(home.findViewById(R.id.player_controller_new), R.id.player_mini_tvTitle));
        assertEquals("file:///storage/emulated/0//.Zenderex/media/audio/hornpipes/lighthouse-hornpipe", playing());
    }

    @Test
    public void aSavedPlaylistsEditModeDeleteAfterADragRemovesTheTrackTheRowShows() throws Exception {
        HomeActivity home = downloadedPracticeSet();
        View playlist = openSavedPlaylist(home);
        int tracks = R.id.fragment_user_download_playlist_track_rvTrackList;
        tap(playlist.findViewById(R.id.toolbar_option_ibMenu));
        ((UserDownloadPlayListTrackAdapter) list(playlist, tracks).getAdapter()).onViewMoved(2, 0);
        // After the move, row 0 holds the moved Lighthouse Hornpipe, not Morning Reel, which held
        // that position before.
        View moved = row(playlist, tracks, 0);
        assertEquals("Lighthouse Hornpipe", text(moved, R.id.row_cell_track_list_title));
        tap(moved.findViewById(R.id.row_cell_track_ibDeleteTrack));
        // The delete asks for confirmation first; its done button carries out the removal.
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        assertEquals(Arrays.asList("Morning Reel", "Meadow Jig"), column(playlist, tracks, R.id.row_cell_track_list_title));
        // The track's record is gone too, so the delete reached the database and not only the
        // list.
        assertNull(new FeisDatabaseRepository(FeisApp.getInstance()).getSpecificTrackById("trk-lighthouse-hornpipe", "user-demo"));
    }

    @Test
    public void aSavedTrackAddedToASavedPlaylistComesLast() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        allowStorage();
        // The single track is saved before the playlist and is not part of it, so the saved tab
        // ends up with four tracks.
        tap(trackOptions(trebleReels(home), 0).findViewById(R.id.dialog_track_detail_btnSaveTrack));
        completeAll();
        downloadPlaylist(practiceSet(home));
        completeAll();
        drawer(home, "Downloads");
        tap(tabs(home).getTabAt(1).view);
        int saved = R.id.fragment_user_download_rvTrackList;
        int stoneFloor = column(screen(home), saved, R.id.row_cell_track_list_title).indexOf("Stone Floor Treble");
        tap(row(screen(home), saved, stoneFloor).findViewById(R.id.row_cell_track_ibOptions));
        tap(inDialog(R.id.dialog_track_detail_btnAddToPlaylist));
        int playlists = R.id.fragment_user_play_list_rvPlayList;
        // The picker reuses My Music's playlist list, and its two playlists must load before one
        // can be tapped.
        waitUntil("the picker", () -> screen(home).findViewById(playlists) != null && list(screen(home), playlists).getAdapter().getItemCount() == 2);
        int practice = column(screen(home), playlists, R.id.row_cell_play_list_title).indexOf("Practice set");
        tap(row(screen(home), playlists, practice).findViewById(R.id.row_cell_play_list_llMain));
        // The snackbar is found through the activity's window once the track has been added.
        waitUntil("the track added", () -> snackbars(home.getWindow()).contains("Track added to Practice set."));

        drawer(home, "Downloads");
        // The added track is appended after the playlist's own three.
        assertEquals(Arrays.asList("Morning Reel", "Meadow Jig", "Lighthouse Hornpipe", "Stone Floor Treble"),
                column(openSavedPlaylist(home), R.id.fragment_user_download_playlist_track_rvTrackList, R.id.row_cell_track_list_title));
    }

    @Test
    public void aSavedMidiTrackPlaysInTheMidiPlayer() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        allowStorage();
        // The Competition playlist has two tracks; row 1 below is Willow Slip Jig.
        downloadPlaylist(myPlaylist(home, "Competition", 2));
        completeAll();
        drawer(home, "Downloads");
        tap(row(openSavedPlaylist(home), R.id.fragment_user_download_playlist_track_rvTrackList, 1).findViewById(R.id.row_cell_track_list_llMain));
        // Opening the saved track must bring up the MIDI player fragment and start the last
        // MediaPlayer that the shadow recorded.
        waitUntil("the MIDI player", () -> top(home) instanceof MidiPlayerFragment
                && ShadowMediaPlayerOutput.last() != null && ShadowMediaPlayerOutput.last().isPlaying());
        assertEquals("Willow Slip Jig", text(screen(home), R.id.tvSongName));
        assertNotNull(new FeisDatabaseRepository(FeisApp.getInstance()).getSpecificTrackById("trk-willow-slip-jig", "user-demo"));
    }

    @Test
    public void aDownloadedTrackAndThenItsPlaylistAreRemoved() throws Exception {
        HomeActivity home = downloadedPracticeSet();
        tap(tabs(home).getTabAt(1).view);
        int tracks = R.id.fragment_user_download_rvTrackList;
        // savedFiles gives paths below primary storage with the FA_TEMP suffix gone, as the
        // database stores them.
        assertTrue(savedFiles().contains("/.Zenderex/media/audio/reels/morning-reel"));
        tap(row(screen(home), tracks, 0).findViewById(R.id.row_cell_track_ibOptions));
        tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        assertEquals(Arrays.asList("Meadow Jig", "Lighthouse Hornpipe"), column(screen(home), tracks, R.id.row_cell_track_list_title));
        // Its files leave the device with it; the others stay.
        assertFalse(savedFiles().stream().anyMatch(file -> file.contains("morning-reel")));
        assertTrue(savedFiles().contains("/.Zenderex/media/audio/jigs/meadow-jig"));

        tap(tabs(home).getTabAt(0).view);
        int playlists = R.id.fragment_downloaded_play_list_rvPlayList;
        // The playlist stays saved but now counts the two tracks left.
        assertEquals("2 songs", text(row(screen(home), playlists, 0), R.id.row_cell_download_play_list_detail));
        tap(row(screen(home), playlists, 0).findViewById(R.id.row_cell_download_play_list_ibOptions));
        tap(inDialog(R.id.edit_option_btnDeletePlaylist));
        // Deleting the saved playlist leaves the tracks tab unchanged, as the next check shows.
        assertEquals(0, list(screen(home), playlists).getAdapter().getItemCount());
        // The playlist's tracks stay downloaded.
        tap(tabs(home).getTabAt(1).view);
        assertEquals(Arrays.asList("Meadow Jig", "Lighthouse Hornpipe"), column(screen(home), tracks, R.id.row_cell_track_list_title));
    }

    @Test
    public void aDownloadedPlaylistIsRemovedWithItsTracksFromMyMusic() throws Exception {
        HomeActivity home = downloadedPracticeSet();
        drawer(home, "My Music");
        waitUntil("playlists", () -> list(screen(home), R.id.fragment_user_play_list_rvPlayList).getAdapter().getItemCount() == 2);
        int practice = column(screen(home), R.id.fragment_user_play_list_rvPlayList, R.id.row_cell_play_list_title).indexOf("Practice set");
        // Tapping the download tick of a downloaded playlist in My Music asks first, and
        // confirming removes the playlist and its tracks from the downloads.
        tap(row(screen(home), R.id.fragment_user_play_list_rvPlayList, practice).findViewById(R.id.row_cell_play_list_ivDownloadTick));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to remove this playlist from your downloads?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        drawer(home, "Downloads");
        assertEquals(0, list(screen(home), R.id.fragment_downloaded_play_list_rvPlayList).getAdapter().getItemCount());
        tap(tabs(home).getTabAt(1).view);
        // With no tracks left, the tracks tab shows its empty view and message.
        assertTrue(screen(home).findViewById(R.id.fragment_user_download_llEmptyView).isShown());
        assertEquals("You have no downloads yet.", text(screen(home), R.id.layout_empty_view_tvMessage));
    }

    @Test
    public void aFinishedDownloadsNotificationOpensItsTabOfMyDownloads() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        allowStorage();
        View tracks = practiceSet(home);
        // Morning Reel is saved by itself first, and then the whole playlist is downloaded.
        tap(row(tracks, R.id.fragment_track_list_rvTrackList, 0).findViewById(R.id.row_cell_track_ibOptions));
        tap(inDialog(R.id.dialog_track_detail_btnSaveTrack));
        completeAll();
        downloadPlaylist(tracks);
        completeAll();
        // Three notifications in all. Notification 0, from the single save, opens the tracks tab,
        // and notification 2 opens the playlists tab.
        assertEquals(3, notifications().size());

        open(home, notifications().get(0));
        assertEquals(1, tabs(home).getSelectedTabPosition());
        assertEquals(Arrays.asList("Morning Reel", "Meadow Jig", "Lighthouse Hornpipe"),
                column(screen(home), R.id.fragment_user_download_rvTrackList, R.id.row_cell_track_list_title));

        open(home, notifications().get(2));
        assertEquals(0, tabs(home).getSelectedTabPosition());
        assertEquals(Arrays.asList("Practice set"), column(screen(home), R.id.fragment_downloaded_play_list_rvPlayList, R.id.row_cell_download_play_list_title));
    }

    /** The files saved on primary storage, by their path below it. */
    static List<String> savedFiles() throws IOException {
        // Files.walk descends every level, and try-with-resources closes the directory stream.
        // Cutting the root's length off each path leaves entries such as
        // /.Zenderex/media/audio/reels/morning-reel.
        try (Stream<Path> files = Files.walk(Paths.get(PRIMARY_STORAGE))) {
            return files.filter(Files::isRegularFile).map(file -> file.toString().substring(PRIMARY_STORAGE.length())).collect(Collectors.toList());
        }
    }

    @Test
    public void aSavedPlaylistsTracksDeletedFromTheirOptionsTakeTheirFilesAndThePlayButtons() throws Exception {
        HomeActivity home = downloadedPracticeSet();
        View playlist = openSavedPlaylist(home);
        assertFalse(savedFiles().isEmpty());
        // Each pass deletes row 0, so the next track moves up. The loop relies on the list keeping
        // PRACTICE_SET's order.
        for (String track : PRACTICE_SET) {
            View first = row(playlist, R.id.fragment_user_download_playlist_track_rvTrackList, 0);
            assertEquals(track, text(first, R.id.row_cell_track_list_title));
            tap(first.findViewById(R.id.row_cell_track_ibOptions));
            tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
            tap(inDialog(R.id.add_edit_playlist_btnDone));
        }
        // Deleting all three tracks removes every saved file, and the now empty playlist hides its
        // play and shuffle buttons.
        assertEquals(Arrays.asList(), savedFiles());
        assertTrue(playlist.findViewById(R.id.layout_empty_view_llMain).isShown());
        assertFalse(playlist.findViewById(R.id.fragment_user_download_playlist_track_btnPlayAll).isShown());
        assertFalse(playlist.findViewById(R.id.fragment_user_download_playlist_track_btnShuffleTrack).isShown());
    }

    @Test
    public void aSavedTrackDeletedFromItsPlaylistsOptionsTakesItsFiles() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        allowStorage();
        View tracks = practiceSet(home);
        downloadPlaylist(tracks);
        completeAll();
        assertTrue(savedFiles().contains("/.Zenderex/media/audio/reels/morning-reel"));
        // Deleting from the options of My Music's own playlist screen also removes the track's
        // files, and the other tracks' files stay.
        tap(trackOptions(tracks, 0).findViewById(R.id.dialog_track_detail_btnDeleteTrack));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        assertFalse(savedFiles().stream().anyMatch(file -> file.contains("morning-reel")));
        assertTrue(savedFiles().contains("/.Zenderex/media/audio/jigs/meadow-jig"));
    }
}
