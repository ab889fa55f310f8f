/*
 * Drives a newly registered account through the profile form and the plan choice, checking both
 * what the screens show and what ApiServer stored. firstSignIn registers and signs in until the
 * profile screen shows, and completeProfile fills and sends the form until the plan list shows.
 * Each test starts with firstSignIn and builds on it: the first goes on to pick a plan and
 * relaunch, and the second only relaunches and signs in again.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.CompleteProfileFragment;
import com.zenderex.fragment.LoginFragment;
import com.zenderex.fragment.SubscriptionListFragment;

import org.json.JSONObject;
import org.junit.Test;

public class CompleteProfileTest extends AuthCase {

    /**
     * Shared by firstSignIn and the ApiServer lookups, so the account the screens create is the
     * one the assertions read back.
     */
    private static final String EMAIL = "newcomer@example.com";
    /**
     * Eight characters with no spaces, inside the 6-to-20 rule that RegistrationTest checks, so
     * sign-up gets past the form's own checks.
     */
    private static final String PASSWORD = "reel2024";

    @Test
    public void aNewUserCompletesTheProfileTakesTheFreePlanAndIsHomeFromThenOn() throws Exception {
        LoginActivity login = firstSignIn();

        // Submitting the empty form, then the form with only a first name, pins the order of the
        // checks: the first name is reported before the last name.
        submit(login.findViewById(R.id.fragment_complete_profile_btnSubmit));
        assertMessage(login, "Please enter your first name.");
        type(login, R.id.fragment_complete_profile_edtFirstName, "Nora");
        submit(login.findViewById(R.id.fragment_complete_profile_btnSubmit));
        assertMessage(login, "Please enter your last name.");

        completeProfile(login);
        // The profile is read from ApiServer rather than from the screen, so these asserts show
        // the chosen organisation and region reached the server as their ids.
        JSONObject user = ApiServer.user(EMAIL);
        assertEquals("Nora", user.getString("firstName"));
        assertEquals("org-coast", user.getString("organisationId"));
        assertEquals("region-coast-islands", user.getString("regionId"));
        // Sending the profile clears the first-time flag, which the relaunch at the end of this
        // test depends on.
        assertFalse(user.getBoolean("isFirstTimeLogin"));

        RecyclerView plans = login.findViewById(R.id.fragment_subscription_rvPlans);
        // The plan list is filled after the screen shows, so its four rows are waited for before
        // any is tapped.
        waitUntil("the plans", () -> plans.getAdapter().getItemCount() == 4);
        tap(planRow(plans, "Starter"));
        assertEquals("Plan Starter", text(login, R.id.fragment_subscription_tvPlanTitle));
        submit(login.findViewById(R.id.fragment_subscription_list_btnSelectPackage));
        assertMessage(login, "You are now subscribed to Plan Starter.");
        // peek leaves the started intent queued, so follow can still take it once the stored plan
        // id has been checked.
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("plan-starter", ApiServer.user(EMAIL).getString("planId"));
        follow(login, HomeActivity.class);

        // A fresh launch now has a subscribed user who is no longer first-time, which routes
        // straight to HomeActivity.
        LoginActivity next = launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRoutesByFirstTimeAndSubscribed() {
        // With the profile sent but no plan chosen, signing in again leads to the plan list and
        // starts no activity.
        LoginActivity login = firstSignIn();
        completeProfile(login);

        LoginActivity again = launch();
        assertTrue(shown(again) instanceof LoginFragment);
        signInWith(again, EMAIL, PASSWORD);
        waitUntil("the plan list", () -> shown(again) instanceof SubscriptionListFragment);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /** Registers a new account and signs in with it: the profile is asked for first. */
    private static LoginActivity firstSignIn() {
        LoginActivity login = launch();
        openRegistration(login);
        signUp(login, EMAIL, PASSWORD, PASSWORD);
        waitUntil("the sign-in screen", () -> shown(login) instanceof LoginFragment);
        signInWith(login, EMAIL, PASSWORD);
        waitUntil("the profile screen", () -> shown(login) instanceof CompleteProfileFragment);
        return login;
    }

    /** Picks the organisation with regions and a region, and sends the profile. */
    private static void completeProfile(LoginActivity login) {
        // The region row becomes visible only after an organisation is selected, so it is waited
        // for before the region spinner is set; index 1 of each spinner resolves to the names
        // asserted below.
        type(login, R.id.fragment_complete_profile_edtFirstName, "Nora");
        type(login, R.id.fragment_complete_profile_edtLastName, "Reel");
        Spinner organisations = login.findViewById(R.id.fragment_complete_profile_spOrganization);
        organisations.setSelection(1);
        View regionRow = login.findViewById(R.id.fragment_complete_profile_llRegion);
        waitUntil("the regions", () -> regionRow.getVisibility() == View.VISIBLE);
        Spinner regions = login.findViewById(R.id.fragment_complete_profile_spRegion);
        regions.setSelection(1);
        // Lets the spinners' selection handling run before their shown text is read.
        idle();
        assertEquals("Coastal Dance League", chosen(organisations));
        assertEquals("Islands", chosen(regions));
        tap(login.findViewById(R.id.fragment_complete_profile_btnSubmit));
        waitUntil("the plan list", () -> shown(login) instanceof SubscriptionListFragment);
    }

    private static String chosen(Spinner spinner) {
        // Reads the label inside the spinner's selected row view, which is what the user sees.
        return text(spinner.getSelectedView(), R.id.row_spinner_item_tvText);
    }

    private static View planRow(RecyclerView plans, String title) {
        // RecyclerView binds only rows near its viewport, so each position is scrolled to and laid
        // out with idle before its holder is looked up; a null holder is skipped.
        for (int i = 0; i < plans.getAdapter().getItemCount(); i++) {
            plans.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = plans.findViewHolderForAdapterPosition(i);
            if (row != null && text(row.itemView, R.id.subscription_plan_tvPlanTitle).equals(title)) {
                // The row's tappable area is its inner rlSubscriptionMain layout, not the item
                // view itself.
                return row.itemView.findViewById(R.id.rlSubscriptionMain);
            }
        }
        // Reached when no bound row carries the title.
        throw new AssertionError("no plan " + title);
    }
}
