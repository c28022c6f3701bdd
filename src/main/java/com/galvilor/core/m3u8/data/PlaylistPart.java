package com.galvilor.core.m3u8.data;

/**
 * Marks the parsed parts of a playlist (MediaSegment).
 */
public interface PlaylistPart {
}
