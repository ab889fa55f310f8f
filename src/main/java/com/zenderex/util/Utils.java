package com.zenderex.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zenderex.R;

import java.io.File;

/**
 * Static helpers shared by the screens: messages, keyboard, input rules, tab tints, HTML text and
 * the DownloadManager requests of the offline downloads.
 */
public class Utils {

    /**
     * Marks a file as still downloading. DownloadCompleteReceiver drops it from the stored path and
     * renames the finished file without it.
     */
    private static final String TEMP_FILE_MARK = "FA_TEMP";

    /**
     * Shows a Snackbar on the view, or on the activity's content view when the view is null. Error
     * messages are red, others green. Nothing is shown for an empty text or when no view is found.
     */
    public static void showSnackBar(Context context, View view, boolean isError, String text) {
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).findViewById(android.R.id.content);
        }
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(),
                isError ? android.R.color.holo_red_dark : android.R.color.holo_green_dark));
        snackbar.show();
    }

    public static void hideSoftKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isValidEmailId(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The rule of R.string.alert_enter_valid_password: 6 to 20 characters, no white space.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * Tint of the selected bottom tab.
     */
    public static ColorStateList getSelectedButtonColorStateList(Context context) {
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorTabSelected));
    }

    /**
     * Tint of the bottom tabs that are not selected.
     */
    public static ColorStateList getUnSelectedButtonColorStateList(Context context) {
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorTabUnselected));
    }

    public static Spanned setFormattedHtmlString(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Enqueues a download of url into
     * {@code <external storage>/.<app_name>/<folder><fileName>FA_TEMP} and returns its
     * DownloadManager id. Media, main image and thumbnail of a track are given the same file name
     * in the folders "media/", "main_image/" and "thumb_image/", so DownloadCompleteReceiver finds
     * the images by swapping the folder in the media path. A leading "/" of fileName is dropped.
     * Only the media file (isMediaFile) shows a progress notification.
     */
    public static long downloadFile(Context context, String url, String folder, String fileName,
                                    String title, String description, boolean isMediaFile) {
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        File destination = new File(Environment.getExternalStorageDirectory(),
                "." + context.getString(R.string.app_name) + "/" + folder + fileName + TEMP_FILE_MARK);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setDestinationUri(Uri.fromFile(destination));
        request.setNotificationVisibility(isMediaFile
                ? DownloadManager.Request.VISIBILITY_VISIBLE
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }
}
