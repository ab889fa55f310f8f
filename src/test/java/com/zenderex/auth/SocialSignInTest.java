/*
 * Drives Google and Facebook sign-in without their real services: the test answers the sign-in
 * activities the app starts with results built the way those libraries read them. The GraphServer
 * shadow, installed through @Config, records every Graph request the app runs instead of sending
 * it, so each test completes the request itself with a profile or an error. facebookSignIn does
 * the Facebook button and its login result and hands back the pending profile request. sent is
 * static, so it is cleared before each test and again before each Facebook tap.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.CompleteProfileFragment;
import com.zenderex.fragment.RegistrationFragment;
import com.zenderex.util.Preference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The sign-in services are the host's: the test hands the app what Play services and Facebook
 * would hand it, and answers Facebook's Graph request as Facebook's servers would.
 */
@Config(shadows = SocialSignInTest.GraphServer.class)
public class SocialSignInTest extends AuthCase {

    @Before
    public void noGraphRequestsYet() {
        // sent outlives each test, so without this a request from an earlier test could be found.
        GraphServer.sent.clear();
    }

    @Test
    public void demoSignsInWithGoogleAndGetsHome() {
        LoginActivity login = launch();
        tap(login.findViewById(R.id.fragment_login_btnGoogle));
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Robolectric records a for-result start in its own queue and in the plain one; taking it
        // from both keeps the later peek for the home screen from seeing this sign-in intent.
        assertEquals(signIn.intent, shadowOf(login).getNextStartedActivity());
        // The app must start the Google sign-in library's own hub activity.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.getComponent().getClassName());

        // What Play services' sign-in activity returns (its own factory, obfuscated in this release).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("google-demo", null, "demo@example.com",
                "Demo Dancer", "Demo", "Dancer", null, 0L, "google-demo", new HashSet<>());
        // The extras carry the account and a success status under the keys the Google sign-in
        // library reads from its activity's result.
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Answered for the intent that started the sign-in, so the result reaches the app's
        // handler for that request.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, result);

        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, HomeActivity.class);
        // The Google account ends as the demo user, and the social-login flag is stored as "true".
        assertEquals("user-demo", Preference.getInstance().getUserId());
        assertEquals("true", Preference.getInstance().getIsSocialLogin());
    }

    @Test
    public void aFacebookAccountWithoutEmailIsAskedForOneAndStartsItsProfile() throws Exception {
        LoginActivity login = launch();
        GraphRequest me = facebookSignIn(login, R.id.fragment_login_btnFacebook);

        // Graph's answer to the app's "me" request: a profile without an email address.
        JSONObject profile = new JSONObject().put("id", "facebook-new").put("first_name", "Finn").put("last_name", "Jig");
        // The shadow never ran the request, so its callback is called directly with a response
        // holding the profile both as raw text and as a JSON object.
        me.getCallback().onCompleted(new GraphResponse(me, null, profile.toString(), profile));
        // Lets the app's handling of the profile run and show its email prompt.
        idle();

        // With no email in the Graph profile, the app asks for one in a dialog; its message is
        // checked and the address typed before the positive button is pressed.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter your email address", shadowOf(prompt).getMessage().toString());
        ((EditText) shadowOf(prompt).getView()).setText("finn@example.com");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the profile screen", () -> shown(login) instanceof CompleteProfileFragment);
        assertEquals("Finn", text(login, R.id.fragment_complete_profile_edtFirstName));
        // The new account is stored under the typed address and carries the Facebook id from the
        // Graph profile.
        assertEquals("facebook-new", ApiServer.user("finn@example.com").getString("fbId"));
    }

    @Test
    public void aFailedFacebookProfileRequestShowsAnErrorOnSignInAndSignUp() throws Exception {
        LoginActivity login = launch();
        GraphRequest me = facebookSignIn(login, R.id.fragment_login_btnFacebook);
        // An error response without a profile must show the generic message; the same request path
        // is then run from the registration screen's Facebook button.
        me.getCallback().onCompleted(new GraphResponse(me, null, new FacebookRequestError(-1, "IOException", "No network")));
        assertMessage(login, "Something went wrong. Please try again later.");

        openRegistration(login);
        me = facebookSignIn(login, R.id.fragment_register_btnFb);
        me.getCallback().onCompleted(new GraphResponse(me, null, new FacebookRequestError(-1, "IOException", "No network")));
        assertMessage(login, "Something went wrong. Please try again later.");
        assertTrue(shown(login) instanceof RegistrationFragment);
    }

    /**
     * Taps a Facebook button and hands back what Facebook's login activity returns, a token for
     * the request it was given; returns the app's Graph "me" request for the test to answer.
     */
    private static GraphRequest facebookSignIn(LoginActivity login, int button) throws Exception {
        // Cleared so the request found below is the one this tap caused, not one from an earlier
        // sign-in in the same test.
        GraphServer.sent.clear();
        tap(login.findViewById(button));
        IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(facebook.intent, shadowOf(login).getNextStartedActivity());
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());

        // The token's user id is the id the profile test's Graph answer uses.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "facebook-new",
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        // The Facebook login activity's intent carries the SDK's login request in a bundle, and
        // the result is built from that same request object.
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // Result.createTokenResult is reached by reflection, looked up with the request's runtime
        // class as its first parameter type, and made accessible before it is invoked.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, result);
        // The lookup compares the whole fields string, so it finds the app's profile request only
        // if it asks for exactly these fields in this order.
        return GraphServer.request("id,email,first_name,last_name");
    }

    /** Facebook's Graph servers, as far as the test needs them: requests are kept for it to answer. */
    @Implements(GraphRequest.class)
    public static class GraphServer {
        /**
         * Filled by executeAsync on whatever thread the app makes its request from and read by the
         * test, hence the synchronized list.
         */
        static final List<GraphRequest> sent = Collections.synchronizedList(new ArrayList<>());

        /**
         * The GraphRequest being shadowed, so each recorded entry is the app's own request with
         * its callback.
         */
        @RealObject
        private GraphRequest real;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // Records the request and returns null instead of a running task, so the test decides
            // when and how its callback runs.
            sent.add(real);
            return null;
        }

        static GraphRequest request(String fields) {
            // Returns the first recorded request whose fields parameter equals the given string;
            // the error lists everything recorded to show what the app did ask for.
            for (GraphRequest r : sent) {
                if (fields.equals(r.getParameters().getString("fields"))) {
                    return r;
                }
            }
            throw new AssertionError("no Graph request for " + fields + " among " + sent);
        }
    }
}
