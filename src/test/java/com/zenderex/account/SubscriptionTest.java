/*
 * Tests the Subscription screen and the plan list behind Change Plan, and holds the helpers
 * PlanPurchaseTest imports. openSubscription signs in and waits for the current plan, and
 * changePlan opens the list and waits for its four rows. choose taps a row, and answer clicks a
 * button on the latest AlertDialog. The list holds Premium, Premium Plus, Starter and Standard in
 * that order, so tests pick plans by position. Cancelling and changing a yearly plan start a view
 * intent to the store's subscription page, which assertStorePage checks.
 */
package com.zenderex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.SubscriptionFragment;
import com.zenderex.fragment.SubscriptionListFragment;
import com.zenderex.fragment.TermsAndPrivacyFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class SubscriptionTest extends AccountCase {

    /**
     * The page that both cancelling and yearly plan changes open in a VIEW intent.
     */
    static final String STORE_PAGE = "https://play.google.com/store/account/subscriptions";

    @Test
    public void theCurrentPlanIsShownAndChangePlanListsEveryPlan() {
        HomeActivity home = openSubscription("demo@example.com", "demo1234");
        assertEquals("Plan Standard", text(home, R.id.fragment_subscription_plan_title));
        assertEquals("$ 12.99", text(home, R.id.temp_subscription_plan_tvAmount));
        assertEquals("Standard", text(home, R.id.temp_subscription_plan_tvPlanTitle));
        assertEquals(Arrays.asList("Free tracks", "Buy single tracks", "Playlists and downloads"),
                rowTexts(onTop(home, R.id.fragment_subscription_rvDescription), R.id.text));
        // The demo user's Standard plan shows no Cancel button; it is invisible rather than gone,
        // so it still takes up its space.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.fragment_subscription_btnCancelSubscription).getVisibility());

        RecyclerView plans = changePlan(home);
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        assertEquals(Arrays.asList("Premium", "Premium Plus", "Starter", "Standard"),
                rowTexts(plans, R.id.subscription_plan_tvPlanTitle));
        assertEquals(Arrays.asList("$ 4.99 /", "$ 49.99 /", "Free", "$ 12.99"), rowTexts(plans, R.id.subscription_plan_tvAmount));
        // The current plan, Standard at row 3, is highlighted when the list opens, so its title
        // shows first.
        assertTrue(rowInView(plans, 3).findViewById(R.id.rlSubscriptionMain).isSelected());
        assertEquals("Plan Standard", planTitle(home));

        choose(plans, 0);
        assertEquals("Plan Premium", planTitle(home));
        assertEquals("All music, billed monthly.", ((TextView) onTop(home, R.id.fragment_subscription_list_tvDescriptionOne)).getText().toString());
        assertEquals("Renews every month. Cancel at any time.", ((TextView) onTop(home, R.id.fragment_subscription_list_tvDescriptionTwo)).getText().toString());
        assertEquals(Arrays.asList("Every track unlocked", "Shuffle tunes", "Downloads for offline practice"),
                rowTexts(onTop(home, R.id.fragment_subscription_rvDescription), R.id.text));

        // The first clickable span must cover exactly "Terms of Use" and open
        // TermsAndPrivacyFragment; back then returns to the plan list.
        TextView terms = onTop(home, R.id.fragment_subscription_list_tvTermCondition);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Terms of Use", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(terms);
        assertTrue(shown(home) instanceof TermsAndPrivacyFragment);
        home.onBackPressed();

        // The list's own back button returns to the plan summary and brings back the activity
        // toolbar.
        tap(onTop(home, R.id.fragment_subscription_list_btnBack));
        assertTrue(shown(home) instanceof SubscriptionFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theDescriptionHeadingKeepsItsSizeOnADenseScreen() {
        HomeActivity home = openSubscription("demo@example.com", "demo1234");
        TextView heading = row(onTop(home, R.id.fragment_subscription_rvDescription), 0).findViewById(R.id.text);
        assertEquals(home.getResources().getDimension(R.dimen.font_5sp), heading.getTextSize(), 0.01f);
    }

    @Test
    public void cancellingAsksThenOpensTheStoresSubscriptionPage() {
        HomeActivity home = openSubscription("premium@example.com", "premium123");
        assertEquals("$ 49.99 /", text(home, R.id.temp_subscription_plan_tvAmount));
        assertEquals("Year", text(home, R.id.temp_subscription_plan_tvPlanType));
        tap(home.findViewById(R.id.fragment_subscription_btnCancelSubscription));
        // Declining the confirmation starts nothing; only the positive answer opens the store
        // page.
        assertEquals(home.getString(R.string.message_confirm_unsubscribe), answer(AlertDialog.BUTTON_NEGATIVE));
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home.findViewById(R.id.fragment_subscription_btnCancelSubscription));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertStorePage(home);
    }

    @Test
    public void aRunningOneTimePlanIsNotBoughtAgainNorSwappedForTheFreePlan() throws Exception {
        HomeActivity home = openSubscription("demo@example.com", "demo1234");
        RecyclerView plans = changePlan(home);
        // Select is tapped before any choice, so it targets the highlighted current plan and is
        // refused as already running.
        tap(onTop(home, R.id.fragment_subscription_list_btnSelectPackage));
        assertMessage(home, "This plan is already running.");
        choose(plans, 2);
        tap(onTop(home, R.id.fragment_subscription_list_btnSelectPackage));
        // Moving from Standard to the free Starter plan shows a confirmation; even after a yes,
        // the stored plan stays plan-standard and no activity starts.
        assertEquals(home.getString(R.string.message_twelve_to_free), answer(AlertDialog.BUTTON_POSITIVE));
        assertEquals("plan-standard", ApiServer.user("demo@example.com").getString("planId"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aYearlyPlanIsChangedOnlyInTheStore() throws Exception {
        HomeActivity home = openSubscription("premium@example.com", "premium123");
        // The premium user is on Premium Plus billed yearly; choosing Premium gives a dialog whose
        // yes opens the store page.
        choose(changePlan(home), 0);
        tap(onTop(home, R.id.fragment_subscription_list_btnSelectPackage));
        assertEquals(home.getString(R.string.message_premiumplu_to_month), answer(AlertDialog.BUTTON_POSITIVE));
        assertStorePage(home);
        home.onBackPressed();
        // Reopening the list leaves the current plan highlighted; Select then shows a second
        // message, and declining it records no receipts either.
        changePlan(home);
        tap(onTop(home, R.id.fragment_subscription_list_btnSelectPackage));
        assertEquals(home.getString(R.string.message_premiumplu_to_month2), answer(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(ApiServer.user("premium@example.com").has("receipts"));
    }

    static HomeActivity openSubscription(String email, String password) {
        HomeActivity home = signIn(email, password);
        openMenu(home, "Subscription");
        assertEquals("SUBSCRIPTION", home.getTitle().toString());
        // The plan summary appears after a server call, so the amount view being present marks the
        // screen as ready.
        waitUntil("the current plan", () -> home.findViewById(R.id.temp_subscription_plan_tvAmount) != null);
        return home;
    }

    static RecyclerView changePlan(HomeActivity home) {
        tap(home.findViewById(R.id.fragment_subscription_plan_btnChangePlan));
        assertTrue(shown(home) instanceof SubscriptionListFragment);
        return plans(home);
    }

    static RecyclerView plans(HomeActivity home) {
        RecyclerView plans = onTop(home, R.id.fragment_subscription_rvPlans);
        // All four rows must exist before rowInView can reach any position; changePlan and
        // PlanPurchaseTest both rely on this wait.
        waitUntil("the plans", () -> plans.getAdapter().getItemCount() == 4);
        return plans;
    }

    static void choose(RecyclerView plans, int position) {
        // Tapping the row's main layout marks it selected and updates the title and description
        // above the list.
        tap(rowInView(plans, position).findViewById(R.id.rlSubscriptionMain));
    }

    static String planTitle(HomeActivity home) {
        return ((TextView) onTop(home, R.id.fragment_subscription_tvPlanTitle)).getText().toString();
    }

    /** Answers the dialog on screen with one of its buttons and returns its message. */
    static String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message is read before the click, since an AlertDialog button dismisses the dialog;
        // idle then runs whatever the button posted.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        idle();
        return message;
    }

    static void assertStorePage(HomeActivity home) {
        // Consumes the next started intent, so repeated calls check successive store launches in
        // order.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_PAGE, intent.getDataString());
    }
}
