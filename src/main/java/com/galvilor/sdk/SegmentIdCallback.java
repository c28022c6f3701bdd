package com.galvilor.sdk;

/**
 * Names a segment so that peers playing the same stream agree on it.
 */
public interface SegmentIdCallback {
    /**
     * Set process-wide on Segment through P2pEngine.setSegmentId; the last one set applies.
     */
    String onSegmentId(int level, long sn, String url);
}
