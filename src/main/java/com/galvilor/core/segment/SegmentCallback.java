package com.galvilor.core.segment;

/**
 * Async load result: bytes and content type, or the failed segment id.
 */
public interface SegmentCallback {
    void onSuccess(final byte[] buffer, final String contentType);
    void onFailure(String segId, boolean ejectAllSegments);
}
