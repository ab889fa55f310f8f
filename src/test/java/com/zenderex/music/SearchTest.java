/*
 * Tests the search screen opened from the categories screen's search field: blank input is refused
 * with a snackbar, results come grouped by category and sub-category, a track of a later group
 * plays, and a track saved from the results is deleted together with its downloaded files.
 * search() types into the field of the screen on top and fires the keyboard's search action, so
 * the search screen must already be open when it is called.
 */
package com.zenderex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.fragment.SearchFragment;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class SearchTest extends MusicCase {

    /** Types the term and presses the keyboard's search key. */
    static void search(HomeActivity home, String term) {
        // The field is looked up on the screen on top at each call, so the helper only works while
        // the search screen is on top.
        EditText field = screen(home).findViewById(R.id.fragment_search_etSearchText);
        field.setText(term);
        // Calling onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's
        // search key, reaching the screen's editor action listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void resultsComeInGroupsAndATrackOfALaterGroupPlays() {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        tap(home.findViewById(R.id.fragment_music_list_edtSearch));
        assertTrue(top(home) instanceof SearchFragment);
        // Three spaces count as an empty term, which the screen answers with a snackbar instead of
        // a search.
        search(home, "   ");
        assertEquals("Please write something to search.", snackbar(home));

        search(home, "reel");
        // "reel" matches two groups, each labelled as category - sub-category.
        RecyclerView groups = rows(home, R.id.fragment_search_rvSearchList, 2);
        assertEquals("Reels - Light Reel", text(row(groups, 0), R.id.row_data_search_list_tvTitle));
        View second = row(groups, 1);
        assertEquals("Reels - Treble Reel", text(second, R.id.row_data_search_list_tvTitle));
        // Each group row holds its own nested list of tracks; the second group has two.
        RecyclerView secondTracks = second.findViewById(R.id.row_data_search_list_rvSubSearchList);
        assertEquals(2, secondTracks.getAdapter().getItemCount());
        assertEquals("Stone Floor Treble", text(row(secondTracks, 0), R.id.row_data_search_list_tvTrackName));

        // A tap on a track of the second group starts playback, which the mini player then shows.
        tapRow(secondTracks, 0, R.id.row_data_search_list_llTrackParent);
        waitForMiniPlayer(home, "Stone Floor Treble");
    }

    @Test
    public void aTrackSavedFromTheResultsIsDeletedWithItsFiles() throws Exception {
        // Storage is allowed before signing in, so the save below does not stop at a permission
        // request.
        allowStorage();
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        tap(home.findViewById(R.id.fragment_music_list_edtSearch));
        search(home, "treble");
        // "treble" matches a single group, whose nested track list is taken from row 0.
        RecyclerView tracks = row(rows(home, R.id.fragment_search_rvSearchList, 1), 0).findViewById(R.id.row_data_search_list_rvSubSearchList);
        tapRow(tracks, 0, R.id.row_data_search_list_ibOptions);
        tap(inDialog(R.id.dialog_track_detail_btnSaveTrack));
        // completeAll returns the files of the finished downloads; the first is checked to exist.
        List<File> saved = completeAll();
        assertTrue(saved.get(0).exists());

        tapRow(tracks, 0, R.id.row_data_search_list_ibOptions);
        tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
        // After the delete is confirmed the database holds no record of the track for the demo
        // user, and every saved file is gone.
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        assertEquals(0, new FeisDatabaseRepository(FeisApp.getInstance()).isTrackIdAvailable("trk-stone-floor-treble", "user-demo"));
        for (File file : saved) {
            assertFalse(file + " is left", file.exists());
        }
    }
}
