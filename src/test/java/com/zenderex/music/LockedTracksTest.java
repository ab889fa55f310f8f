/*
 * Tests what a locked track of Hornpipes offers the demo user, whose plan may buy single tracks,
 * and what it offers once that user has switched to the free Starter plan. The first test checks
 * the purchase dialog's texts, that a store purchase the user never pays for and an upgrade both
 * leave the server's user record unchanged, and that the preview opens the mix player in paid
 * mode. The second test checks that Shuffle Tunes is refused, leads to the plan list, and that
 * after the switch a locked track only points to other packages.
 */
package com.zenderex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.MixPlayerFragment;
import com.zenderex.fragment.SubscriptionListFragment;

import org.json.JSONObject;
import org.junit.Test;

public class LockedTracksTest extends MusicCase {

    @Test
    public void aLockedTrackOffersPurchasesThatStayUnpaidAndAPreview() throws Exception {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        // Hornpipes holds two tracks; row 1 is the locked one, so its paid marker is the view
        // tapped below.
        RecyclerView tracks = openTracks(home, HORNPIPES, 2);

        // The demo user's "One time" plan may buy single tracks.
        tapRow(tracks, 1, R.id.row_cell_track_list_llPaid);
        assertEquals("Orchard Hornpipe", dialogText(R.id.dialog_premium_package_titlePremiumTrack));
        assertEquals("Harbour Ceili Group", dialogText(R.id.dialog_premium_package_artistPremiumTrack));
        // The unlock button carries the track's single price.
        assertEquals("UNLOCK TRACK - $1.49", dialogText(R.id.dialog_premium_package_btnPrisePremiumTrack));
        // The store is never paid, so once it answers the app shows the title_cancel_subscribe
        // message in a snackbar; the answer comes asynchronously, hence the wait.
        tap(inDialog(R.id.dialog_premium_package_btnPrisePremiumTrack));
        String unpaid = home.getString(R.string.title_cancel_subscribe);
        waitUntil("the store's answer", () -> unpaid.equals(snackbar(home)));
        tapRow(tracks, 1, R.id.row_cell_track_list_llPaid);
        // The upgrade button sits in the same dialog, which is opened again by tapping the paid
        // marker.
        tap(inDialog(R.id.dialog_premium_package_btnUpgradePremiumPlusTrack));
        idle();

        // The fake server's user record shows no purchased tracks, the unchanged plan-standard
        // plan and no receipts, so neither the purchase nor the upgrade reached the server.
        JSONObject user = ApiServer.user("demo@example.com");
        assertEquals(0, user.getJSONArray("purchasedTrackIds").length());
        assertEquals("plan-standard", user.getString("planId"));
        assertFalse(user.has("receipts"));

        tapRow(tracks, 1, R.id.row_cell_track_list_llPaid);
        tap(inDialog(R.id.dialog_premium_package_btnPreviewTrack));
        // The preview opens the mix player with BUNDLE_IS_PAID_TRACK set in its arguments.
        assertTrue(top(home) instanceof MixPlayerFragment);
        assertTrue(top(home).getArguments().getBoolean("BUNDLE_IS_PAID_TRACK"));
        waitUntil("the preview", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying());
        // The mini player stays hidden while a preview plays.
        assertFalse(home.findViewById(R.id.player_controller_new).isShown());
    }

    @Test
    public void onTheFreePlanALockedTrackOnlyLeadsToOtherPackages() throws Exception {
        HomeActivity home = signInToMusic("demo@example.com", "demo1234");
        openTracks(home, HORNPIPES, 2);
        // With no plan stored on the device Shuffle Tunes is refused; its dialog leads to the plans,
        // where the user picks the free Starter plan.
        tap(screen(home).findViewById(R.id.fragment_music_track_list_btnShuffleTunes));
        assertEquals(home.getString(R.string.message_dialog_non_premium), dialogText(R.id.dialog_more_package_descriptionMorePackage));
        tap(inDialog(R.id.dialog_more_package_btnMorePackage));
        waitUntil("the plans", () -> top(home) instanceof SubscriptionListFragment);
        // The plan list holds four rows and position 2 is the Starter plan, as the title check
        // below confirms.
        tapRow(rows(home, R.id.fragment_subscription_rvPlans, 4), 2, R.id.rlSubscriptionMain);
        assertEquals("Plan Starter", text(screen(home), R.id.fragment_subscription_tvPlanTitle));
        tap(screen(home).findViewById(R.id.fragment_subscription_list_btnSelectPackage));
        // Selecting the plan makes the app start an activity; the test waits until that start is
        // pending.
        waitUntil("the home screen again", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The server now stores plan-starter for the user.
        assertEquals("plan-starter", ApiServer.user("demo@example.com").getString("planId"));

        // The activity started after the plan change is followed, and the rest of the test works
        // on this new home screen.
        HomeActivity again = follow(home, HomeActivity.class);
        // The new screen loads its categories again, so the three tiles are waited for before
        // tapping.
        rows(again, R.id.fragment_music_list_rvMusicCategory, 3);
        tapRow(openTracks(again, HORNPIPES, 2), 1, R.id.row_cell_track_list_llPaid);
        assertEquals("Orchard Hornpipe", dialogText(R.id.dialog_more_package_titleMorePackage));
        // On the Starter plan the dialog titled with the track says in-app purchases are not
        // available instead of offering a price.
        assertTrue(dialogText(R.id.dialog_more_package_descriptionMorePackage).contains("In app purchases are not available"));
    }
}
