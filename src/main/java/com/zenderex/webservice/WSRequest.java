/*
 * Builds the JSON request bodies passed to WSCallback. Each builder puts its arguments into a
 * JSONObject under WSConstants keys, serializes it and wraps the string through
 * getRequestBodyFromString. Every builder catches JSONException, prints it and returns null.
 * Retrofit rejects a null @Body with IllegalArgumentException when the request is built. A null
 * argument drops its key, because JSONObject.put with a null value removes the mapping:
 * getLoginRequest("x", "pw", "Android", null) yields
 * {"emailId":"x","password":"pw","deviceType":"Android"}.
 */
package com.zenderex.webservice;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zenderex.webservice.WSConstants.*;

/**
 * Holds only static builders and no fields, so calls share no state and can run in any order.
 */
public class WSRequest {


    /**
     * Labels the body text/plain, not JSON; with no charset given, OkHttp 3 encodes the string as
     * UTF-8 and appends charset=utf-8 to the Content-Type.
     */
    public static RequestBody getRequestBodyFromString(String str) {
        return RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), str);
    }

    /**
     * Sends only emailId and password; device type and token are added by getLoginRequest, not
     * here.
     */
    public static RequestBody getRegistrationRequest(String emailBody, String passwordBody) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_EMAIL, emailBody);
            jsonObject.put(WS_PARAM_PASSWORD, passwordBody);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same emailId and password keys as registration, plus deviceType and deviceToken.
     */
    public static RequestBody getLoginRequest(String emailBody, String passwordBody, String deviceType, String deviceToken) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_EMAIL, emailBody);
            jsonObject.put(WS_PARAM_PASSWORD, passwordBody);
            jsonObject.put(WS_PARAM_DEVICE_TYPE,deviceType);
            jsonObject.put(WS_PARAM_DEVICE_TOKEN,deviceToken);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All four values are strings, including regionId, and the organisation key is spelled
     * organisationId.
     */
    public static RequestBody getCompleteProfileRequest(String organisationId, String firstName, String lastName,String regionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_ORGANIZATION_ID, organisationId);
            jsonObject.put(WS_PARAM_FIRST_NAME, firstName);
            jsonObject.put(WS_PARAM_LAST_NAME, lastName);
            jsonObject.put(WS_PARAM_REGION_ID, regionId);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces a single-key object; a null emailBody yields the empty object {}.
     */
    public static RequestBody forgotPasswordRequest(String emailBody) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_EMAIL, emailBody);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The boxed Boolean becomes a JSON true or false rather than a string; null omits
     * isAutoVerified entirely.
     */
    public static RequestBody checkVersionRequest(Boolean isAutoVerified, String version) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_AUTOVERIFIED, isAutoVerified);
            jsonObject.put(WS_PARAM_VERSION, version);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * oldPassword and newPassword are sent as given; no comparison or checks happen here.
     */
    public static RequestBody getChangePasswordRequest(String oldPassword, String newPassword) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_OLD_PASSWORD, oldPassword);
            jsonObject.put(WS_PARAM_NEW_PASSWORD, newPassword);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null googleId or facebookId drops its key, so a body can carry just one of googleId and
     * fbId.
     */
    public static RequestBody getSocialLoginRequest(String firstNameBody,
                                                    String lastNameBody,
                                                    String emailIdBody,
                                                    String googleId,
                                                    String facebookId,
                                                    String deviceType,
                                                    String deviceToken) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_FIRST_NAME, firstNameBody);
            jsonObject.put(WS_PARAM_LAST_NAME, lastNameBody);
            jsonObject.put(WS_PARAM_EMAIL, emailIdBody);
            jsonObject.put(WS_PARAM_GOOGLE_ID, googleId);
            jsonObject.put(WS_PARAM_FACEBOOK_ID, facebookId);
            jsonObject.put(WS_PARAM_DEVICE_TYPE, deviceType);
            jsonObject.put(WS_PARAM_DEVICE_TOKEN, deviceToken);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The JSONArray nests as a real array inside the object, not as an escaped string.
     */
    public static RequestBody syncPurchaseToken(String _idBody, JSONArray receiptListBody) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_ID, _idBody);
            jsonObject.put(WS_PURCHASE_RECEIPT_LIST, receiptListBody);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * userID goes under _id, the same key syncPurchaseToken uses, with the receipt as a plain
     * string beside the transaction fields.
     */
    public static RequestBody getUserSubcribeForPlan(String userID, String deviceToken, String transactionId, String purchaseType, String receipt, String deviceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_ID, userID);
            jsonObject.put(WS_PARAM_DEVICE_TOKEN, deviceToken);
            jsonObject.put(WS_TRANSACTION_ID, transactionId);
            jsonObject.put(WS_PURCHASE_TYPE, purchaseType);
            jsonObject.put(WS_PARAM_DEVICE_TYPE, deviceType);
            jsonObject.put(WS_PURCHASE_RECEIPT, receipt);
            Log.d("PplI", userID);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses mailId and message rather than emailId, so the feedback body does not share the login
     * key.
     */
    public static RequestBody getUserAddFeedbackRequest(String emailBody, String addFeedbackDescription) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_EMAIL_CONTACT, emailBody);
            jsonObject.put(WS_PARAM_MESSAGE_CONTACT, addFeedbackDescription);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RequestBody getCmsDetailRequest(String cid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_VALUE_CID, cid);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * usersID is sent under the key userId and the playlist name under name.
     */
    public static RequestBody getCreatePlaylistRequest(String playlistName, String usersID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_VALUE_PLAYLIST_NAME, playlistName);
            jsonObject.put(WS_PARAM_VALUE_PLAYLIST_USER_ID, usersID);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Carries both names plus the id under lowercase playlistid, unlike the playlistId key used
     * when adding a track.
     */
    public static RequestBody getRenamePlaylistRequest(String oldPlaylistName, String newPlaylistName, String playlistID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_VALUE_PLAYLIST_OLD_NAME, oldPlaylistName);
            jsonObject.put(WS_PARAM_VALUE_PLAYLIST_NEW_NAME, newPlaylistName);
            jsonObject.put(WS_PARAM_VALUE_PLAYLIST_ID, playlistID);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Body for the PUT addTrackToPlayList request, with playlistId and trackId as strings.
     */
    public static RequestBody getAddTrackToPlaylistRequest(String playlistID, String trackID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_VALUE_TRACKLIST_PLAYLIST_ID_TO_ADD, playlistID);
            jsonObject.put(WS_PARAM_VALUE_TRACKLIST_TRACK_ID_TO_ADD, trackID);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * settingValue becomes a JSON boolean; a null Boolean removes it and leaves only settingName.
     */
    public static RequestBody getChangeSettingRequest(String settingName, Boolean settingValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_VALUE_SETTING_NAME, settingName);
            jsonObject.put(WS_PARAM_VALUE_SETTING_VALUE, settingValue);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as getUserSubcribeForPlan, except the first key is trackId instead of _id.
     */
    public static RequestBody getUserPurchaseTrack(String trackId, String deviceToken, String transactionId, String purchaseType, String receipt, String deviceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WS_PARAM_TRACK_ID, trackId);
            jsonObject.put(WS_PARAM_DEVICE_TOKEN, deviceToken);
            jsonObject.put(WS_TRANSACTION_ID, transactionId);
            jsonObject.put(WS_PURCHASE_TYPE, purchaseType);
            jsonObject.put(WS_PARAM_DEVICE_TYPE, deviceType);
            jsonObject.put(WS_PURCHASE_RECEIPT, receipt);
            return getRequestBodyFromString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
