/*
 * Follows plan purchases from two entry points, the sign-up flow of a new Google account and the
 * signed-in Subscription menu. Each test checks both the screen and the user record kept by
 * ApiServer. PaidStore decides how the store answers a purchase: unpaid unless a test calls
 * answerPaid with a Purchase. The @After hook resets it to unpaid. The helpers choose, changePlan
 * and openSubscription come from SubscriptionTest, whose list holds Premium, Premium Plus, Starter
 * and Standard at rows 0 to 3.
 */
package com.zenderex.account;

import static com.zenderex.account.SubscriptionTest.changePlan;
import static com.zenderex.account.SubscriptionTest.choose;
import static com.zenderex.account.SubscriptionTest.openSubscription;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.CompleteProfileFragment;
import com.zenderex.fragment.MusicTrackListFragment;
import com.zenderex.fragment.SubscriptionListFragment;
import com.zenderex.util.Preference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlanPurchaseTest extends AccountCase {

    /**
     * Runs after every test so a paid answer set by one test cannot carry over into the next.
     */
    @After
    public void storeAnswersUnpaidAgain() {
        PaidStore.answerUnpaid();
    }

    @Test
    public void aNewUserSeesThePlanTheyWouldBuyAndTakesTheFreePlanThroughTheServer() throws Exception {
        LoginActivity login = newUserAtThePlanList();
        RecyclerView plans = onTop(login, R.id.fragment_subscription_rvPlans);
        // The plan shown, and the one bought, is the highlighted one.
        assertTrue(rowInView(plans, 0).findViewById(R.id.rlSubscriptionMain).isSelected());
        // Premium is row 0 and is highlighted when the list opens, so its title shows before any
        // choice.
        assertEquals("Plan Premium", text(login, R.id.fragment_subscription_tvPlanTitle));

        // Row 2 is Starter, the free plan; Select takes it through the server rather than the
        // store, so the plan id and a receipt appear in the user record.
        choose(plans, 2);
        assertEquals("Plan Starter", text(login, R.id.fragment_subscription_tvPlanTitle));
        tap(login.findViewById(R.id.fragment_subscription_list_btnSelectPackage));
        // Success starts the home activity; peek only looks at the recorded intent and leaves it
        // for follow to consume.
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertMessage(login, "You are now subscribed to Plan Starter.");
        JSONObject user = ApiServer.user("reel@example.com");
        assertEquals("plan-starter", user.getString("planId"));
        assertEquals("111111", user.getJSONArray("receipts").getJSONObject(0).getString("receipt"));
        follow(login, HomeActivity.class);
    }

    @Test
    public void afterAnUnpaidAnswerTheHighlightedPlanIsTheOneSelectBuys() {
        LoginActivity login = newUserAtThePlanList();
        RecyclerView plans = onTop(login, R.id.fragment_subscription_rvPlans);
        // Row 1 is Premium Plus, a paid plan; with the store answering unpaid, Select does not buy
        // it and the list is reloaded.
        choose(plans, 1);
        assertEquals("Plan Premium Plus", text(login, R.id.fragment_subscription_tvPlanTitle));
        tap(login.findViewById(R.id.fragment_subscription_list_btnSelectPackage));
        // The reload moves the highlight back to row 0, so the title returns to Plan Premium; idle
        // lets the rows rebind before their selected state is read.
        waitUntil("the reloaded list", () -> "Plan Premium".equals(text(login, R.id.fragment_subscription_tvPlanTitle)));
        idle();
        assertTrue(rowInView(plans, 0).findViewById(R.id.rlSubscriptionMain).isSelected());
        assertFalse(rowInView(plans, 1).findViewById(R.id.rlSubscriptionMain).isSelected());

        // Clearing the log leaves only what the next tap writes, so get(0) is this purchase's log
        // line; it must name the Premium product, proving Select follows the highlight and not the
        // earlier choice.
        ShadowLog.clear();
        tap(login.findViewById(R.id.fragment_subscription_list_btnSelectPackage));
        assertEquals("Getting plan com.feis.premium", ShadowLog.getLogsForTag("SUB").get(0).msg);
    }

    @Test
    public void aSessionEndedAtThePlanListLeadsBackToSignIn() throws Exception {
        LoginActivity login = newUserAtThePlanList();
        choose(onTop(login, R.id.fragment_subscription_rvPlans), 2);
        // With every session expired, the purchase call is refused; the app must then clear the
        // stored token, finish this activity and restart sign-in without writing a plan.
        ApiServer.expireSessions();
        tap(login.findViewById(R.id.fragment_subscription_list_btnSelectPackage));
        waitUntil("the sign-in screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("", Preference.getInstance().getAccessToken());
        assertFalse(ApiServer.user("reel@example.com").has("planId"));
    }

    @Test
    public void aSubscriberChoosesAPlanFromTheTrackListsUpgradeDialog() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        RecyclerView categories = home.findViewById(R.id.fragment_music_list_rvMusicCategory);
        // Waits for all three categories before tapping row 2; Shuffle on its track list brings up
        // a dialog whose More Package button opens the plan list.
        waitUntil("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        tap(rowInView(categories, 2).findViewById(R.id.row_cell_music_category_llMain));
        waitUntil("the track list", () -> shown(home) instanceof MusicTrackListFragment);
        tap(onTop(home, R.id.fragment_music_track_list_btnShuffleTunes));
        tap(inDialog(R.id.dialog_more_package_btnMorePackage));

        // The dialog leads to the same SubscriptionListFragment, with its four plans, inside
        // HomeActivity.
        assertTrue(shown(home) instanceof SubscriptionListFragment);
        RecyclerView plans = onTop(home, R.id.fragment_subscription_rvPlans);
        waitUntil("the plans", () -> plans.getAdapter().getItemCount() == 4);
        choose(plans, 1);
        assertEquals("Plan Premium Plus", ((TextView) onTop(home, R.id.fragment_subscription_tvPlanTitle)).getText().toString());
    }

    @Test
    public void aPaidPlanGoesToTheStoreWhichAnswersUnpaidSoNothingIsGranted() throws Exception {
        // The demo user is on Plan Standard; choosing row 0, Premium, is a paid change that goes
        // to the store, which answers unpaid here.
        HomeActivity home = openSubscription("demo@example.com", "demo1234");
        RecyclerView plans = changePlan(home);
        choose(plans, 0);
        tap(onTop(home, R.id.fragment_subscription_list_btnSelectPackage));
        // After the unpaid answer the plan and the absence of receipts are unchanged, the list
        // stays on screen and no activity is started.
        assertMessage(home, "Cancel subscription");
        JSONObject user = ApiServer.user("demo@example.com");
        assertEquals("plan-standard", user.getString("planId"));
        assertFalse(user.has("receipts"));
        assertTrue(shown(home) instanceof SubscriptionListFragment);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void whenTheStoreAnswersPaidTheServerRecordsThePlan() throws Exception {
        // Set before signing in so the store answers the coming purchase with this order id and
        // token.
        PaidStore.answerPaid(new Purchase("{\"orderId\":\"GPA.0001\",\"productId\":\"com.feis.premium\","
                + "\"purchaseToken\":\"token-premium\"}", "signature"));
        HomeActivity home = openSubscription("demo@example.com", "demo1234");
        RecyclerView plans = changePlan(home);
        choose(plans, 0);
        tap(onTop(home, R.id.fragment_subscription_list_btnSelectPackage));
        waitUntil("a new home screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertMessage(home, "You are now subscribed to Plan Premium.");
        JSONObject user = ApiServer.user("demo@example.com");
        assertEquals("5beba548dd86e029b1b09f94", user.getString("planId"));
        // The server's receipt keeps the store's orderId as transactionId and its purchaseToken as
        // receipt.
        JSONObject receipt = user.getJSONArray("receipts").getJSONObject(0);
        assertEquals("GPA.0001", receipt.getString("transactionId"));
        assertEquals("token-premium", receipt.getString("receipt"));
        // Home finishes itself and starts a fresh HomeActivity, which follow then opens.
        assertTrue(home.isFinishing());
        follow(home, HomeActivity.class);
    }

    @Test
    public void homeSendsTheStoresEmptyPurchaseHistoryAndTheServerRecordsNothing() throws Exception {
        signIn("demo@example.com", "demo1234");
        // A log under the NONSUB tag is awaited as the sign that the history sync ran; the first
        // List Purchase line must then be an empty JSON array.
        waitUntil("the history sync", () -> !ShadowLog.getLogsForTag("List Purchase NONSUB").isEmpty());
        assertEquals("[]", ShadowLog.getLogsForTag("List Purchase").get(0).msg);
        // An empty history adds no receipts to the user.
        assertFalse(ApiServer.user("demo@example.com").has("receipts"));
    }

    /** A new Google account signs in, completes its profile and is offered the plans. */
    private static LoginActivity newUserAtThePlanList() {
        // Signs in with a Google account the server has no user for, so the app routes to the
        // profile form instead of home.
        LoginActivity login = launch();
        signInWithGoogle(login, "google-new", "reel@example.com", "Rae", "Reel");
        waitUntil("the profile screen", () -> shown(login) instanceof CompleteProfileFragment);
        View regionRow = login.findViewById(R.id.fragment_complete_profile_llRegion);
        // The regions come from the server, so Submit is only tapped once the region row becomes
        // visible.
        waitUntil("the regions", () -> regionRow.getVisibility() == View.VISIBLE);
        tap(login.findViewById(R.id.fragment_complete_profile_btnSubmit));
        waitUntil("the plan list", () -> shown(login) instanceof SubscriptionListFragment);
        RecyclerView plans = onTop(login, R.id.fragment_subscription_rvPlans);
        // All four plan rows must be bound before a test reaches one through rowInView.
        waitUntil("the plans", () -> plans.getAdapter().getItemCount() == 4);
        return login;
    }
}
