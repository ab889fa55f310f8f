/*
 * Tests of the music categories screen: a pull-to-refresh that empties the grid, a pull while
 * offline, and the walk from a category through its sub-categories and sub-sub-categories to a
 * track list. Each test signs in through signInToMusic, which returns only once the first grid
 * holds three tiles, then drives the screen with touch events and taps and waits for the visible
 * result. pullDown builds the pull from raw motion events and then makes the listener call itself,
 * because the layout's spinner animation never finishes here.
 */
package com.zenderex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class CategoriesTest extends MusicCase {

    /**
     * A pull down from the top of the list, as a finger does it. The layout then shows its spinner
     * and, once the spinner's animation has run (which needs real drawing), calls the listener
     * the screen gave it; here the test makes that call.
     */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Every event of the gesture shares this down time, as the events of one real gesture do,
        // and each event's time is an offset from it.
        long down = SystemClock.uptimeMillis();
        // The finger lands at y 50, near the top of the layout; the loop below then moves it from
        // 60 to 400 in steps of 20, which is 18 moves and a 350-pixel drag, far enough that the
        // layout starts refreshing, as the assertion below checks.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifting the finger at the last move's point ends the gesture; the layout only decides on
        // release whether the pull was long enough to refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue("the spinner", layout.isRefreshing());
        // The layout has no getter for its listener, so the private field is read by reflection;
        // if the library renamed the field, getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // idle() is called so the reload the listener started can settle before the caller looks
        // at the screen.
        idle();
    }

    @Test
    public void categoriesGridRefreshesToTheEmptyView() throws Exception {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        RecyclerView grid = home.findViewById(R.id.fragment_music_list_rvMusicCategory);
        // Tiles 0 to 2 are the server's three categories in order; MusicCase's REELS and HORNPIPES
        // are positions 0 and 2 of this grid.
        assertEquals("Reels", text(row(grid, 0), R.id.row_cell_music_category_title));
        assertEquals("Jigs", text(row(grid, 1), R.id.row_cell_music_category_title));
        assertEquals("Hornpipes", text(row(grid, 2), R.id.row_cell_music_category_title));
        // The in-app update check and autoRenewVerification ran beside the load: no update flow
        // was started and no error was shown.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(snackbar(home));

        // The fake server's categories are emptied before the pull, so the reload answers with an
        // empty list.
        ApiServer.clearCategories();
        SwipeRefreshLayout refresh = home.findViewById(R.id.fragment_music_category_srRefresh);
        pullDown(refresh);
        View empty = home.findViewById(R.id.layout_empty_view_llMain);
        // The reload completes asynchronously, so the empty view's visibility is waited for rather
        // than asserted at once.
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // After the refresh the grid's adapter holds no items and the spinner has stopped.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void anOfflinePullLeavesTheGridToBePulledAgain() throws Exception {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        // The device goes offline before the pull, so the reload cannot reach the server.
        goOffline(home);
        SwipeRefreshLayout refresh = home.findViewById(R.id.fragment_music_category_srRefresh);
        pullDown(refresh);
        assertEquals(home.getString(R.string.alert_offline_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failed pull the empty view is shown, the spinner is stopped, and the layout
        // stays enabled so the user can pull again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_empty_view_llMain).getVisibility());
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void subCategoriesAndSubSubCategoriesLeadToTheirTracks() {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        // The Reels tile opens its sub-category list; the toolbar takes the category's name as its
        // title.
        tapRow(home.findViewById(R.id.fragment_music_list_rvMusicCategory), REELS, R.id.row_cell_music_category_llMain);
        RecyclerView subs = rows(home, R.id.fragment_subcategroy_list_rvMusicSubCategory, 2);
        assertEquals("Reels", text(screen(home), R.id.toolbar_tvTitle));
        assertEquals("Light Reel", text(row(subs, 0), R.id.row_cell_music_category_title));
        assertEquals("Treble Reel", text(row(subs, 1), R.id.row_cell_music_category_title));

        // Light Reel has sub-sub-categories, so a tap on it opens another sub-category list;
        // opening Slow Tempo then shows its two tracks, titled in the track list's own title view
        // rather than the toolbar.
        tapRow(subs, 0, R.id.row_cell_music_category_llMain);
        RecyclerView subSubs = rows(home, R.id.fragment_subcategroy_list_rvMusicSubCategory, 2);
        assertEquals("Light Reel", text(screen(home), R.id.toolbar_tvTitle));
        assertEquals("Slow Tempo", text(row(subSubs, 0), R.id.row_cell_music_category_title));
        tapRow(subSubs, 0, R.id.row_cell_music_category_llMain);
        RecyclerView tracks = rows(home, R.id.fragment_track_list_rvTrackList, 2);
        assertEquals("Slow Tempo", text(screen(home), R.id.fragment_music_track_list_tvTitle));
        assertEquals("Morning Reel", text(row(tracks, 0), R.id.row_cell_track_list_title));
        assertEquals("Harbour Reel", text(row(tracks, 1), R.id.row_cell_track_list_title));

        // Back to the sub-categories: one without sub-sub-categories opens its tracks at once.
        home.onBackPressed();
        // The first press left the track list and this one leaves the sub-sub-category list, so
        // the Reels sub-categories are on top again.
        home.onBackPressed();
        idle();
        // Treble Reel at position 1 has no sub-sub-categories, so the tap goes straight to its
        // track list.
        tapRow(rows(home, R.id.fragment_subcategroy_list_rvMusicSubCategory, 2), 1, R.id.row_cell_music_category_llMain);
        tracks = rows(home, R.id.fragment_track_list_rvTrackList, 2);
        assertEquals("Treble Reel", text(screen(home), R.id.fragment_music_track_list_tvTitle));
        assertEquals("Stone Floor Treble", text(row(tracks, 0), R.id.row_cell_track_list_title));
        // The Play All button is shown on a track list reached this way too.
        assertTrue(screen(home).findViewById(R.id.fragment_music_track_list_btnPlayAll).isShown());
    }
}
