/*
 * Memory LRU whose removal hook passes each removed segment's SN to the owning SegmentCache's
 * listener.
 */
package com.galvilor.core.segment;

import android.util.LruCache;

import lib.logger.Logger;

/**
 * @Description: 重写内存LRU分段缓存类，主要用于处理驱逐回调
 */
class SegmentLruCache extends LruCache<String, Segment> {
    final SegmentCache cache;

    SegmentLruCache(SegmentCache cache, int maxSize) {
        // maxSize counts entries, because sizeOf is not overridden, so each segment counts as 1
        // whatever its buffer size.
        super(maxSize);
        this.cache = cache;
    }

    /**
     * Runs for evictions, replacements and explicit removals alike, since the evicted flag is not
     * checked.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Segment oldSegment, Segment newSegment) {
        final String segId = key;
        Logger.debug("memoryCache removed segId " + segId);
        if (cache.listener != null) {
            cache.listener.onMemoryEvicted(oldSegment.getSN());
        }
    }
}
