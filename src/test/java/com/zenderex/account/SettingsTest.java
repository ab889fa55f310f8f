/*
 * Covers the Settings screen. Three notification switches save their state under the user's
 * settings object on ApiServer. The change-password form runs its checks in a fixed order before
 * the server is asked. After a Google sign-in the account settings are hidden.
 */
package com.zenderex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.ChangePasswordFragment;
import com.zenderex.fragment.UserSettingsFragment;

import org.json.JSONObject;
import org.junit.Test;

public class SettingsTest extends AccountCase {

    @Test
    public void theThreeNotificationSwitchesAreSavedOnTheServerAndKept() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        openMenu(home, "Settings");
        // switches and names line up by index: each switch is saved under the key at the same
        // position.
        int[] switches = {R.id.fragment_settings_swLiveEvent, R.id.fragment_settings_swFeisNews, R.id.fragment_settings_swNewSong};
        String[] names = {"liveevent", "feisnews", "newmusic"};
        for (int i = 0; i < switches.length; i++) {
            CompoundButton toggle = home.findViewById(switches[i]);
            // All three start on for the demo user; after each tap the loop waits until that key
            // reads false, and optBoolean's default of true makes a key not yet written count as
            // unsaved.
            assertTrue(toggle.isChecked());
            tap(toggle);
            String name = names[i];
            waitUntil(name + " saved", () -> !settings().optBoolean(name, true));
            assertMessage(home, "Your settings have been saved.");
        }
        // The object holds exactly those three keys, so no other setting was written.
        assertEquals(3, settings().length());

        // Going to Profile and back rebuilds Settings, which must then show all three switches
        // off.
        openMenu(home, "Profile");
        openMenu(home, "Settings");
        for (int id : switches) {
            assertFalse(((CompoundButton) home.findViewById(id)).isChecked());
        }
    }

    @Test
    public void changingThePasswordChecksTheFieldsThenAsksTheServer() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        openMenu(home, "Settings");
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_settings_llSettings).getVisibility());
        tap(home.findViewById(R.id.fragment_settings_tvChangePassword));
        assertTrue(shown(home) instanceof ChangePasswordFragment);

        // The checks fire one at a time: an empty current password, an empty new password with the
        // same message, a new password too short or containing a space, a missing confirmation, a
        // mismatch, and lastly a wrong current password, which only the server can detect.
        save(home, "", "", "");
        assertMessage(home, "Please enter your password.");
        save(home, "demo1234", "", "");
        assertMessage(home, "Please enter your password.");
        save(home, "demo1234", "ab c", "");
        assertMessage(home, "Password must be 6 to 20 characters long, without spaces.");
        save(home, "demo1234", "slipjig9", "");
        assertMessage(home, "Please confirm your password.");
        save(home, "demo1234", "slipjig9", "slipjig8");
        assertMessage(home, "Passwords do not match.");
        save(home, "wrong-one", "slipjig9", "slipjig9");
        assertMessage(home, "The current password is wrong.");
        // None of the refused attempts changed the stored password.
        assertEquals("demo1234", ApiServer.user("demo@example.com").getString("password"));

        save(home, "demo1234", "slipjig9", "slipjig9");
        assertMessage(home, "Your password has been changed.");
        assertEquals("slipjig9", ApiServer.user("demo@example.com").getString("password"));

        // The form's back button returns to the settings fragment.
        tap(home.findViewById(R.id.toolbar_btnBack));
        assertTrue(shown(home) instanceof UserSettingsFragment);
    }

    @Test
    public void aGoogleSignInHasNoAccountSettings() {
        LoginActivity login = launch();
        signInWithGoogle(login, "google-demo", "demo@example.com", "Demo", "Dancer");
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = follow(login, HomeActivity.class);

        openMenu(home, "Settings");
        // For a Google sign-in both the Account Settings heading and the password section are
        // hidden.
        assertEquals(View.GONE, home.findViewById(R.id.fragment_settings_tvAccountSettings).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_settings_llSettings).getVisibility());
    }

    private static JSONObject settings() {
        // Reads the settings object afresh from the demo user's server record on every call.
        return ApiServer.user("demo@example.com").optJSONObject("settings");
    }

    /**
     * Fills all three fields every time, blank ones included, then taps Save.
     */
    private static void save(HomeActivity home, String current, String password, String confirmation) {
        type(home, R.id.fragment_change_password_edtOldPassword, current);
        type(home, R.id.fragment_change_password_edtNewPassword, password);
        type(home, R.id.fragment_change_password_edtConfirmPassword, confirmation);
        tap(home.findViewById(R.id.fragment_change_password_btnSave));
    }
}
