/*
 * Counts the calendar days between two yyyy-MM-dd dates read in the local zone.
 */
package com.rennotec.hardsport.ProductList.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** The days from date to date2 (yyyy-MM-dd): negative when date2 is earlier. */
    public static long daysBetween(String date, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long millis = format.parse(date2).getTime() - format.parse(date).getTime();
        // Rounding absorbs a daylight-saving hour: a 23-hour day is 0.96 days and counts as 1.
        return Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }
}
