/*
 * Static helpers for formatting prices, counting calendar days between two dates, writing an
 * "H:MM" duration in Chinese units, and testing for ASCII letters.
 */
package com.jalvetix.smeclient.util;

import com.jalvetix.util.PriceDiscountFormat;

import java.util.Calendar;

public class StringUtils {

    public static String convertDoubleToString(double value) {
        return PriceDiscountFormat.getPrice(value);
    }

    /** Calendar days from start to end, time of day ignored. */
    public static int calculateDayDifference(Calendar start, Calendar end) {
        // Both ends are moved to midnight, and the gap is rounded rather than truncated so that a
        // 23- or 25-hour day still counts as 1. For example, 22:00 on one day to 01:00 two days
        // later gives 2.
        return (int) Math.round((dayStart(end) - dayStart(start)) / (24 * 60 * 60 * 1000.0));
    }

    private static long dayStart(Calendar date) {
        // The input is cloned so the caller's Calendar is left unchanged.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** "H:MM" (e.g. "04:28") as "4小时28分". */
    public static String convertDurationDesc(String duration) {
        String[] parts = duration.split(":");
        // A string without exactly one colon is returned unchanged. Non-numeric parts throw
        // NumberFormatException.
        if (parts.length != 2) {
            return duration;
        }
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        // Zero hours drops the hour part, so "00:45" gives "45分". Minutes are not padded, so
        // "04:05" gives "4小时5分".
        return (hours > 0 ? hours + "小时" : "") + minutes + "分";
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
