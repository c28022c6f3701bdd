/*
 * Static date and time helpers built on SimpleDateFormat, mostly converting between the
 * "yyyy-MM-dd HH:mm:ss" string form, epoch milliseconds and display strings. A fresh formatter is
 * created on every call, so no formatter is shared between threads. formatTimestamp and
 * getCurrentDateFormatted take their pattern from PrefsStore, and parseUtcTimeMillis adds an
 * offset read through AppUtilsKt. All methods but getTimeZoneId catch their parse or format
 * failures and return 0 or an empty string, so callers must treat those values as failure.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.data.PrefsStore;

public final class DateHelper {
    /**
     * Returns the percentage of the interval still remaining. With start 0, end 100 and now 25, it
     * gives (100-25)*100/100 = 75. Before the start it gives 100, and at or after the end, or for
     * an empty or inverted interval, it gives 0. Both timestamps must be epoch milliseconds, since
     * they are compared with currentTimeMillis.
     */
    public static final int getProgressPercent(long startTimestamp, long endTimestamp) {
        try {
            long current = System.currentTimeMillis();
            return (startTimestamp >= endTimestamp || current >= endTimestamp)
                    ? 0
                    : (current > startTimestamp)
                    ? (int) ((endTimestamp - current) * 100L / (endTimestamp - startTimestamp))
                    : 100;
        } catch (Exception e) {
            // Ignored
        }
        return 0;
    }

    public static final long getDaysSince(@Nullable String createdData) {
        try {
            Calendar calendar = Calendar.getInstance();
            Date todayDate = calendar.getTime();
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date validDate = dates.parse(createdData);
            // Because the difference is absolute, a future time counts the same as an equal
            // distance in the past. The division truncates, so 36 hours gives 1 day. Null or
            // unparsable input reaches the catch and returns 0.
            long realDayLeft = Math.abs(todayDate.getTime() - validDate.getTime());
            long diff = realDayLeft / (1000 * 60 * 60 * 24);
            Log.e("HERE", "HERE: " + diff);
            return diff;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static final long getMinutesBetween(
            @NotNull String startTimeStamp,
            @NotNull String endTimeStamp
    ) {
        long minutes = 0L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {
            Date endTime = simpleDateFormat.parse(endTimeStamp);
            Date startTime = simpleDateFormat.parse(startTimeStamp);

            // Each step truncates: stamps 119 seconds apart give 119000 ms, then 119 s, then 1
            // minute. An end before the start gives a negative count, and a parse failure leaves
            // 0.
            long differenceMillis = endTime.getTime() - startTime.getTime();
            long differenceSeconds = differenceMillis / 1000;
            minutes = differenceSeconds / 60;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    @NotNull
    public static final String getCurrentDateTime() {
        String formattedDateTime;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat mdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            formattedDateTime = mdFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            formattedDateTime = "";
        }
        return formattedDateTime;
    }

    @NotNull
    public static final String formatTimestamp(long timestamp) {
        String formattedDate;
        String timeFormat = PrefsStore.INSTANCE.getTimeFormat();
        try {
            // An unusable pattern from PrefsStore makes this constructor throw, and the catch
            // turns that into an empty string.
            SimpleDateFormat formatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
            formattedDate = formatter.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            formattedDate = "";
        }
        return formattedDate;
    }

    @NotNull
    public static final String getCurrentDateFormatted() {
        String formattedDate;
        String timeFormat = PrefsStore.INSTANCE.getTimeFormat();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            formattedDate = formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            formattedDate = "";
        }
        return formattedDate;
    }

    @NotNull
    public static final String reformatDate(@NotNull String date) {
        String finalDate;
        try {
            // Parsing stops after the yyyy-MM-dd part, so a trailing time is ignored. The output
            // uses the device locale, so the month abbreviation follows the current language.
            SimpleDateFormat oldTFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date dates = oldTFormat.parse(date);

            SimpleDateFormat currentTFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            finalDate = currentTFormat.format(dates);
        } catch (Exception e) {
            finalDate = "";
        }
        return finalDate;
    }

    @NotNull
    public static final String getTimeZoneId() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        return tz.getID();
    }

    @Nullable
    public static final String formatDateWithColon(@NotNull String startDate) {
        String outputText = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        String inputText = startDate;
        try {
            // A parse failure leaves outputText as the empty string it started with.
            outputText = outputFormat.format(inputFormat.parse(inputText));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputText;
    }

    public static final long parseUtcTimeMillis(@Nullable String str) {
        if (str == null || str.length() == 0) {
            return 0L;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // The string is read as UTC, and then a fixed 10800000 ms and the settings offset are
            // added, so the result is not the plain UTC instant. Null, empty or unparsable input
            // returns 0.
            dateFormat.setTimeZone(timeZone);
            Date date = dateFormat.parse(str);
            long parsedMillis = date != null ? date.getTime() : 0L;
            return (parsedMillis + 10800000) + AppUtilsKt.getTimeOffsetFromSettings();
        } catch (Exception e) {
            return 0L;
        }
    }

    @NotNull
    public static final String getNowDateTime() {
        String nowDate;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            nowDate = formatter.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            nowDate = "";
        }
        return nowDate;
    }

    @NotNull
    public static final String convertUtcToLocalDate(@NotNull String givenTime) {
        String returnData = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dates = simpleDateFormat.parse(givenTime);

            SimpleDateFormat currentTFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The date is written in the device's zone, so a late UTC time can move to the next
            // day east of UTC; for example, 23:30 UTC at UTC+2 becomes the following date.
            currentTFormat.setTimeZone(TimeZone.getTimeZone(DateHelper.getTimeZoneId()));
            returnData = currentTFormat.format(dates);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }
}
