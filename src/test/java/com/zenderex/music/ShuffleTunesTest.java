/*
 * Tests that Shuffle Tunes for the premium user is refused until the Subscription screen has
 * stored the plan the server holds. Once it has, the button opens the mix player in shuffle mode
 * with both Hornpipes tracks queued.
 */
package com.zenderex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.android.uamp.media.MusicService;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.fragment.MixPlayerFragment;

import org.junit.Test;

public class ShuffleTunesTest extends MusicCase {

    @Test
    public void shuffleTunesPlayOnceThePremiumPlanIsStored() {
        HomeActivity home = signInToMusic("premium@example.com", "premium123");
        openTracks(home, HORNPIPES, 2);
        tap(screen(home).findViewById(R.id.fragment_music_track_list_btnShuffleTunes));
        // The first try shows a dialog titled Shuffle Tunes instead of playing, which the test
        // closes.
        assertEquals("Shuffle Tunes", dialogText(R.id.dialog_more_package_titleMorePackage));
        tap(inDialog(R.id.dialog_more_package_btnClose));

        // The Subscription screen stores the plan the server holds for the user.
        drawer(home, "Subscription");
        // The screen on top may be null while the Subscription screen is coming in, hence the null
        // check before reading the plan title.
        waitUntil("the plan", () -> screen(home) != null
                && "Plan Premium Plus".equals(text(screen(home), R.id.fragment_subscription_plan_title)));
        // The music tab returns to the categories, whose three tiles are waited for before
        // Hornpipes is opened again.
        tap(home.findViewById(R.id.tab_radioMusic));
        rows(home, R.id.fragment_music_list_rvMusicCategory, 3);
        openTracks(home, HORNPIPES, 2);
        tap(screen(home).findViewById(R.id.fragment_music_track_list_btnShuffleTunes));

        waitUntil("the player", () -> top(home) instanceof MixPlayerFragment);
        assertTrue(top(home).getArguments().getBoolean("BUNDLE_IS_SHUFFLE_TUNE"));
        // In shuffle mode the toolbar's options button is hidden.
        assertEquals(View.GONE, screen(home).findViewById(R.id.toolbar_option_ibMenu).getVisibility());
        waitUntil("the tunes", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying());
        // Both Hornpipes tracks are queued, the locked one included, because the premium plan
        // unlocks it.
        assertEquals(2, queueLength());
    }
}
