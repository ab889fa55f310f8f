/*
 * Checks the forgot-password screen opened from sign-in: a known address gets a confirmation and
 * returns to sign-in, while an empty, malformed or unknown address keeps the form showing with its
 * own message. openForgotPassword and send are the steps both tests share.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertTrue;

import com.zenderex.R;
import com.zenderex.activity.LoginActivity;
import com.zenderex.fragment.ForgotPasswordFragment;
import com.zenderex.fragment.LoginFragment;

import org.junit.Test;

public class ForgotPasswordTest extends AuthCase {

    @Test
    public void aResetLinkIsSentAndTheUserIsBackAtSignIn() {
        LoginActivity login = openForgotPassword();

        send(login, "demo@example.com");

        assertMessage(login, "We have sent a link to reset your password to demo@example.com.");
        assertTrue(shown(login) instanceof LoginFragment);
    }

    @Test
    public void theEmailIsCheckedThenTheServerJudges() {
        LoginActivity login = openForgotPassword();

        // The checks go empty first, then format, and only a well-formed address gets the server's
        // answer for an account that does not exist.
        send(login, "");
        assertMessage(login, "Please enter your email address.");
        send(login, "demo.example.com");
        assertMessage(login, "Please enter a valid email address.");
        send(login, "nobody@example.com");
        assertMessage(login, "No account uses this email address.");
        assertTrue(shown(login) instanceof ForgotPasswordFragment);
    }

    private static LoginActivity openForgotPassword() {
        LoginActivity login = launch();
        tap(login.findViewById(R.id.fragment_login_btnForgotPassword));
        // No wait follows the tap: the forgot-password screen must be showing straight after it.
        assertTrue(shown(login) instanceof ForgotPasswordFragment);
        return login;
    }

    private static void send(LoginActivity login, String email) {
        type(login, R.id.fragment_forgot_password_edtEmail, email);
        // Every attempt in the tests goes through here, typing the address and pressing send.
        submit(login.findViewById(R.id.fragment_forgot_password_btnSend));
    }
}
