/*
 * Checks a SegmentCache that holds segments in memory up to a count and, when given a directory,
 * on disk up to a byte size, and reports each drop through its EvictionListener. Every test
 * segment carries its sequence number in byte 0, so a buffer read back shows which segment came
 * out.
 */
package com.galvilor.core.segment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Memory eviction by count, disk eviction by size, and which of them reports a segment gone.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentCacheTest {

    /**
     * Sequence numbers are kept in call order, so a test can compare a whole list against List.of.
     */
    static final class Evictions implements SegmentCache.EvictionListener {
        final List<Long> memory = new ArrayList<>();
        final List<Long> disk = new ArrayList<>();

        @Override
        public void onMemoryEvicted(long sn) {
            memory.add(sn);
        }

        @Override
        public void onDiskEvicted(long sn) {
            disk.add(sn);
        }
    }

    /**
     * Byte 0 holds sn cast to a byte, which stays readable for sn up to 127; size must be at least
     * 1 or the write throws.
     */
    static Segment segment(long sn, int size) {
        Segment s = new Segment(0, sn, "seg-" + sn);
        byte[] data = new byte[size];
        data[0] = (byte) sn;
        s.setBuffer(data);
        return s;
    }

    @Test
    public void memoryOnlyCacheKeepsTheNewestByCount() {
        // Count 2 with no directory: putting 1, 2 and 3 pushes out only segment 1.
        SegmentCache cache = new SegmentCache(2, 0, null);
        Evictions ev = new Evictions();
        cache.setListener(ev);
        for (long sn = 1; sn <= 3; sn++) cache.put("seg-" + sn, segment(sn, 1000));
        assertEquals(List.of(1L), ev.memory);
        assertFalse(cache.contains("seg-1", "0-1"));
        assertNull(cache.getSegment("seg-1", "0-1"));
        assertEquals(3, cache.getSegment("seg-3", "0-3").getBuffer()[0]);
    }

    @Test
    public void diskKeepsWhatMemoryDropsUntilItsSizeLimit() throws Exception {
        File dir = Files.createTempDirectory("segments").toFile();
        // room on disk for about two 10 kB segments
        SegmentCache cache = new SegmentCache(1, 25_000, dir);
        Evictions ev = new Evictions();
        cache.setListener(ev);
        cache.put("seg-1", segment(1, 10_000));
        cache.put("seg-2", segment(2, 10_000));
        assertEquals(List.of(1L), ev.memory);
        assertTrue(ev.disk.isEmpty());
        // The lookup also matches the id, so a stored key under a different id gives null.
        assertNull("another id under the same disk key", cache.getSegment("other", "0-2"));
        assertTrue(cache.contains("seg-1", "0-1"));
        assertArrayEquals(segment(1, 10_000).getBuffer(), cache.getSegment("seg-1", "0-1").getBuffer());

        cache.put("seg-3", segment(3, 10_000));
        // Disk drops sn 2 here, not sn 1, which was read back just above.
        assertEquals(List.of(2L), ev.disk);
        assertFalse(cache.contains("seg-2", "0-2"));
        assertNull(cache.getSegment("seg-2", "0-2"));

        cache.clear();
        assertFalse(cache.contains("seg-3", "0-3"));
    }

    @Test(expected = IllegalStateException.class)
    public void someCacheMustBeOn() {
        // Zero memory count, zero disk size and no directory make the constructor throw.
        new SegmentCache(0, 0, null);
    }
}
