/*
 * Describes one segment by playlist level and sequence number, with its URL, its duration and,
 * once loaded, its bytes. Its id comes from a replaceable static SegmentIdCallback, by default the
 * URL without its query. The disk key uses only level and SN, which is why SegmentCache checks the
 * stored id when it reads a segment back. The class is Serializable so SegmentCache can write
 * whole segments, buffer included, to disk.
 */
package com.galvilor.core.segment;

import com.galvilor.sdk.SegmentIdCallback;

import java.io.Serializable;
import java.util.Locale;

public class Segment implements Serializable {

    private static String defaultContentType = "video/mp2t";
    /**
     * Static and replaced through setSegmentIdCallback, so a change affects only segments
     * constructed afterwards; ids that already exist stay as they are.
     */
    private static SegmentIdCallback segmentIdCallback = new DefaultSegmentIdCallback();

    private int level;
    private long SN;
    private String segId;
    private String urlString;

    private boolean completed; // whether download completed
    private float duration;
    private byte[] buffer;  // segment buffer
    private int bufLength;  // length of data in buffer
    /**
     * Copied from the static default at construction, so it holds the content type of the latest
     * download that finished before this object was built.
     */
    private String contentType = defaultContentType;

    /**
     * Leaves urlString null and duration 0.
     */
    public Segment(int level, long SN, String segId) {
        this.level = level;
        this.SN = SN;
        this.segId = segId;
    }

    public Segment(int level, long SN, String urlString, float duration) {
        this.level = level;
        this.SN = SN;
        this.segId = segmentIdCallback.onSegmentId(level, SN, urlString);
        this.urlString = urlString;
        this.duration = duration;
    }

    public static String getDefaultContentType() {
        return defaultContentType;
    }

    public static String makeKeyForDiskCache(int level, long SN) {
        // For example, level 2 and SN 15 give '2-15'; SegmentCache reads the SN back from the part
        // after the dash.
        return String.format(Locale.ENGLISH, "%d-%d", level, SN);
    }

    public static void setDefaultContentType(String contentType) {
        defaultContentType = contentType;
    }

    public static void setSegmentIdCallback(SegmentIdCallback segmentIdCallback) {
        // A null argument is ignored, and the current callback stays in place.
        if (segmentIdCallback != null) {
            Segment.segmentIdCallback = segmentIdCallback;
        }
    }

    public int getBufLength() {
        return bufLength;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public String getContentType() {
        return contentType;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * 通过level和SN生成磁盘缓存的key值
     *
     * @return key
     */
    public String getKeyForDiskCache() {
        return makeKeyForDiskCache(level, SN);
    }

    public int getLevel() {
        return level;
    }

    public long getSN() {
        return SN;
    }

    public String getSegId() {
        return segId;
    }

    public String getUrlString() {
        return urlString;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setBuffer(byte[] buffer) {
        // The length is read first, so a null buffer throws before any field changes.
        this.bufLength = buffer.length;
        this.buffer = buffer;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Segment{");
        sb.append("level=").append(level);
        sb.append(", SN=").append(SN);
        sb.append(", segId='").append(segId).append('\'');
        sb.append(", duration=").append(duration);
        sb.append('}');
        return sb.toString();
    }
}
