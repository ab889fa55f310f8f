/*
 * Handles DownloadManager broadcasts: when a download completes, it looks up that download's row
 * by its id. If the row is missing or the status is not successful, it posts a failed
 * DownloadStatus event (only when a pending record exists) and deletes the pending record for the
 * current user. On success it copies the pending DownloadingTrackIdModel into a
 * DownloadTracksModel whose URL and paths are encrypted, links it to a downloaded playlist when
 * one is recorded, shows a local notification, deletes the pending record and posts a success
 * event. Last, it strips "FA_TEMP" from the file's name on disk, and the stored paths already
 * leave that marker out.
 */
package com.zenderex.receivers;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.database.DownloadPlayListModel;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.database.PlayListTracksModel;
import com.zenderex.encryption.CryptLib;
import com.zenderex.util.Events;
import com.zenderex.util.Preference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private String TAG = DownloadCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // A new repository is built for each broadcast; all lookups and deletes below are keyed by
        // the download id together with the current user id from Preference.
        FeisDatabaseRepository feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());

        // An intent with no action makes requireNonNull throw a NullPointerException here, before
        // either branch runs.
        String action = Objects.requireNonNull(intent.getAction());
        if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing extra yields 0, and the query then finds no row, so the empty-row
                // branch below handles it.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);

                // No row means DownloadManager no longer knows this id. The pending record is
                // still looked up first so the failure event can carry its track id, and only then
                // is it deleted.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    Log.e(TAG, "Empty row");
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Empty row in download manager: " + downloadId));
                    // isIdAvailable is used as a count, and any nonzero value means a pending row
                    // exists for this download id and user.
                    if (feisDatabaseRepository.isIdAvailable(downloadId, Preference.getInstance().getUserId()) != 0) {
                        DownloadingTrackIdModel downloadingTrackIdModel = feisDatabaseRepository.getSpecificDownloadingTracksIdById(downloadId, Preference.getInstance().getUserId());

                        EventBus.getDefault().post(new Events.DownloadStatus(downloadingTrackIdModel.getTrackId(), false));

                    }
                    // The delete runs whether or not a pending row was found.
                    feisDatabaseRepository.deleteDownloadingTracksId(downloadId, Preference.getInstance().getUserId());
                    return;
                }

                String filePath = null;
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                Log.d("D", String.valueOf(path));
                // A failed download may have no local URI
                if (path != null) {
                    try {
                        filePath = URLDecoder.decode(path, String.valueOf(StandardCharsets.UTF_8));
                        filePath = filePath.replace("file://", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // The status is read before the cursor is closed, and the close happens before any
                // database work.
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                cursor.close();

                // Every status other than successful, including failed, paused or pending, takes
                // the same failure path as a missing row.
                if (DownloadManager.STATUS_SUCCESSFUL != status) {
                    Log.e(TAG, "Download Failed");
                    FirebaseCrashlytics.getInstance()
                            .recordException(new RuntimeException("Download failed: " + downloadId));
                    if (feisDatabaseRepository.isIdAvailable(downloadId, Preference.getInstance().getUserId()) != 0) {
                        DownloadingTrackIdModel downloadingTrackIdModel = feisDatabaseRepository.getSpecificDownloadingTracksIdById(downloadId, Preference.getInstance().getUserId());

                        EventBus.getDefault().post(new Events.DownloadStatus(downloadingTrackIdModel.getTrackId(), false));

                    }
                    feisDatabaseRepository.deleteDownloadingTracksId(downloadId, Preference.getInstance().getUserId());
                    return;
                }


                // Turns the absolute path into one relative to the primary storage root with the
                // marker removed. For example, "/storage/emulated/0/App/media/SongFA_TEMP.mp3"
                // becomes "/App/media/Song.mp3", which matches the name the file gets after the
                // rename at the end.
                String modifiedPath = filePath.replace("FA_TEMP", "");
                modifiedPath = modifiedPath.replace("/storage/emulated/0", "");

                // A track is saved only when a pending record exists; without one, the database is
                // left untouched but the file is still renamed below.
                if (feisDatabaseRepository.isIdAvailable(downloadId, Preference.getInstance().getUserId()) != 0) {
                    DownloadingTrackIdModel downloadingTrackIdModel = feisDatabaseRepository.getSpecificDownloadingTracksIdById(downloadId, Preference.getInstance().getUserId());

                    DownloadTracksModel model = new DownloadTracksModel();
                    model.setTrackId(downloadingTrackIdModel.getTrackId());
                    // The track URL, and later the track, thumbnail and main image paths, are each
                    // passed through CryptLib with BuildConfig.KEY, so the saved row holds the
                    // returned strings rather than the plain values.
                    String encryptionResult = new CryptLib().encryptPlainTextWithRandomIV(downloadingTrackIdModel.getTrackURl(), BuildConfig.KEY);

                    model.setTrackURl(encryptionResult);
                    model.setLastCategoryName(downloadingTrackIdModel.getLastCategoryName());
                    model.setTrackReleaseDate(downloadingTrackIdModel.getTrackReleaseDate());
                    model.setTrackDuration(downloadingTrackIdModel.getTrackDuration());
                    model.setTrackArtists(downloadingTrackIdModel.getTrackArtists());
                    model.setTrackCategoryName(downloadingTrackIdModel.getTrackCategoryName());
                    model.setTrackSubCategoryName(downloadingTrackIdModel.getTrackSubCategoryName());

                    //------------------Image Updations------------------------


                    Log.d("CP", modifiedPath);
                    Log.d("IMG1", downloadingTrackIdModel.getMainImage());

                    // Image paths are derived by replacing every "media/" in the track path. For
                    // example, "/App/media/Song.mp3" gives "/App/main_image/Song.mp3" and
                    // "/App/thumb_image/Song.mp3".
                    String modifiedMainImage = modifiedPath.replace("media/", "main_image/");
                    String modifiedThumbImage = modifiedPath.replace("media/", "thumb_image/");

                    model.setTrackStoragePath(new CryptLib().encryptPlainTextWithRandomIV(modifiedPath, BuildConfig.KEY));
                    model.setThumbnailImage(new CryptLib().encryptPlainTextWithRandomIV(modifiedThumbImage, BuildConfig.KEY));
                    model.setMainImage(new CryptLib().encryptPlainTextWithRandomIV(modifiedMainImage, BuildConfig.KEY));

                    Log.d("Img", downloadingTrackIdModel.getMainImage());


                    model.setTrackTitle(downloadingTrackIdModel.getTrackTitle());
                    model.setUserID(downloadingTrackIdModel.getUserID());
                    model.setMidi(downloadingTrackIdModel.isMidi());
                    model.setDownloadingTrackId(downloadingTrackIdModel.getDownloadingTrackId());
                    long downloadTrackAutoId = feisDatabaseRepository.insertDownloadTracks(model);
                    // A playlist link is created only when the pending record names a playlist
                    // auto id. That id must parse as an int, or parseInt throws
                    // NumberFormatException.
                    if (downloadingTrackIdModel.getDownloadPlayListAutoId() != null && !downloadingTrackIdModel.getDownloadPlayListAutoId().isEmpty()) {
                        DownloadPlayListModel downloadPlayListModel = feisDatabaseRepository.getPlayListDataForPlayListId(Integer.parseInt(downloadingTrackIdModel.getDownloadPlayListAutoId()));
                        PlayListTracksModel playListTracksModel = new PlayListTracksModel();
                        playListTracksModel.setDownloadingPlayListId(downloadPlayListModel.getDownloadingPlayListId());
                        playListTracksModel.setDownloadPlayListAutoId(downloadPlayListModel.getDownloadPlayListAutoId());
                        playListTracksModel.setDownloadTrackId((int) downloadTrackAutoId);
                        playListTracksModel.setTrackId(downloadingTrackIdModel.getTrackId());
                        playListTracksModel.setOrdinalPosition(downloadingTrackIdModel.getOrdinalPosition());

                        feisDatabaseRepository.insertPlayListTrack(playListTracksModel);
                        // The last argument tells HomeActivity whether the tap came from a
                        // standalone track download (true) or a playlist track (false).
                        generateLocalNotification(context, String.format("%s was downloaded successfully!", downloadingTrackIdModel.getTrackTitle()), false);


                    } else {
                        generateLocalNotification(context, String.format("%s was downloaded successfully!", downloadingTrackIdModel.getTrackTitle()), true);
                    }

                    // The pending record is removed only after the track and any playlist link are
                    // inserted, and the success event is posted last so listeners see the saved
                    // rows.
                    feisDatabaseRepository.deleteDownloadingTracksId(downloadId, Preference.getInstance().getUserId());

                    EventBus.getDefault().post(new Events.DownloadStatus(downloadingTrackIdModel.getTrackId(), true));

                }

                //--- To Rename File PATH--//
                Log.d("DP", filePath.toString());
                // For "/storage/emulated/0/App/media/SongFA_TEMP.mp3", lastIndexOf gives
                // "/SongFA_TEMP.mp3", substring(1) leaves "SongFA_TEMP.mp3", and removing that
                // name gives the folder "/storage/emulated/0/App/media/". replace removes every
                // occurrence of the name in the path.
                String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
                fileName = fileName.substring(1);//Extracted File Name From Path
                String folderPath = filePath.replace(fileName, "");
                File downloadedFile = new File(folderPath, fileName);
                File renamedFile = new File(folderPath, fileName.replace("FA_TEMP", ""));

                // renameTo returns false instead of throwing when it fails, and the result is only
                // logged.
                boolean success = downloadedFile.renameTo(renamedFile);
                Log.d("RP", String.valueOf(success));

        } else if (action.equalsIgnoreCase(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Log.e(TAG, "Download Notification Clicked :" );
        }

    }

    /**
     * Shows a "Download Finished" notification whose expanded text is the given message and whose
     * tap opens HomeActivity with extras marking it as coming from this receiver.
     */
    private void generateLocalNotification(Context context, String data, boolean isFromDownloadTracks) {

        // The current time cast to int serves as both the pending-intent request code and the
        // notification id, so each call posts its own notification. Two calls in the same
        // millisecond share an id, and the later one replaces the earlier.
        int mRequestCode = (int) System.currentTimeMillis();


        Intent intent = new Intent(context, HomeActivity.class);
        // With these flags, if HomeActivity is already in the task, the activities above it are
        // cleared and the existing instance receives the intent instead of a new one being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("BUNDLE_IS_FROM_PUSH_NOTIFICATION", true);
        intent.putExtra("BUNDLE_IS_FROM_DOWNLOAD_RECEIVER", true);
        intent.putExtra("BUNDLE_IS_FROM_DOWNLAOD_TRACKS", isFromDownloadTracks);



        // Each notification has its own request code, so FLAG_UPDATE_CURRENT does not give an
        // earlier notification's pending intent the extras of the latest one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mRequestCode /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The same channel id is used by the builder and by the channel created for Android O and
        // later, so notifications land in that channel.
        String channelId = context.getString(R.string.notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder.setContentTitle(context.getString(R.string.app_name)).setContentText("Download Finished")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(data))
                .setColor(ContextCompat.getColor(context, R.color.colorLoginBox))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notifiaction_logo)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes nothing except its name, so this
            // is safe to call on every notification.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The notification is dismissed when the user taps it.
        notificationBuilder.setAutoCancel(true);
        if (notificationManager != null) {
            notificationManager.notify(mRequestCode /* ID of notification */, notificationBuilder.build());
        }

    }


}
