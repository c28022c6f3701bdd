/*
 * Pins the date helpers that the program-guide and catch-up listings use. They parse server time
 * strings with a configurable hour shift, format times by the time-format setting, and give the
 * colon form used in timeshift URLs, minute differences and a progress percentage. Preferences are
 * initialised before each test because the shift and the format are read from PrefsStore.
 */
package com.zenvizo.xtreamproiptv.utils;

import static org.junit.Assert.assertEquals;

import app.data.PrefsStore;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date rules the EPG and catch-up listings rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    /**
     * One hour in milliseconds, the unit the expected values are built from.
     */
    private static final long HOUR = 3_600_000L;

    @Before
    public void prefs() {
        PrefsStore.INSTANCE.initPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parseUtcTimeAddsThreeHoursAndTheEpgShift() {
        long utc = LocalDateTime.of(2024, 5, 1, 10, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        PrefsStore.INSTANCE.setEpgTimeShift("0");
        // Worked numbers: shift 0 gives the UTC instant plus 3 hours, +2 gives plus 5 hours, and
        // -4 gives 3 - 4 = minus 1 hour. Text in another layout, and null, both give 0.
        assertEquals(utc + 3 * HOUR, DateHelper.parseUtcTimeMillis("2024-05-01 10:00:00"));
        PrefsStore.INSTANCE.setEpgTimeShift("+2");
        assertEquals(utc + 5 * HOUR, DateHelper.parseUtcTimeMillis("2024-05-01 10:00:00"));
        PrefsStore.INSTANCE.setEpgTimeShift("-4");
        assertEquals(utc - HOUR, DateHelper.parseUtcTimeMillis("2024-05-01 10:00:00"));
        assertEquals(0L, DateHelper.parseUtcTimeMillis("01/05/2024 10:00"));
        assertEquals(0L, DateHelper.parseUtcTimeMillis(null));
    }

    @Test
    public void formatsFollowTheTimeFormatSettingAndTheTimeshiftForm() {
        // Built in the system zone so the formatted clock reads 15:07 whatever zone the JVM runs
        // in.
        long t = LocalDateTime.of(2024, 5, 1, 15, 7).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        PrefsStore.INSTANCE.setTimeFormat("HH:mm");
        assertEquals("15:07", DateHelper.formatTimestamp(t));
        PrefsStore.INSTANCE.setTimeFormat("hh:mm a");
        // Only the first five characters are compared, so the AM/PM marker, which depends on the
        // locale, is left out.
        assertEquals("03:07", DateHelper.formatTimestamp(t).substring(0, 5));
        // Xtream's timeshift URL form, and "" for text it cannot read.
        assertEquals("2020-01-05:14-30", DateHelper.formatDateWithColon("2020-01-05 14:30:00"));
        assertEquals("", DateHelper.formatDateWithColon("2020-01-05"));
        // Minutes are truncated: 2 min 59 s counts as 2, and an end 90 s before the start gives
        // -1.
        assertEquals(2L, DateHelper.getMinutesBetween("2024-05-01 10:00:00", "2024-05-01 10:02:59"));
        assertEquals(-1L, DateHelper.getMinutesBetween("2024-05-01 10:01:30", "2024-05-01 10:00:00"));
    }

    @Test
    public void progressIsTheShareStillRemaining() {
        long now = System.currentTimeMillis();
        // A programme wholly in the future has 100 percent remaining and one already over has 0.
        // One spanning an hour either side of now gives about 50, with a tolerance of 1 because
        // the clock moves between calls.
        assertEquals(100, DateHelper.getProgressPercent(now + HOUR, now + 2 * HOUR));
        assertEquals(0, DateHelper.getProgressPercent(now - 2 * HOUR, now - HOUR));
        int half = DateHelper.getProgressPercent(now - HOUR, now + HOUR);
        assertEquals(50, half, 1);
    }
}
