/*
 * Drives the app's playlist screens the way a user would. Each test signs in with a seeded
 * account, opens My Music from the drawer, taps rows, menus and dialog buttons, then checks the
 * titles and counts the lists show. The helpers at the bottom handle navigation: myMusic and
 * backToMyMusic return the playlist list nested inside the My Music fragment, open returns the
 * track list fragment found by its class's simple name, and loaded waits for the progress view to
 * hide before any row is read. Tests that change data reopen the screen afterwards to show the
 * change was kept.
 */
package com.zenderex.playlists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.UserTrackListAdapter;
import com.zenderex.fragment.UserMusicListFragment;
import com.zenderex.fragment.UserPlaylistFrgment;
import com.zenderex.fragment.UserTrackListFragment;

import org.junit.Test;

import java.util.List;

/** The user's playlists: My Music in the drawer, a playlist's screen, its menu and the picker. */
public class PlaylistsTest extends AppCase {

    /**
     * The seeded account whose My Music holds two playlists: position 0 is Competition with 2
     * tracks, position 1 is Practice set with 3. The tests below rely on these positions.
     */
    static final String DEMO = "demo@example.com";

    @Test
    public void myMusicListsThePlaylistsWithTheirSongCounts() {
        HomeActivity home = signIn(DEMO, "demo1234");
        Fragment list = myMusic(home);
        assertEquals(asList("Competition", "Practice set"), texts(list, R.id.row_cell_play_list_title));
        assertEquals(asList("2 songs", "3 songs"), texts(list, R.id.row_cell_play_list_detail));
    }

    @Test
    public void createAndDeleteAPlaylist() {
        HomeActivity home = signIn("premium@example.com", "premium123");
        Fragment list = myMusic(home);
        // The premium account starts with no playlists, so this empty message is both the starting
        // point and what the deletion must return to.
        assertEquals("You have no playlists yet.", emptyMessage(list));

        tap(view(list, R.id.fragment_user_play_list_btnNewPlayList));
        Dialog create = dialog();
        // Done with an empty name is refused with a snackbar on the activity window and leaves the
        // dialog open, so the same dialog is filled in next.
        tap(create.findViewById(R.id.add_edit_playlist_btnDone));
        assertTrue(snackbars(home.getWindow()).contains("Please enter a playlist name."));
        ((TextView) create.findViewById(R.id.add_edit_playlist_edtPlaylistName)).setText("  Warm-up ");
        // The name is padded with spaces; the expected row title "Warm-up" shows it is trimmed
        // before saving.
        tap(create.findViewById(R.id.add_edit_playlist_btnDone));
        waitUntil("the new playlist", () -> texts(list, R.id.row_cell_play_list_title).equals(asList("Warm-up")));
        // An empty playlist's count uses the singular wording "0 song".
        assertEquals(asList("0 song"), texts(list, R.id.row_cell_play_list_detail));
        assertFalse(create.isShowing());

        // The row's options icon asks for confirmation; that dialog reuses
        // add_edit_playlist_btnDone as its confirm button.
        tap(row(list, R.id.fragment_user_play_list_rvPlayList, 0).findViewById(R.id.row_cell_play_list_ivOptions));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        waitUntil("the deletion", () -> snackbars(home.getWindow()).contains("Playlist deleted."));
        assertEquals("You have no playlists yet.", emptyMessage(list));
        // Reopening My Music reloads the list, so an empty result shows the playlist is gone from
        // the stored data and not only from the screen.
        assertEquals(asList(), texts(myMusic(home), R.id.row_cell_play_list_title));
    }

    @Test
    public void aPlaylistShowsItsTracksInOrderAndPlays() {
        HomeActivity home = signIn(DEMO, "demo1234");
        // Position 1 is Practice set, whose three tracks are listed in stored order.
        Fragment tracks = open(home, myMusic(home), 1);
        List<String> order = asList("Morning Reel", "Meadow Jig", "Lighthouse Hornpipe");
        assertEquals(order, texts(tracks, R.id.row_cell_track_list_title));

        tap(view(tracks, R.id.fragment_user_track_list_btnShuffleTrack));
        // Shuffle's pick is not predictable, so the wait accepts any of the three titles in the
        // mini player.
        waitUntil("a shuffled track playing", () -> order.contains(miniTitle(home)));
        // The rows keep their order, and a row plays the track it shows.
        assertEquals(order, texts(tracks, R.id.row_cell_track_list_title));
        // Picks a row other than the playing track so the wait below cannot pass early. If the
        // shuffled track is Lighthouse Hornpipe (index 2), row 1 is chosen; otherwise row 2. For
        // example, Meadow Jig at index 1 gives row 2.
        int other = order.indexOf(miniTitle(home)) == 2 ? 1 : 2;
        tap(row(tracks, R.id.fragment_track_list_rvTrackList, other).findViewById(R.id.row_cell_track_list_llMain));
        waitUntil("the tapped track playing", () -> order.get(other).equals(miniTitle(home)));
        // Play All must start from the first row, whatever shuffle played before.
        tap(view(tracks, R.id.fragment_user_track_list_btnPlayAll));
        waitUntil("the first track playing", () -> "Morning Reel".equals(miniTitle(home)));
    }

