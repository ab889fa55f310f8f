/*
 * Checks sign-in by email: the demo account reaches HomeActivity with its profile, flags, token
 * and organisation written to Preference. Wrong input is reported field by field, and only a
 * well-formed pair reaches the server's check, after which nothing is stored and no activity
 * starts.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.fragment.LoginFragment;
import com.zenderex.util.Preference;

import org.junit.Test;

public class SignInTest extends AuthCase {

    @Test
    public void demoSignsInWithEmailAndGetsHome() {
        HomeActivity home = signIn("demo@example.com", "demo1234");

        assertEquals("Music", home.getTitle().toString());
        // Preference keeps the flags as strings, so the first-time and subscribed values are
        // compared with "false" and "true".
        Preference stored = Preference.getInstance();
        assertEquals("user-demo", stored.getUserId());
        assertEquals("Demo", stored.getUserFirstName());
        assertEquals("Dancer", stored.getUserLastName());
        assertEquals("false", stored.getIsFirstTime());
        assertEquals("true", stored.getIsSubscribed());
        // Only the token's presence is checked, and the organisation only by containing the name.
        assertFalse(stored.getAccessToken().isEmpty());
        assertTrue(stored.getOrganisation().contains("Northern Dance Association"));
        assertEquals("true", stored.getLiveevent());
    }

    @Test
    public void fieldsAreCheckedInOrderThenTheServerJudges() {
        LoginActivity login = launch();

        signInWith(login, "", "");
        assertMessage(login, "Please enter your email address.");
        signInWith(login, "demo@example", "");
        assertMessage(login, "Please enter a valid email address.");
        // Two spaces count as no password, while a space inside "demo 1234" breaks the no-spaces
        // rule, so blank and spaced input get different messages.
        signInWith(login, "demo@example.com", "  ");
        assertMessage(login, "Please enter your password.");
        signInWith(login, "demo@example.com", "demo 1234");
        assertMessage(login, "Password must be 6 to 20 characters long, without spaces.");
        // Well formed but not the account's password, so only the server can reject it.
        signInWith(login, "demo@example.com", "wrong123");
        assertMessage(login, "The email address or the password is wrong.");

        assertTrue(shown(login) instanceof LoginFragment);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // An empty user id shows the failed attempts stored no session.
        assertEquals("", Preference.getInstance().getUserId());
    }
}
