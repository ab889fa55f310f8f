package com.zenderex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.uamp.media.MusicService;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.fragment.MixPlayerFragment;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

import org.junit.Test;

public class ShuffleTunesTest extends MusicCase {

    /** The drawer option with the given text. */
    static View option(View root, String title) {
        if (root instanceof DuoOptionView
                && title.equals(((TextView) root.findViewById(R.id.duo_view_option_text)).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = option(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shuffleTunesPlayOnceThePremiumPlanIsStored() {
        HomeActivity home = signInToMusic("premium@example.com", "premium123");
        openTracks(home, HORNPIPES, 2);
        tap(top(home).getView().findViewById(R.id.fragment_music_track_list_btnShuffleTunes));
        assertEquals("Shuffle Tunes", dialogText(R.id.dialog_more_package_titleMorePackage));
        tap(inDialog(R.id.dialog_more_package_btnClose));

        // The Subscription screen stores the plan the server holds for the user.
        tap(option(home.getWindow().getDecorView(), "Subscription"));
        waitUntil("the plan", () -> top(home).getView() != null
                && "Plan Premium Plus".equals(text(top(home).getView(), R.id.fragment_subscription_plan_title)));
        tap(home.findViewById(R.id.tab_radioMusic));
        rows(home, R.id.fragment_music_list_rvMusicCategory, 3);
        openTracks(home, HORNPIPES, 2);
        tap(top(home).getView().findViewById(R.id.fragment_music_track_list_btnShuffleTunes));

        waitUntil("the player", () -> top(home) instanceof MixPlayerFragment);
        assertTrue(top(home).getArguments().getBoolean("BUNDLE_IS_SHUFFLE_TUNE"));
        assertEquals(View.GONE, top(home).getView().findViewById(R.id.toolbar_option_ibMenu).getVisibility());
        waitUntil("the tunes", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying());
        assertEquals(2, queueLength());
    }
}
