package com.zenvizo.xtreamproiptv.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Small shared helpers.
 */
public final class CommonUtils {

    private static final AtomicLong LAST_ID = new AtomicLong();

    private CommonUtils() {
    }

    /**
     * A new id for a category the user creates (a playlist): the current time in milliseconds as
     * text, raised by one when the clock has not moved on since the last id, so ids never repeat
     * within the process and keep their creation order.
     */
    @NotNull
    public static String generateId() {
        long now = System.currentTimeMillis();
        // Atomic, so concurrent callers get distinct ids. Two calls in the same millisecond T give
        // T and T+1.
        long id = LAST_ID.updateAndGet(last -> Math.max(last + 1, now));
        return String.valueOf(id);
    }
}
