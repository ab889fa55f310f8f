/*
 * Wraps one private SharedPreferences file, named by the app_name string, that holds the user's
 * id, names, access token, subscription state, live event, news and new music values, and other
 * flags. A single lazily created instance comes from getInstance, which opens the file through the
 * FeisApp application object, so that object must exist first. Every value is a string with an
 * empty-string default, including flag-like values such as first-time or social-login state, so
 * callers compare text rather than booleans. Writes use apply(), which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.zenderex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenderex.FeisApp;
import com.zenderex.R;

public class Preference {

    /* Shared Preference Keys */
    private final String PREFERENCE_USER_ID = "USER_ID";
    private final String PREFERENCE_USER_FIRST_NAME = "USER_FIRST_NAME";
    private final String PREFERENCE_USER_SUBSCRIBED = "USER_SUBSCRIBED";
    private final String PREFERENCE_USER_LAST_NAME = "USER_LAST_NAME";
    /**
     * The only public instance key; it has no dedicated accessor, so it is reached through getData
     * and setData.
     */
    public final String PREFERENCE_USER_IS_LOGIN = "USER_IS_LOGIN";
    private final String PREFERENCE_ACCESS_TOKEN = "ACCESS_TOKEN";
    private final String PREFERENCE_IS_FIRST_TIME = "PREFERENCE_IS_FIRST_TIME";
    private final String PREFERENCE_ORGANISATION_LIST = "PREFERENCE_ORGANISATION_LIST";
    private final String PREFERENCE_SETTINGS_DATA = "PREFERENCE_SETTINGS_DATA";
    private final String PREFERENCE_IS_FCM_TOKEN_UPDATED = "IS_FCM_TOKEN_UPDATED";
    private final String PREFERENCE_VALUE_LIVE_EVENT = "PREFERENCE_VALUE_LIVE_EVENT";
    private final String PREFERENCE_VALUE_FEIS_NEWS = "PREFERENCE_VALUE_FEIS_NEWS";
    private final String PREFERENCE_VALUE_NEW_MUSIC = "PREFERENCE_VALUE_NEW_MUSIC";
    private final String PREFERENCE_VALUE_SUBSCRIPTION = "PREFERENCE_VALUE_SUBSCRIPTION";
    private final String PREFERENCE_VALUE_IS_SOCIL_LOGIN = "PREFERENCE_VALUE_IS_SOCIL_LOGIN";


    /**
     * Static, unlike the other keys, so it can be named as Preference.PREFERENCE_LANG_ID without
     * an instance; it also has no dedicated accessor.
     */
    public static final String PREFERENCE_LANG_ID = "LANG_ID";
    private static Preference preference;
    private SharedPreferences sharedPreferences;

    private Preference() {
        // The app_name string doubles as the file name, so changing that resource points the app
        // at a new, empty file, and earlier values are no longer read.
        sharedPreferences = FeisApp.getInstance().getSharedPreferences(FeisApp.getInstance().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static Preference getInstance() {
        // Created on the first call and reused afterwards, so all callers share one
        // SharedPreferences handle.
        if (preference == null) {
            preference = new Preference();
        }
        return preference;
    }

    //=====================================Get & Set UserID=================================================//
    public String getUserId() {
        // Returns an empty string when no id was stored, or after clearAllPreferenceData.
        return sharedPreferences.getString(PREFERENCE_USER_ID, "");
    }

    public void setUserId(String userId) {
        sharedPreferences.edit().putString(PREFERENCE_USER_ID, userId).apply();
    }

    //=====================================Get & Set Access token=================================================//
    public String getAccessToken() {
        return sharedPreferences.getString(PREFERENCE_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        // apply() returns before the disk write finishes, but a getAccessToken() call right after
        // already sees the new value.
        sharedPreferences.edit().putString(PREFERENCE_ACCESS_TOKEN, token).apply();
    }
 public String getIsFirstTime() {
        // Stored as text, so a check of this flag must compare against whatever string the setter
        // was given; an unset value reads as an empty string.
        return sharedPreferences.getString(PREFERENCE_IS_FIRST_TIME, "");
    }
 public void setIsFirstTime(String status) {
        sharedPreferences.edit().putString(PREFERENCE_IS_FIRST_TIME, status).apply();
    }
   public String getIsSubscribed() {
        return sharedPreferences.getString(PREFERENCE_USER_SUBSCRIBED, "");
    }
 public void setIsSubscribed(String status) {
        sharedPreferences.edit().putString(PREFERENCE_USER_SUBSCRIBED, status).apply();
    }
   public String getSubscriptionDetails() {
        return sharedPreferences.getString(PREFERENCE_VALUE_SUBSCRIPTION, "");
    }
 public void setSubscriptionDetails(String status) {
        sharedPreferences.edit().putString(PREFERENCE_VALUE_SUBSCRIPTION, status).apply();
    }



    //=====================================Get & Set UserName=================================================//

    public String getUserFirstName() {
        return sharedPreferences.getString(PREFERENCE_USER_FIRST_NAME, "");
    }

    public void setUserFirstName(String userName) {
        sharedPreferences.edit().putString(PREFERENCE_USER_FIRST_NAME, userName).apply();
    }

    public String getUserLastName() {
        return sharedPreferences.getString(PREFERENCE_USER_LAST_NAME, "");
    }

    public void setUserLastName(String userName) {
        sharedPreferences.edit().putString(PREFERENCE_USER_LAST_NAME, userName).apply();
    }

    //=====================================Set String preference=================================================//
    public void setData(String key, String value) {
        // Writes under any caller-chosen key in the same file, so a key that matches one of the
        // constants above overwrites that field.
        sharedPreferences.edit().putString(key, value).apply();
    }

    //=====================================Get String preference=================================================//
    public String getData(String key, String defaultValue) {
        // Unlike the named getters, the caller chooses the default returned when the key is
        // missing.
        return sharedPreferences.getString(key, defaultValue);
    }


    public String getOrganisation() {
        return sharedPreferences.getString(PREFERENCE_ORGANISATION_LIST,"");
    }

    public void setOrganisation(String organisationList) {
        sharedPreferences.edit().putString(PREFERENCE_ORGANISATION_LIST,organisationList).apply();
    }
    public String getLiveevent() {
        return sharedPreferences.getString(PREFERENCE_VALUE_LIVE_EVENT,"");
    }

    public void setLiveevent(String liveEvent) {
        sharedPreferences.edit().putString(PREFERENCE_VALUE_LIVE_EVENT,liveEvent).apply();
    }
    
    public String getFeisnews() {
        return sharedPreferences.getString(PREFERENCE_VALUE_FEIS_NEWS,"");
    }

    public void setFeisnews(String feisNews) {
        sharedPreferences.edit().putString(PREFERENCE_VALUE_FEIS_NEWS,feisNews).apply();
    }
    public String getNewmusic() {
        return sharedPreferences.getString(PREFERENCE_VALUE_NEW_MUSIC,"");
    }

    public void setNewmusic(String newMusic) {
        sharedPreferences.edit().putString(PREFERENCE_VALUE_NEW_MUSIC,newMusic).apply();
    }

    public String getIsSocialLogin() {
        return sharedPreferences.getString(PREFERENCE_VALUE_IS_SOCIL_LOGIN,"");
    }

    public void setIsSocialLogin(String isSocialLogin) {
        sharedPreferences.edit().putString(PREFERENCE_VALUE_IS_SOCIL_LOGIN,isSocialLogin).apply();
    }




    public void clearAllPreferenceData() {
        // Removes every key in the file, including the user id, the token and LANG_ID, so all
        // getters fall back to their defaults afterwards.
        sharedPreferences.edit().clear().apply();
    }

}
