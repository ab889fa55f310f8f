/*
 * Feeds messages to the app's Firebase messaging service as FCM would, then inspects what the
 * NotificationManager shadow recorded. One test checks the app-name title, the big-text body, and
 * that the content intent starts HomeActivity on the notification list. Another checks that two
 * messages give two notifications, each carrying its own id. A third checks that session-expired
 * and data-only messages post nothing. receive builds the message bundle, hands it to a fresh
 * service instance and lets the main looper run.
 */
package com.zenderex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.fcm.MyFirebaseInstanceIDService;
import com.zenderex.fcm.MyFirebaseMessagingService;
import com.zenderex.fcm.NotificationConstant;
import com.zenderex.fragment.NotificationsListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

public class PushNotificationTest extends HomeCase {

    private static final String BODY = "New practice tracks are in the music library.";

    @Test
    public void aPushShowsANotificationThatOpensTheNotificationList() throws Exception {
        signIn(EMAIL, PASSWORD);
        receive("Practice news", BODY);

        List<Notification> shown = notifications().getAllNotifications();
        // Exactly one notification must be posted for one message.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(BODY, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Later, with the app off screen, the user taps it: the system sends its PendingIntent and
        // starts the activity it names.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs the activity from create through resume. The idle call then lets posted
        // work finish before the top fragment is checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        idle();
        assertEquals(NotificationsListFragment.class, top(home).getClass());
        waitUntil("the notifications", () -> rows(home, R.id.fragment_notification_list_rvNotificationList) > 0);
        assertEquals("Notifications", home.getTitle().toString());
    }

    @Test
    public void eachOfTwoNotificationsOpensWithItsOwnMessage() throws Exception {
        receive("Practice news", BODY);
        Thread.sleep(5); // a later message: the app numbers its notifications by the clock's milliseconds
        receive("Practice news", "The live event starts at eight.");

        StatusBarNotification[] shown = manager().getActiveNotifications();
        assertEquals(2, shown.length);
        for (StatusBarNotification notification : shown) {
            notification.getNotification().contentIntent.send();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The started intent carries the message as a serializable Map. Its id entry must
            // equal the id the notification was posted under, so each PendingIntent holds its own
            // message.
            Map<?, ?> message = (Map<?, ?>) started.getSerializableExtra("BUNDLE_KEY_NOTIFICATION");
            assertEquals(String.valueOf(notification.getId()), message.get(NotificationConstant.NOTIFICATION_ID));
        }
    }

    @Test
    public void sessionExpiredAndDataOnlyMessagesShowNoNotification() {
        // A notification titled "Session Expired" must post nothing, and neither may the data-only
        // message that follows.
        receive("Session Expired", "Please log in again.");
        receive(null, null);
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void aTokenRefreshDoesNoHarm() {
        // It only logs (a Task's text, not the token); the token reaches the server at sign-in.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }

    /** Hands the messaging service a message as FCM does; a null title makes it data-only. */
    private static void receive(String title, String body) {
        Bundle message = new Bundle();
        // Every message carries postType "news", including data-only ones.
        message.putString("postType", "news");
        if (title != null) {
            // The "gcm.n.e" flag together with the gcm.notification keys gives the RemoteMessage a
            // notification part. When the title is null, only the data keys remain.
            message.putString("gcm.n.e", "1");
            message.putString("gcm.notification.title", title);
            message.putString("gcm.notification.body", body);
        }
        // A new service instance is created for every message, as the system does for each
        // delivery here.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        idle();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static NotificationManager manager() {
        // Both helpers read the application's real NotificationManager, so the shadow sees what
        // the service posted.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
