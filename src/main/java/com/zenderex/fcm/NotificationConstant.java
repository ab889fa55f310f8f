/*
 * Key names shared by the FCM data payload and the map extra sent to HomeActivity; the last two
 * are written locally by the messaging service.
 */
package com.zenderex.fcm;

public class NotificationConstant {

    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String POST_TYPE = "postType";
    public static final String POST_ID = "postId";
    public static final String USER_ID = "userId";
    public static final String BADGE_COUNTS = "badgeCounts";
    /**
     * Holds the int id used with notify(), stored as a string.
     */
    public static final String NOTIFICATION_ID = "notification_id";

    public static final String CURRENT_TIME_MILLISECONDS = "current_time_milliseconds";

}
