package sdk.internal.core.util;

import android.os.SystemClock;

/**
 * Estimates how many seconds of media the player has buffered: a base value plus the durations of
 * the segments delivered since, minus the wall time that has passed since the base was set (the
 * player consumes one second per second). One instance for the whole process.
 */
public final class BufferTimer {

    private static final BufferTimer INSTANCE = new BufferTimer();

    private float baseSeconds;
    private float addedSeconds;
    private long startMillis = SystemClock.elapsedRealtime();

    private BufferTimer() {
    }

    public static BufferTimer getInstance() {
        return INSTANCE;
    }

    /**
     * Does not restart the clock, so added seconds are consumed from the time the last base was
     * set.
     */
    public synchronized void addDuration(float seconds) {
        addedSeconds += seconds;
    }

    /**
     * Forgets the base and the added durations and restarts the clock.
     */
    public synchronized void clear() {
        addedSeconds = 0;
        baseSeconds = 0;
        startMillis = SystemClock.elapsedRealtime();
    }

    public synchronized void setBufferedSeconds(float seconds) {
        baseSeconds = seconds;
        addedSeconds = 0;
        startMillis = SystemClock.elapsedRealtime();
    }

    public synchronized float getBufferedSeconds() {
        // elapsedRealtime keeps counting in deep sleep and does not move with wall-clock changes.
        float elapsed = (SystemClock.elapsedRealtime() - startMillis) / 1000f;
        // Example: a base of 10 s, 4 s added and 6 s elapsed gives 8 s; the result never drops
        // below 0.
        return Math.max(0f, baseSeconds + addedSeconds - elapsed);
    }
}