    @Test
    public void aDragReordersThePlaylistAndTheOrderStays() {
        HomeActivity home = signIn(DEMO, "demo1234");
        Fragment tracks = open(home, myMusic(home), 1);
        // Edit mode must be on before rows are moved, and it supplies the Done button used after
        // the moves.
        menu(tracks, R.id.edit_option_btnEditPlaylist);
        RecyclerView rv = list(tracks.requireView(), R.id.fragment_track_list_rvTrackList);
        // The first row dragged to the bottom: ItemTouchHelper reports each row it passes.
        ((UserTrackListAdapter) rv.getAdapter()).onViewMoved(0, 1);
        ((UserTrackListAdapter) rv.getAdapter()).onViewMoved(1, 2);
        // The two single-step moves carry Morning Reel from index 0 to 2. Done then saves Meadow
        // Jig, Lighthouse Hornpipe, Morning Reel.
        tap(view(tracks, R.id.toolbar_option_ibDone));
        waitUntil("the order saved", () -> snackbars(home.getWindow()).contains("Playlist order saved."));

        // Going back and reopening reloads the playlist, so the new order must have been saved and
        // not only shown.
        Fragment again = open(home, backToMyMusic(home, tracks), 1);
        assertEquals(asList("Meadow Jig", "Lighthouse Hornpipe", "Morning Reel"), texts(again, R.id.row_cell_track_list_title));
    }

    @Test
    public void aRowsDeleteAfterADragRemovesTheTrackItShows() {
        HomeActivity home = signIn(DEMO, "demo1234");
        Fragment tracks = open(home, myMusic(home), 1);
        menu(tracks, R.id.edit_option_btnEditPlaylist);
        RecyclerView rv = list(tracks.requireView(), R.id.fragment_track_list_rvTrackList);
        ((UserTrackListAdapter) rv.getAdapter()).onViewMoved(0, 1);
        // After the move, row 0 shows Meadow Jig. Deleting from that row must remove Meadow Jig
        // and not the track that held position 0 before the drag.
        View first = row(tracks, R.id.fragment_track_list_rvTrackList, 0);
        assertEquals("Meadow Jig", text(first, R.id.row_cell_track_list_title));
        tap(first.findViewById(R.id.row_cell_track_ibDeleteTrack));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        List<String> left = asList("Morning Reel", "Lighthouse Hornpipe");
        waitUntil("the track removed", () -> texts(tracks, R.id.row_cell_track_list_title).equals(left));
        // The removal must still hold after leaving and reopening the playlist.
        assertEquals(left, texts(open(home, backToMyMusic(home, tracks), 1), R.id.row_cell_track_list_title));
    }

    @Test
    public void removingEveryTrackLeavesAnEmptyPlaylist() {
        HomeActivity home = signIn(DEMO, "demo1234");
        // Position 0 is Competition, which has two tracks, so two deletions empty it.
        Fragment tracks = open(home, myMusic(home), 0);
        menu(tracks, R.id.edit_option_btnEditPlaylist);
        // Each pass deletes the top row and waits for the joined titles to match: "Willow Slip
        // Jig" after the first delete, then the second entry once no rows remain, since
        // String.join over no elements yields an empty string.
        for (String left : asList("Willow Slip Jig", "")) {
            tap(row(tracks, R.id.fragment_track_list_rvTrackList, 0).findViewById(R.id.row_cell_track_ibDeleteTrack));
            tap(inDialog(R.id.add_edit_playlist_btnDone));
            waitUntil("the track removed", () -> String.join("", texts(tracks, R.id.row_cell_track_list_title)).equals(left));
        }
        assertEquals("No songs found.", emptyMessage(tracks));
        // With no tracks the Play All and Shuffle buttons are hidden, not just disabled.
        assertEquals(View.GONE, view(tracks, R.id.fragment_user_track_list_btnPlayAll).getVisibility());
        assertEquals(View.GONE, view(tracks, R.id.fragment_user_track_list_btnShuffleTrack).getVisibility());
        // Back in My Music, Competition now reads "0 song" while Practice set keeps "3 songs".
        assertEquals(asList("0 song", "3 songs"), texts(backToMyMusic(home, tracks), R.id.row_cell_play_list_detail));
    }

