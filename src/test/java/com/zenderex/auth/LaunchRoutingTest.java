/*
 * Checks which screen LoginActivity opens on launch, judged from the values the Preference
 * singleton holds. store writes the first-time flag, the subscribed flag and the user id before
 * each launchApp. opensHome and opensWalkThrough then inspect the started intent, whether the
 * activity is finishing and the fragment shown. Home opens for a stored user who is not first-time
 * and is subscribed, and each other combination tried keeps the walkthrough.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.fragment.WalkThroughFragment;
import com.zenderex.util.Preference;

import org.junit.Test;

public class LaunchRoutingTest extends AuthCase {

    @Test
    public void aSignedInUserIsTakenStraightHomeOnTheNextLaunch() {
        assertTrue(opensWalkThrough(launchApp()));

        // Signing in writes the values the next launch reads, so the second launch goes home.
        signIn("demo@example.com", "demo1234");

        assertTrue(opensHome(launchApp()));
    }

    @Test
    public void onlyAStoredSubscribedNotFirstTimeUserSkipsSignIn() {
        store("false", "true", "user-demo");
        assertTrue(opensHome(launchApp()));

        // Each case below changes one value of the home-opening combination, so each shows that
        // value alone keeps the user on the walkthrough; the last case empties all three.
        store("true", "true", "user-demo");
        assertTrue(opensWalkThrough(launchApp()));
        store("false", "false", "user-demo");
        assertTrue(opensWalkThrough(launchApp()));
        store("false", "true", "");
        assertTrue(opensWalkThrough(launchApp()));
        store("", "", "");
        assertTrue(opensWalkThrough(launchApp()));
    }

    private static void store(String firstTime, String subscribed, String userId) {
        Preference.getInstance().setIsFirstTime(firstTime);
        Preference.getInstance().setIsSubscribed(subscribed);
        Preference.getInstance().setUserId(userId);
    }

    private static boolean opensHome(LoginActivity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        // Home counts only when HomeActivity was started and LoginActivity is finishing, so it
        // does not stay behind the home screen.
        return next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())
                && login.isFinishing();
    }

    private static boolean opensWalkThrough(LoginActivity login) {
        // Besides the fragment, nothing may be started, the activity must stay open and no
        // snackbar may show, so an error message would fail the walkthrough case.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(null, snackbar(login));
        return shown(login) instanceof WalkThroughFragment;
    }
}
