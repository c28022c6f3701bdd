/*
 * Two-level cache of downloaded segments: an LRU memory cache keyed by segment id and an optional
 * disk cache keyed by 'level-SN' that holds each Segment as a serialized object. put writes to
 * both levels, and getSegment reads memory first and falls back to disk. Removals from either
 * level reach one EvictionListener as sequence numbers, through SegmentLruCache for memory and
 * through onEntryRemoved for disk. I/O errors are printed and swallowed, so a failed write or read
 * simply leaves the segment uncached or missing.
 */
package com.galvilor.core.segment;

import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;

import common.util.io.streams.IoUtils;
import lib.logger.Logger;
import sdk.internal.core.util.cache.disk.DiskCache;
import sdk.internal.core.util.cache.disk.EntryRemovedListener;

public class SegmentCache implements EntryRemovedListener {

    private boolean diskCacheEnabled;
    private LruCache<String, Segment> memoryCache;
    private volatile DiskCache diskCache;
    EvictionListener listener;

    public SegmentCache(int memoryCacheSize, long diskCacheSize, File diskCacheDirectory) {
        // At least one level must have a nonzero size; zero for both throws.
        if (memoryCacheSize == 0 && diskCacheSize == 0) {
            throw new IllegalStateException("Disable memoryCache and diskCache at the same time!");
        }
        if (diskCacheSize == 0) {
            diskCacheEnabled = false;
        } else {
            diskCacheEnabled = true;
        }
        Logger.info("initMemoryCache, limit is " + memoryCacheSize);
        if (memoryCache == null && memoryCacheSize > 0) {
            // A memory cache is only built for a positive size; otherwise only the disk cache is used.
            memoryCache = new SegmentLruCache(this, memoryCacheSize);
        }

        if (diskCacheEnabled) {
            int appVersion = (int) new Date().getTime() / 1000;
            Logger.info("initDiskLruCache, limit is " + diskCacheSize);
            if (diskCache == null || diskCache.isClosed()) {
                try {
                    diskCache = DiskCache.open(diskCacheDirectory, appVersion, 1, diskCacheSize);
                    // Registers this object so that disk removals reach onEntryRemoved and, from
                    // there, the listener.
                    diskCache.setEntryRemovedListener(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空memoryCache、diskCache
     */
    public void clear() {
        // evictAll calls entryRemoved for each entry, so the listener gets onMemoryEvicted once
        // per cached segment.
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        if (diskCacheEnabled && diskCache != null) {
            synchronized (diskCache) {
                if (diskCache != null) {
                    try {
                        Logger.info("removeAllSegments");
                        diskCache.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Lets other code report a disk eviction through the same listener; with no listener set, the
     * report is dropped.
     */
    public void notifyDiskEvicted(long sn) {
        if (listener != null) {
            listener.onDiskEvicted(sn);
        }
    }

    public void setListener(EvictionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEntryRemoved(String key) {
        // Disk keys have the form 'level-SN', so the second dash-separated field is the sequence
        // number: key '3-120' gives 120. A key without a dash throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        long sn = Long.parseLong(key.split("-")[1]);
        if (listener != null) {
            listener.onDiskEvicted(sn);
        }
        Logger.info("onEntryRemoved " + sn);
    }

    public void put(String segId, Segment segment) {
        // Segments with an empty buffer, including ones that were never given a buffer, are not
        // cached at all.
        if (segment.getBufLength() == 0) {
            return;
        }
        Logger.debug("memoryCache put segId " + segId);
        if (memoryCache != null) {
            memoryCache.put(segId, segment);
        }
        if (diskCacheEnabled && diskCache != null && !diskCache.isClosed()) {
            // The disk key depends only on level and SN, not on the segId used for memory, so
            // getSegment checks the stored id when reading.
            String keyInDisk = segment.getKeyForDiskCache();
            OutputStream os = null;
            ObjectOutputStream oos = null;
            try {
                DiskCache.Editor editor = diskCache.edit(keyInDisk);
                // When edit returns null, the disk write is skipped without error.
                if (editor != null) {
                    Logger.debug("diskCache save segment " + keyInDisk + " length " + segment.getBufLength());
                    os = editor.newOutputStream(0);
                    oos = new ObjectOutputStream(os);
                    oos.writeObject(segment);
                    editor.commit();
                    diskCache.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(oos);
                IoUtils.closeQuietly(os);
            }
        }
    }

    public boolean contains(String segId, String keyInDisk) {
        boolean result;
        boolean diskContains = false;
        if (diskCacheEnabled && diskCache != null && !diskCache.isClosed()) {
            try {
                DiskCache.Snapshot snapshot = diskCache.get(keyInDisk);
                diskContains = snapshot != null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A disk snapshot counts as present without being read, so contains can return true
            // while getSegment returns null, when the stored id differs or deserialization fails.
            result = diskContains || getFromMemory(segId) != null;
        } else {
            result = getFromMemory(segId) != null;
        }
        return result;
    }

    public Segment getSegment(String segId, String keyInDisk) {
        Segment segment;
        if (diskCacheEnabled && diskCache != null && !diskCache.isClosed()) { // 激活磁盘能力
            // Memory is checked first even when disk is enabled, and only a miss reads from disk.
            segment = getFromMemory(segId);
            if (segment == null) {
                Logger.debug("getSegment " + segId + " from diskCache");
                InputStream is = null;
                ObjectInputStream ois = null;
                try {
                    DiskCache.Snapshot snapshot = diskCache.get(keyInDisk);
                    if (snapshot != null) {
                        is = snapshot.getInputStream(0);
                        ois = new ObjectInputStream(is);
                        // A segment read from disk is promoted to memory only when its id matches segId.
                        segment = (Segment)ois.readObject();
                        if (segment != null && memoryCache != null && segId.equals(segment.getSegId())) {
                            memoryCache.put(segId, segment);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(ois);
                    IoUtils.closeQuietly(is);
                }
                if (segment == null) {
                    return null;
                }
                // Catches a disk entry with the same level and SN but a different id, for example
                // the same SN under a changed URL path; such a hit is treated as a miss.
                if (!segment.getSegId().equals(segId)) {
                    Logger.warn("diskCache segId " + segment.getSegId() + " not match " + segId);
                    return null;
                }
            }
        } else { // 禁用磁盘能力
            Logger.debug("getSegment " + segId + " from memoryCache");
            segment = getFromMemory(segId);
        }
        return segment;
    }

    private Segment getFromMemory(String segId) {
        return memoryCache != null ? memoryCache.get(segId) : null;
    }

    /**
     * Receives sequence numbers, not ids, when segments leave memory or disk.
     */
    public interface EvictionListener {
        void onMemoryEvicted(long sn);
        void onDiskEvicted(long sn);
    }
}
