package com.galvilor.core.tracking;

import java.io.File;

/**
 * The state of the stream being played, as the engine learned it from the playlist: live or VOD,
 * the last segment number of a VOD playlist, where segments may be cached on disk, and whether a
 * segment half received from a peer may be finished over HTTP with a Range request.
 */
public final class Tracker {

    /**
     * This is process-wide state, so only one stream is described at a time. It is volatile
     * because the proxy threads and the loader threads read it.
     */
    private static volatile boolean live = true;
    private static volatile long limitSN = -1;
    private static volatile File cacheDir;
    /** Range continuation is always allowed: a failed Range answer falls back to a full HTTP load. */
    private static final boolean PARTIAL_ENABLED = true;

    private Tracker() {
    }

    public static void setStream(boolean isLive, long lastSN, File segmentCacheDir) {
        live = isLive;
        // -1 means there is no last segment. For a live stream lastSN is ignored.
        limitSN = isLive ? -1 : lastSN;
        cacheDir = segmentCacheDir;
    }

    public static boolean isLive() {
        return live;
    }

    public static long getLimitSN() {
        return limitSN;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static boolean isPartialEnabled() {
        return PARTIAL_ENABLED;
    }
}