    @Test
    public void renameThePlaylist() {
        HomeActivity home = signIn(DEMO, "demo1234");
        Fragment tracks = open(home, myMusic(home), 1);
        menu(tracks, R.id.edit_option_btnRenamePlaylist);
        Dialog rename = dialog();
        TextView name = rename.findViewById(R.id.add_edit_playlist_edtPlaylistName);
        assertEquals("Practice set", name.getText().toString());
        // Done with the unchanged current name is refused with a snackbar on the dialog's own
        // window. The blank-name check below reports on the activity window instead.
        tap(rename.findViewById(R.id.add_edit_playlist_btnDone));
        assertTrue(snackbars(rename.getWindow()).contains("Please enter a new name for the playlist."));
        // A name made only of a space is refused like an empty one.
        name.setText(" ");
        tap(rename.findViewById(R.id.add_edit_playlist_btnDone));
        assertTrue(snackbars(home.getWindow()).contains("Please enter a playlist name."));
        name.setText("Daily practice");
        tap(rename.findViewById(R.id.add_edit_playlist_btnDone));
        // The open screen's toolbar title updates in place after the rename.
        waitUntil("the new name", () -> ((TextView) view(tracks, R.id.toolbar_tvTitle)).getText().toString().equals("Daily practice"));
        assertEquals(asList("Competition", "Daily practice"), texts(backToMyMusic(home, tracks), R.id.row_cell_play_list_title));
    }

    @Test
    public void deleteTheOpenPlaylist() {
        HomeActivity home = signIn(DEMO, "demo1234");
        Fragment tracks = open(home, myMusic(home), 0);
        menu(tracks, R.id.edit_option_btnDeletePlaylist);
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        // Deleting the open playlist leaves its screen, and My Music comes back to the top.
        waitUntil("My Music", () -> top(home) instanceof UserMusicListFragment);
        // No helper navigated here, so the nested list is fetched directly and given time to load
        // before its rows are read.
        assertEquals(asList("Practice set"), texts(loaded(musicList(home)), R.id.row_cell_play_list_title));
    }

    @Test
    public void addATrackFromACategoryToAPlaylist() {
        HomeActivity home = signIn(DEMO, "demo1234");
        // Home opens on the categories; the third lists Lighthouse Hornpipe and Orchard Hornpipe.
        waitUntil("categories", () -> ((RecyclerView) home.findViewById(R.id.fragment_music_list_rvMusicCategory)).getAdapter().getItemCount() == 3);
        // Home is an activity, not a fragment, so rows are read from its content view. Row 2 is
        // the third category.
        tap(row(home.findViewById(android.R.id.content), R.id.fragment_music_list_rvMusicCategory, 2).findViewById(R.id.row_cell_music_category_llMain));
        Fragment category = top(home);
        waitUntil("the tracks", () -> texts(category, R.id.row_cell_track_list_title).size() == 2);
        // Row 1 is Orchard Hornpipe, the track expected at the end of Competition below.
        tap(row(category, R.id.fragment_track_list_rvTrackList, 1).findViewById(R.id.row_cell_track_ibOptions));
        tap(inDialog(R.id.dialog_track_detail_btnAddToPlaylist));
        // The picker is looked up by the literal tag "UserPlaylistFrgment", spelled as the class's
        // simple name.
        Fragment picker = loaded(home.getSupportFragmentManager().findFragmentByTag("UserPlaylistFrgment"));
        assertEquals("Add to playlist", ((TextView) view(picker, R.id.toolbar_tvTitlePlaying)).getText().toString());
        // Row 0 of the picker is Competition, as the snackbar text confirms.
        tap(row(picker, R.id.fragment_user_play_list_rvPlayList, 0).findViewById(R.id.row_cell_play_list_llMain));
        waitUntil("the track added", () -> snackbars(home.getWindow()).contains("Track added to Competition."));
        // After adding, the picker closes and the category screen is back on top.
        assertSame(category, top(home));

        Fragment competition = open(home, myMusic(home), 0);
        // The added track is appended after Competition's two existing tracks.
        assertEquals(asList("Stone Floor Treble", "Willow Slip Jig", "Orchard Hornpipe"), texts(competition, R.id.row_cell_track_list_title));
    }

