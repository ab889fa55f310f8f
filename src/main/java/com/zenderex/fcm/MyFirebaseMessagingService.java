/*
 * Turns incoming Firebase Cloud Messaging messages into an in-app broadcast and, when they carry a
 * notification part that should be shown, a system notification. onMessageReceived logs the data
 * payload and passes it, with the notification part, to sendMyNotification. That method logs
 * selected keys, sends a local "notification" broadcast and then calls generateLocalNotification.
 * The last step stamps the data map with the current time and a notification id, packs a copy into
 * an intent for HomeActivity, and posts the notification on a channel whose id comes from
 * resources.
 */
package com.zenderex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FB";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("FCM","----------------onMessageReceived FROM SERVER ------------------------");
        Log.e("FCM",remoteMessage.getData()+"");


        // Both the broadcast and the system notification depend on this check; a message without
        // data only logs an error.
        if (remoteMessage.getData() != null)
        {
                sendMyNotification(remoteMessage.getData(), remoteMessage.getNotification());
        }else {
            Log.e("ErrorData","remoteMessage.getData()");
        }
    }

    private void sendMyNotification(Map<String, String> data, RemoteMessage.Notification notification) {

        // Missing keys are logged as null; these values are only logged and do not decide what
        // happens next.
        Log.e(TAG, "Type  " + data.get(NotificationConstant.POST_TYPE));
        Log.e(TAG, "Id    " + data.get(NotificationConstant.POST_ID));
        Log.e(TAG, "BADGE_COUNTS    " + data.get(NotificationConstant.BADGE_COUNTS));
        Log.e(TAG, "---------------------------------");

        // Sent with no extras for every message that gets this far, so in-process receivers
        // registered for the "notification" action learn that something arrived even when no
        // system notification is shown.
        Intent notificationBroadcast = new Intent("notification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(notificationBroadcast);

        // Data-only messages (null notification part) and messages titled exactly "Session
        // Expired" get no system notification; the comparison is case-sensitive and cannot throw
        // on a null title because the literal is the receiver.
        if (notification != null && !"Session Expired".equals(notification.getTitle()))
            generateLocalNotification(data, notification.getBody(), HomeActivity.class);


    }

    private void generateLocalNotification(Map<String, String> data, String messageBody, Class<?> clazz) {

        // The millisecond clock truncated to int serves as both the notification id and the
        // pending-intent request code; two messages handled in the same millisecond get the same
        // id, so the second replaces the first.
        int notifyId = (int) System.currentTimeMillis();

        // Both entries are added before the copy below, so HomeActivity receives the arrival time
        // and the same id that is passed to notify().
        data.put(NotificationConstant.CURRENT_TIME_MILLISECONDS, String.valueOf(System.currentTimeMillis()));
        data.put(NotificationConstant.NOTIFICATION_ID, String.valueOf(notifyId));

        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity at the top of its task instead
        // of stacking a new one; that instance then receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Copied into a HashMap because putExtra needs a Serializable value and the Map interface
        // is not one.
        intent.putExtra("BUNDLE_KEY_NOTIFICATION", new HashMap<>(data));
        intent.putExtra("BUNDLE_IS_FROM_PUSH_NOTIFICATION", true);
        // Each notification has its own request code, so FLAG_UPDATE_CURRENT does not give an
        // earlier notification's pending intent the extras of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The same id names the builder's channel and the channel created below, so on API 26+ the
        // notification posts to a channel that exists.
        String channelId = getString(R.string.notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setColor(ContextCompat.getColor(this, R.color.colorLoginBox))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notifiaction_logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { //notification channels are required from api version 26
            // Repeating this for every message re-registers the same id, and Android keeps the
            // existing channel's importance.
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Tapping the notification both fires the pending intent and removes the notification from
        // the shade.
        notificationBuilder.setAutoCancel(true);

        if (notificationManager != null) {
            // The id matches the notification_id entry stored in the data extra.
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }
}
