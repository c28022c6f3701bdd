package com.galvilor.core.m3u8.data;

import java.util.List;

/**
 * Chained setters common to segment builders, so callers can fill one without knowing its concrete
 * type; each setter returns the builder.
 */
public interface SegmentBuilder {
    SegmentBuilder setDuration(float duration);
    SegmentBuilder setLength(int length);
    SegmentBuilder setRange(IntPair range);
    SegmentBuilder setUri(String segmentUri);
    SegmentBuilder setTags(List<String> segmentTags);
    SegmentBuilder setPosition(int startOfSegmentOrInitSegment);
}
