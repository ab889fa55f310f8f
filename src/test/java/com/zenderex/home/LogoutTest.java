/*
 * Tests that ending a session, either through the drawer's confirmed log-out or through a session
 * the fake server expired, finishes the home activity, empties the stored preferences and returns
 * to the login fragment with a success message. The drawer test also sends the old token to the
 * server to check that the session really ended there.
 */
package com.zenderex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.LoginFragment;
import com.zenderex.util.Preference;
import com.zenderex.webservice.WSUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class LogoutTest extends HomeCase {

    @Test
    public void logOutFromTheDrawerFooter() throws Exception {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        // The token is read before logging out, because assertBackOnLogin requires the preferences
        // to be empty afterwards.
        String token = Preference.getInstance().getAccessToken();

        tap(withText(openDrawer(home), home.getString(R.string.shell_log_out)));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.message_logout), shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        assertBackOnLogin(home);
        // The server ended the session: the old token now gets the forced logout.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        // The old token is sent straight through the app's web client, outside any screen, and the
        // raw JSON reply body is parsed.
        JSONObject reply = new JSONObject(WSUtils.getClient().notificationList(headers).execute().body().string());
        assertEquals(3000, reply.getInt("statusCode"));
    }

    @Test
    public void anEndedSessionLogsOutFromAScreenInsideHome() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        // Once the fake server has expired every session, the next request, made by opening News,
        // must lead to the logout.
        ApiServer.expireSessions();

        tap(home.findViewById(R.id.tab_radioNews));
        assertBackOnLogin(home);
    }

    private static void assertBackOnLogin(HomeActivity home) {
        // The test waits until the home activity is finishing, then follows the login activity it
        // started.
        waitUntil("the logout", home::isFinishing);
        assertTrue(preferences().isEmpty());
        LoginActivity login = follow(home, LoginActivity.class);
        assertEquals(LoginFragment.class, top(login).getClass());
        assertMessage(login, "Log out successful");
    }
}
