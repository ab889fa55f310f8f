package com.zenderex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    /**
     * Request code the fragments check in onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 102;

    /**
     * Returns true when reading and writing external storage are both granted. Otherwise asks the
     * fragment to request both (read first), answered in its onRequestPermissionsResult with code
     * 102, and returns false.
     */
    public static boolean getStoragePermission(Activity activity, Fragment fragment) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            fragment.requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
        }
        return granted;
    }
}
