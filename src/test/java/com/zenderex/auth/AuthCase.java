package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.LoginActivity;

import org.junit.Before;

import java.time.Duration;

/**
 * What the sign-in tests share: the screen on top, the message the user last saw, and the
 * forms of the sign-in and registration screens.
 */
abstract class AuthCase extends AppCase {

    /** A snackbar left over from the last test would hold up the queue of this one. */
    @Before
    public void noMessageShowing() throws Exception {
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    /** The fragment the user sees in the activity's container. */
    static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the snackbar with this text to be the newest one. */
    static void assertMessage(Activity activity, String text) {
        try {
            waitUntil("the message \"" + text + "\"", () -> text.equals(newestMessage(activity)));
        } catch (AssertionError e) {
            assertEquals(text, newestMessage(activity));
        }
    }

    private static String newestMessage(Activity activity) {
        TextView[] found = new TextView[1];
        find(activity.getWindow().getDecorView(), found);
        return found[0] == null ? null : found[0].getText().toString();
    }

    private static void find(View view, TextView[] found) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found[0] = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Lets the message on screen run out, as a user reads it, then taps. A snackbar that waits
     * behind another is only weakly held, so under the tests' garbage collector it may never show.
     */
    static void submit(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(button);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
