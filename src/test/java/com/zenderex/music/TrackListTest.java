/*
 * Tests which tracks reach the player: for the demo user Play All and Shuffle queue only the
 * unlocked tracks, while for the premium user a row tap plays that track with both tracks queued.
 */
package com.zenderex.music;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

import org.junit.Test;

public class TrackListTest extends MusicCase {

    @Test
    public void playAllAndShufflePlayOnlyTheUnlockedTracks() {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        RecyclerView tracks = openTracks(home, HORNPIPES, 2);
        View screen = screen(home);
        assertEquals("Hornpipes", text(screen, R.id.fragment_music_track_list_tvTitle));
        // The count label reads the number of tracks in the list, locked ones included.
        assertEquals("2 songs", text(screen, R.id.fragment_music_track_list_tvTrackCount));
        // Row 0 is free and hides its paid marker; row 1 is locked and shows it.
        assertEquals(View.GONE, row(tracks, 0).findViewById(R.id.row_cell_track_list_llPaid).getVisibility());
        assertEquals(View.VISIBLE, row(tracks, 1).findViewById(R.id.row_cell_track_list_llPaid).getVisibility());

        tap(screen.findViewById(R.id.fragment_music_track_list_btnPlayAll));
        waitForMiniPlayer(home, "Lighthouse Hornpipe");
        // Of the two Hornpipes only Lighthouse Hornpipe is free, so the queue holds one track.
        assertEquals(1, queueLength());

        // Jigs > Light Jig: Meadow Jig is free, Market Jig is paid.
        home.onBackPressed();
        // Back on the categories, Jigs is tile 1 and Light Jig its sub-category 0, whose two
        // tracks are waited for.
        idle();
        tapRow(rows(home, R.id.fragment_music_list_rvMusicCategory, 3), 1, R.id.row_cell_music_category_llMain);
        tapRow(rows(home, R.id.fragment_subcategroy_list_rvMusicSubCategory, 2), 0, R.id.row_cell_music_category_llMain);
        rows(home, R.id.fragment_track_list_rvTrackList, 2);
        // Shuffle over Light Jig's one free track can only play Meadow Jig, so the queue again
        // holds one track.
        tap(screen(home).findViewById(R.id.fragment_music_track_list_btnShuffleTrack));
        waitForMiniPlayer(home, "Meadow Jig");
        assertEquals(1, queueLength());
    }

    @Test
    public void aRowTapPlaysThatTrack() {
        HomeActivity home = signInToMusic("premium@example.com", "premium123");
        RecyclerView tracks = openTracks(home, HORNPIPES, 2);
        // For the premium user the paid marker on row 1 is hidden.
        assertEquals(View.GONE, row(tracks, 1).findViewById(R.id.row_cell_track_list_llPaid).getVisibility());

        // Tapping the second row plays Orchard Hornpipe, and both tracks of the list are queued.
        tapRow(tracks, 1, R.id.row_cell_track_list_llMain);
        waitForMiniPlayer(home, "Orchard Hornpipe");
        assertEquals(2, queueLength());
    }
}
