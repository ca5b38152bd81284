/*
 * Formats, parses and shifts dates and date-times in the device's local zone, with US digits.
 */
package com.rennotec.hardsport.ProductList.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Today, yyyy-MM-dd. */
    public static String getCurrentDate() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** The date-time of a millisecond time. */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(millis));
    }

    /** The date (yyyy-MM-dd) days before date. */
    public static String getDateBefore(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            // A parse failure becomes unchecked, with the bad date as its message.
            throw new IllegalArgumentException(date, e);
        }
        // Calendar carries the change across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format.format(calendar.getTime());
    }

    /** The date-time minutes after dateTime. */
    public static String addMinutes(String dateTime, int minutes) {
        try {
            // Long multiplication, since minutes times 60,000 would overflow an int past about
            // 35,791 minutes.
            return formatDateTime(parseDateTime(dateTime) + minutes * 60_000L);
        } catch (ParseException e) {
            throw new IllegalArgumentException(dateTime, e);
        }
    }

    /** The offset of the local zone in seconds, which the band's local clock carries. */
    public static long getZoneOffset() {
        // Taken for the current moment, so it includes daylight saving: at UTC+8 it is 28,800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** A date-time back to milliseconds. */
    public static long parseDateTime(String dateTime) throws ParseException {
        // Read in the local zone, the inverse of formatDateTime.
        return new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime).getTime();
    }
}
