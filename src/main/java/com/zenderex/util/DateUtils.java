package com.zenderex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Formats the dates the server sends. The server sends UTC ISO-8601 times such as
 * "2021-03-15T10:30:00.000Z" (milliseconds optional) or plain dates such as "2021-03-15". They are
 * shown in the device's time zone. A text that is not such a date is shown unchanged.
 */
public class DateUtils {

    private static final String[] SERVER_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"};

    /**
     * News date, e.g. "15 Mar 2021".
     */
    public static String getFormattedDate(String serverDate) {
        return format(serverDate, "dd MMM yyyy");
    }

    /**
     * Notification time, e.g. "15 Mar 2021, 10:30 AM".
     */
    public static String getFormattedDateNotificationList(String serverDate) {
        return format(serverDate, "dd MMM yyyy, hh:mm a");
    }

    /**
     * Release date of a track, e.g. "15 Mar 2021".
     */
    public static String getFormattedDateTrackReleasePlayList(String releaseDate) {
        return format(releaseDate, "dd MMM yyyy");
    }

    /**
     * Whole calendar days from the given date to today in the device's time zone: 0 for today, 1
     * for yesterday. A text that is not a date gives -1.
     */
    public static int getDifferenceFromCurrentDate(String serverDate) {
        Date date = parse(serverDate);
        if (date == null) {
            return -1;
        }
        // Rounded, because a day across a daylight saving change is an hour short or long.
        return (int) Math.round((startOfDay(new Date()) - startOfDay(date)) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static String format(String serverDate, String pattern) {
        Date date = parse(serverDate);
        if (date == null) {
            return serverDate;
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        for (String pattern : SERVER_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (pattern.length() > 10) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return format.parse(serverDate);
            } catch (ParseException ignored) {
                // tries the next format
            }
        }
        return null;
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