    @Test
    public void addATrackToAPlaylistCreatedInThePicker() {
        HomeActivity home = signIn(DEMO, "demo1234");
        Fragment tracks = open(home, myMusic(home), 1);
        // Row 1 of Practice set is Meadow Jig.
        tap(row(tracks, R.id.fragment_track_list_rvTrackList, 1).findViewById(R.id.row_cell_track_ibOptions));
        tap(inDialog(R.id.dialog_track_detail_btnAddToPlaylist));
        Fragment picker = loaded(home.getSupportFragmentManager().findFragmentByTag("UserPlaylistFrgment"));
        // A playlist created from inside the picker receives the track at once, with no second
        // tap.
        tap(view(picker, R.id.fragment_user_play_list_btnNewPlayList));
        Dialog create = dialog();
        ((TextView) create.findViewById(R.id.add_edit_playlist_edtPlaylistName)).setText("Jigs");
        tap(create.findViewById(R.id.add_edit_playlist_btnDone));
        waitUntil("the track added", () -> snackbars(home.getWindow()).contains("Track added to Jigs."));
        assertSame(tracks, top(home));

        // The new playlist Jigs is now at row 0 of My Music, ahead of Competition.
        Fragment jigs = open(home, backToMyMusic(home, tracks), 0);
        assertEquals(asList("Meadow Jig"), texts(jigs, R.id.row_cell_track_list_title));
    }

    // ---- how a user gets around ----------------------------------------------------------

    /** Opens the drawer's My Music and returns its playlist list once loaded. */
    static Fragment myMusic(HomeActivity home) {
        // Picks the drawer entry by its label.
        drawer(home, "My Music");
        return loaded(musicList(home));
    }

    /**
     * The playlist list lives in the My Music fragment's child fragment manager, inside
     * frameLayout_user_music_list. The tag lookup alone would return the outer fragment. If My
     * Music is not added, music is null and this throws a NullPointerException.
     */
    static Fragment musicList(HomeActivity home) {
        Fragment music = home.getSupportFragmentManager().findFragmentByTag(UserMusicListFragment.class.getSimpleName());
        return music.getChildFragmentManager().findFragmentById(R.id.frameLayout_user_music_list);
    }

    /** The track list's Back, which goes to My Music. */
    static Fragment backToMyMusic(HomeActivity home, Fragment tracks) {
        // Every caller reads the list right after, so it is returned only once loaded.
        tap(view(tracks, R.id.toolbar_btnBack));
        return loaded(musicList(home));
    }

    /** Taps a playlist row and returns the playlist's screen once its tracks are loaded. */
    static Fragment open(HomeActivity home, Fragment list, int position) {
        tap(row(list, R.id.fragment_user_play_list_rvPlayList, position).findViewById(R.id.row_cell_play_list_llMain));
        // The track list is found by its class's simple name as tag, then waited on until its
        // tracks are loaded.
        return loaded(home.getSupportFragmentManager().findFragmentByTag(UserTrackListFragment.class.getSimpleName()));
    }

    /** The playlist screen's menu, then one of its options. */
    static void menu(Fragment tracks, int option) {
        // The menu opens as a dialog, so the chosen option is tapped inside it.
        tap(view(tracks, R.id.toolbar_option_ibMenu));
        tap(inDialog(option));
    }

    /**
     * Idles first, then waits for the progress view to hide; reading rows earlier could see an
     * empty or stale list. Every screen passed here must contain layout_pb_progress.
     */
    static Fragment loaded(Fragment fragment) {
        idle();
        waitUntil("the list", () -> view(fragment, R.id.layout_pb_progress).getVisibility() != View.VISIBLE);
        return fragment;
    }

    // ---- what a user sees ----------------------------------------------------------------

    static String emptyMessage(Fragment fragment) {
        // Fails if the empty view is hidden, so an unexpected row fails the test instead of
        // returning a leftover message.
        assertEquals(View.VISIBLE, view(fragment, R.id.layout_empty_view_llMain).getVisibility());
        return text(fragment.requireView(), R.id.layout_empty_view_tvMessage);
    }

    static String miniTitle(HomeActivity home) {
        // Gives null while the mini player is hidden, so waits comparing titles stay false until
        // playback starts; order.contains(null) is false.
        return home.findViewById(R.id.player_controller_new).isShown() ? text(home, R.id.player_mini_tvTitle) : null;
    }

    static View row(Fragment fragment, int listId, int position) {
        // requireView throws IllegalStateException if the fragment's view has not been created.
        return row(fragment.requireView(), listId, position);
    }

    /** The text of one view in each row of the fragment's list, top to bottom. */
    static List<String> texts(Fragment fragment, int textId) {
        // Reads the first RecyclerView under the fragment's root, so this suits screens with a
        // single list.
        return column(views(fragment.requireView(), RecyclerView.class).get(0), textId);
    }
}
