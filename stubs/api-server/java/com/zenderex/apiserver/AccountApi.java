/*
 * Part of the stand-in for the app's backend (which can't be had): accounts. The app encrypts
 * email addresses and passwords with its CryptLib and BuildConfig.KEY; they are decrypted here
 * with the same class and key.
 */
package com.zenderex.apiserver;

import static com.zenderex.apiserver.ApiServer.fail;
import static com.zenderex.apiserver.ApiServer.ok;

import com.zenderex.BuildConfig;
import com.zenderex.apiserver.ApiServer.Request;
import com.zenderex.encryption.CryptLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountApi {

    private AccountApi() {
    }

    /** POST register {emailId, password}, both encrypted. */
    static JSONObject register(Store s, Request r) throws JSONException {
        String email = decrypt(r.field("emailId"));
        String password = decrypt(r.field("password"));
        if (email == null || password == null || email.isEmpty() || password.isEmpty()) {
            return fail(400, "Please enter an email address and a password.");
        }
        if (s.userByEmail(email) != null) {
            return fail(409, "An account with this email address already exists.");
        }
        JSONObject user = newUser(s, email, "", "");
        user.put("password", password);
        return ok("Your account has been created. Please log in.");
    }

    /** POST login {emailId, password (both encrypted), deviceType, deviceToken}. */
    static JSONObject login(Store s, Request r) throws JSONException {
        String email = decrypt(r.field("emailId"));
        String password = decrypt(r.field("password"));
        JSONObject user = email == null ? null : s.userByEmail(email);
        if (user == null || password == null || !password.equals(user.optString("password"))) {
            return fail(401, "The email address or the password is wrong.");
        }
        return loggedIn(s, user, "Logged in.");
    }

    /**
     * POST socialAccess {firstName, lastName, emailId (encrypted), googleId or fbId, ...}: the
     * user with that social id, else the user with that email (who gets the id), else a new user.
     */
    static JSONObject socialAccess(Store s, Request r) throws JSONException {
        String key = r.body.has("googleId") ? "googleId" : "fbId";
        String socialId = r.field(key);
        String email = decrypt(r.field("emailId"));
        if (socialId.isEmpty()) {
            return fail(400, "No social account was given.");
        }
        JSONObject user = Store.find(s.users, key, socialId);
        if (user == null && email != null && !email.isEmpty()) {
            user = s.userByEmail(email);
            if (user != null && user.has(key)) {
                return fail(401, "This email address belongs to another social account.");
            }
            if (user == null) {
                user = newUser(s, email, r.field("firstName"), r.field("lastName"));
            }
            user.put(key, socialId);
        }
        if (user == null) {
            return fail(400, "The social account gave no email address.");
        }
        return loggedIn(s, user, "Logged in.");
    }

    /** POST forgotPasswordMail {emailId (encrypted)}. */
    static JSONObject forgotPassword(Store s, Request r) throws JSONException {
        String email = decrypt(r.field("emailId"));
        if (email == null || s.userByEmail(email) == null) {
            return fail(404, "No account uses this email address.");
        }
        return ok("We have sent a link to reset your password to " + email + ".");
    }

    /** POST logOut (no body): ends the session of the token, if any. */
    static JSONObject logOut(Store s, Request r) throws JSONException {
        if (r.token != null) {
            s.sessions.remove(r.token);
        }
        return ok("Logged out.");
    }

    /** POST changePassword {oldPassword, newPassword}, both encrypted. */
    static JSONObject changePassword(Store s, Request r) throws JSONException {
        String oldPassword = decrypt(r.field("oldPassword"));
        String newPassword = decrypt(r.field("newPassword"));
        if (oldPassword == null || !oldPassword.equals(r.user.optString("password"))) {
            return fail(401, "The current password is wrong.");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return fail(400, "Please enter a new password.");
        }
        r.user.put("password", newPassword);
        return ok("Your password has been changed.");
    }

    /** GET user. */
    static JSONObject profile(Store s, Request r) throws JSONException {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"_id", "firstName", "lastName", "emailId", "organisationId", "regionId"}) {
            data.put(key, r.user.opt(key));
        }
        return ok("Profile.").put("data", data);
    }

    /** POST user {organisationId, firstName, lastName, regionId}: also ends the first-time state. */
    static JSONObject updateProfile(Store s, Request r) throws JSONException {
        JSONObject organisation = s.organisation(r.field("organisationId"));
        if (organisation == null) {
            return fail(400, "Please choose your organisation.");
        }
        String regionId = r.field("regionId");
        if (!regionId.isEmpty() && Store.find(Store.list(organisation.getJSONArray("regions")), "_id", regionId) == null) {
            return fail(400, "This region is not part of the organisation.");
        }
        r.user.put("organisationId", organisation.getString("_id"));
        r.user.put("regionId", regionId.isEmpty() ? null : regionId);
        r.user.put("firstName", r.field("firstName"));
        r.user.put("lastName", r.field("lastName"));
        r.user.put("isFirstTimeLogin", false);
        return ok("Your profile has been saved.");
    }

    /** POST changeSettings {settingName: liveevent|feisnews|newmusic, settingValue: boolean}. */
    static JSONObject changeSettings(Store s, Request r) throws JSONException {
        JSONObject settings = r.user.getJSONObject("settings");
        String name = r.field("settingName");
        if (!settings.has(name) || !r.body.has("settingValue")) {
            return fail(400, "Unknown setting.");
        }
        settings.put(name, r.body.getBoolean("settingValue"));
        return ok("Your settings have been saved.");
    }

    // ---- helpers -------------------------------------------------------------------------

    private static JSONObject loggedIn(Store s, JSONObject user, String message) throws JSONException {
        return ok(message).put("access_token", s.newToken(user)).put("data", s.loginData(user));
    }

    private static JSONObject newUser(Store s, String email, String firstName, String lastName) throws JSONException {
        JSONObject settings = new JSONObject().put("liveevent", true).put("feisnews", true).put("newmusic", true);
        JSONObject user = new JSONObject()
                .put("_id", s.newId("user"))
                .put("emailId", email)
                .put("firstName", firstName)
                .put("lastName", lastName)
                .put("isFirstTimeLogin", true)
                .put("purchasedTrackIds", new JSONArray())
                .put("settings", settings);
        s.users.add(user);
        return user;
    }

    /**
     * The plain text of a field the app encrypted, or null when it is missing or not readable
     * with the key.
     */
    private static String decrypt(String cipherText) {
        if (cipherText.isEmpty()) {
            return null;
        }
        try {
            return new CryptLib().decryptCipherTextWithRandomIV(cipherText, BuildConfig.KEY).trim();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
