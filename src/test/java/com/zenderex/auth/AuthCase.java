package com.zenderex.auth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.LoginActivity;

import java.time.Duration;

/** What the sign-in tests share: the forms of the sign-in and registration screens. */
abstract class AuthCase extends AppCase {

    /**
     * Lets the message on screen run out, as a user reads it, then taps. A snackbar that waits
     * behind another is only weakly held, so under the tests' garbage collector it may never show.
     */
    static void submit(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(button);
    }

    /** Opens the registration screen from the sign-in screen. */
    static void openRegistration(LoginActivity login) {
        tap(login.findViewById(R.id.fragment_login_btnSignUp));
    }

    /** Fills in the registration form and sends it. */
    static void signUp(LoginActivity login, String email, String password, String confirmation) {
        type(login, R.id.fragment_register_edtEmail, email);
        type(login, R.id.fragment_register_edtCreatePassword, password);
        type(login, R.id.fragment_register_edtConfirmPassword, confirmation);
        submit(login.findViewById(R.id.fragment_registration_btnSignUp));
    }

    /** Fills in the sign-in form and sends it. */
    static void signInWith(LoginActivity login, String email, String password) {
        type(login, R.id.fragment_login_edtEmail, email);
        type(login, R.id.fragment_login_edtPassword, password);
        submit(login.findViewById(R.id.fragment_login_btnSignIn));
    }
}
