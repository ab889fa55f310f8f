/*
 * Checks device connectivity and, when offline, can show a non-cancellable alert whose OK button
 * swaps the fragment in HomeActivity's container. Both isOnline variants return true only for a
 * live, not-finishing activity with an active network. Otherwise they return false, whether or not
 * the dialog appears. The first variant shows the alert whenever asked and opens the downloads
 * screen; the second shows it only for live streaming and opens the user's music list. Showing the
 * dialog does not block, so the false result reaches the caller before the user taps OK.
 */
package com.zenderex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.fragment.DownloadFragment;
import com.zenderex.fragment.UserMusicListFragment;

public class NetworkUtils {

    public static boolean isOnline(Activity context, boolean showAlert, boolean isCouldSync) {
        // A null or finishing activity yields false without any dialog.
        if (context != null && !context.isFinishing()) {
            if (isNetworkAvailable(context)) {
                return true;
            } else {
                if (showAlert) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setTitle(context.getString(R.string.app_name));
                    // Non-cancellable: back presses and outside taps do not close it, so only OK
                    // dismisses it and runs the navigation.
                    dlgAlert.setCancelable(false);
                    dlgAlert.setMessage(context.getString(R.string.alert_offline_internet));
                    dlgAlert.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Navigation happens only from HomeActivity; in any other activity, OK
                            // just dismisses the dialog.
                            if (context instanceof HomeActivity) {
                                Fragment fragment = ((HomeActivity) context)
                                        .getSupportFragmentManager()
                                        .findFragmentById(R.id.container);
                                // Skips the replacement if the container already shows a
                                // DownloadFragment, so tapping OK there does not rebuild it.
                                if (!(fragment instanceof DownloadFragment)) {
                                    DownloadFragment downloadFragment = new DownloadFragment();
                                    Bundle bundle = new Bundle();
                                    // Tells the new fragment it was opened from this offline
                                    // dialog.
                                    bundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", true);
                                    downloadFragment.setArguments(bundle);
                                    ((HomeActivity) context).replaceFragment(R.id.container,
                                            ((HomeActivity) context).getSupportFragmentManager(),
                                            downloadFragment, false);
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    dlgAlert.show();
                }
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ?
                connectivityManager.getActiveNetworkInfo() : null;
        // A network that is still connecting counts as available; a missing ConnectivityManager or
        // no active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isOnline(Activity context, boolean showAlert, boolean isCouldSync, boolean isLiveStreaming) {
        if (context != null && !context.isFinishing()) {
            if (isNetworkAvailable(context)) {
                return true;
            } else {
                if (showAlert) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setTitle(context.getString(R.string.app_name));
                    dlgAlert.setCancelable(false);
                    dlgAlert.setMessage(context.getString(R.string.alert_offline_internet));
                    dlgAlert.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the first variant, the current fragment is not checked, so
                            // UserMusicListFragment replaces the container even if one is already
                            // shown.
                            if (context instanceof HomeActivity) {
                                UserMusicListFragment userMusicListFragment = new UserMusicListFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", true);
                                userMusicListFragment.setArguments(bundle);
                                ((HomeActivity) context).replaceFragment(R.id.container,
                                        ((HomeActivity) context).getSupportFragmentManager(),
                                        userMusicListFragment, false);

                            }
                            dialog.dismiss();
                        }
                    });
                    // With isLiveStreaming false, the dialog is built but never shown, and the
                    // method still returns false.
                    if (isLiveStreaming) {
                        dlgAlert.show();
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }
}
