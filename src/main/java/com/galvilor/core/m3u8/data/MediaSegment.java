/*
 * Holds one playlist media segment as an immutable value, built through the nested chained-setter
 * builder and compared on all nine fields. The builder starts position and length at -1 and
 * duration at NaN, so fields that are never set reach the segment with those values, while tags,
 * range and the strings stay null.
 */
package com.galvilor.core.m3u8.data;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

public class MediaSegment implements PlaylistPart {
    @Getter
    private final int position;
    @Getter
    private final int length;
    private final List<String> tags;
    private final IntPair range;
    private final float duration;
    private final String title;
    private final String uri;
    private final String initUri;
    private final String key;

    // Package-private: instances are created by MediaSegmentBuilder
    MediaSegment(int position, int length, List<String> tags, IntPair range, float duration,
                 String title, String uri, String initUri, String key) {
        this.position = position;
        this.length = length;
        // The list reference is kept as passed in, and the builder does not copy it either.
        this.tags = tags;
        this.range = range;
        this.duration = duration;
        this.title = title;
        this.uri = uri;
        this.initUri = initUri;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaSegment)) {
            return false;
        }
        MediaSegment other = (MediaSegment) o;
        return position == other.position &&
                length == other.length &&
                Objects.equals(tags, other.tags) &&
                Objects.equals(range, other.range) &&
                Objects.equals(duration, other.duration) &&
                Objects.equals(title, other.title) &&
                Objects.equals(uri, other.uri) &&
                Objects.equals(initUri, other.initUri) &&
                Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, length, tags, range, duration, title, uri, initUri, key);
    }

    @Setter
    @Accessors(chain = true)
    public static class MediaSegmentBuilder implements SegmentBuilder {
        private int position = -1;
        private int length = -1;
        private List<String> tags;
        private IntPair range;
        private float duration = Float.NaN;
        private String title;
        private String uri;
        private String initUri;
        private String key;

        /**
         * Passes the current setter values straight through without checks; building twice gives
         * two equal but distinct segments that share one tags list.
         */
        public MediaSegment build() {
            return new MediaSegment(position, length, tags, range, duration, title, uri, initUri, key);
        }
    }

}
