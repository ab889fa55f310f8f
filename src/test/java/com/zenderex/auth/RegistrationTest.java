/*
 * Checks the registration form: a valid sign-up shows a confirmation, returns to sign-in and
 * stores the account on ApiServer. The field checks report one message at a time in a fixed order,
 * and only after all pass does the server reject an address already in use.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.LoginFragment;
import com.zenderex.fragment.RegistrationFragment;

import org.junit.Test;

public class RegistrationTest extends AuthCase {

    @Test
    public void aNewUserRegistersAndIsSentBackToSignIn() throws Exception {
        LoginActivity login = launch();
        openRegistration(login);
        assertTrue(shown(login) instanceof RegistrationFragment);

        signUp(login, "newcomer@example.com", "reel2024", "reel2024");

        assertMessage(login, "Your account has been created. Please log in.");
        assertTrue(shown(login) instanceof LoginFragment);
        // Reading the stored password back from ApiServer shows the typed value reached the server
        // unchanged.
        assertEquals("reel2024", ApiServer.user("newcomer@example.com").getString("password"));
    }

    @Test
    public void fieldsAreCheckedInOrderThenTheServerJudges() {
        LoginActivity login = launch();
        openRegistration(login);

        // Each call removes the cause of the previous message and leaves the next field wrong,
        // which fixes the order: a lone space counts as no email, then format, password present,
        // length 6 to 20 without spaces ("short" has five letters), confirmation present, match.
        signUp(login, " ", "", "");
        assertMessage(login, "Please enter your email address.");
        signUp(login, "newcomer@", "", "");
        assertMessage(login, "Please enter a valid email address.");
        signUp(login, "newcomer@example.com", "", "");
        assertMessage(login, "Please enter your password.");
        signUp(login, "newcomer@example.com", "short", "");
        assertMessage(login, "Password must be 6 to 20 characters long, without spaces.");
        signUp(login, "newcomer@example.com", "reel2024", "");
        assertMessage(login, "Please confirm your password.");
        signUp(login, "newcomer@example.com", "reel2024", "reel2025");
        assertMessage(login, "Passwords do not match.");
        // None of the failed attempts created the account.
        assertNull(ApiServer.user("newcomer@example.com"));

        // This address already belongs to an account on ApiServer, so only the server can reject
        // it.
        signUp(login, "demo@example.com", "reel2024", "reel2024");
        assertMessage(login, "An account with this email address already exists.");
        assertTrue(shown(login) instanceof RegistrationFragment);
    }
}
