package com.zenderex.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.example.android.uamp.media.MusicService;
import com.zenderex.AppCase;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The host's part in the download jobs: the device's primary storage, the system's download
 * manager (which fetches a request and tells the app's manifest receiver), the permission prompt
 * and the notification shade.
 *
 * Primary storage: on a device the app's files live under /storage/emulated/0, the path the app
 * hard-codes; the host gives its external storage that path, empty at the start of each test.
 */
public abstract class DownloadCase extends AppCase {

    static final String PRIMARY_STORAGE = "/storage/emulated/0";
    /** The download ids whose end the system has broadcast. */
    static final Set<Long> ended = new HashSet<>();

    @Before
    public void primaryStorage() throws IOException {
        ended.clear();
        Path storage = Paths.get(PRIMARY_STORAGE);
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    // ---- the permission prompt ----

    /** The user answers the storage prompt the app raised: the system's prompt returns the
     * answer to the activity, which hands it to the fragment that asked. */
    static void answerStoragePrompt(Activity activity, boolean allow) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission prompt", prompt);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    protected static void allowStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- the system's download manager ----

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The requests the app has enqueued so far, by id (this host's ids start at 0). */
    static List<DownloadManager.Request> requests() {
        List<DownloadManager.Request> list = new ArrayList<>();
        for (long id = 0; downloads().getRequest(id) != null; id++) {
            list.add(downloads().getRequest(id));
        }
        return list;
    }

    static ShadowDownloadManager.ShadowRequest request(long id) {
        return Shadow.extract(downloads().getRequest(id));
    }

    /**
     * Runs a request as the system does: fetches its URL into the destination it names, then
     * tells the app's receiver. This host's network has only the backend replacement: a request
     * for another host, or one the server refuses, fails. Returns the saved file under the name the
     * app gives it once done, or null.
     */
    static File complete(long id) throws IOException {
        ShadowDownloadManager.ShadowRequest request = request(id);
        request.setStatus(DownloadManager.STATUS_FAILED);
        if (request.getUri().toString().startsWith(ApiServer.start())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            if (connection.getResponseCode() == 200) {
                File file = new File(request.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
            connection.disconnect();
        }
        finish(id);
        return request.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                ? new File(request.getDestination().getPath().replace("FA_TEMP", "")) : null;
    }

    /** The system gives up on a request (the connection was lost) and tells the app. */
    static void fail(long id) {
        request(id).setStatus(DownloadManager.STATUS_FAILED);
        finish(id);
    }

    /** The system's broadcast to the app when a download ends, whatever its outcome. */
    static void finish(long id) {
        ended.add(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /** Completes every request the app has enqueued that has not ended yet, in order; returns the files saved. */
    protected static List<File> completeAll() throws IOException {
        List<File> saved = new ArrayList<>();
        for (long id = 0; id < requests().size(); id++) {
            File file = ended.contains(id) ? null : complete(id);
            if (file != null) {
                saved.add(file);
            }
        }
        return saved;
    }

    // ---- the notification shade ----

    /** The notifications in the shade, oldest first. */
    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = new ArrayList<>(shadowOf(manager).getAllNotifications());
        all.sort(Comparator.comparingLong(notification -> notification.when));
        return all;
    }

    static String bigText(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    static List<String> bigTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification notification : notifications()) {
            texts.add(bigText(notification));
        }
        return texts;
    }

    /** The user taps a notification: the system hands its intent to the home screen, which is on
     * top (a single-top activity gets it through onNewIntent). */
    static void open(HomeActivity home, Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(home, intent);
        idle();
    }

    /** The local file or URL the media session's player was handed for the current item. */
    static String playing() {
        return MusicService.Companion.getInstance().getExoPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Where the request's file is to be saved. */
    static Uri destination(long id) {
        return request(id).getDestination();
    }
}
