/*
 * Handles Firebase token-refresh callbacks by turning the result of
 * FirebaseInstanceId.getInstance().getInstanceId() into a string and writing it to the error log
 * under this class's simple name.
 */
package com.zenderex.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Logs the FCM instance id when the token is refreshed.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getInstanceId().toString();

        Log.e(TAG, "FCM Token: " + token);

    }
}
