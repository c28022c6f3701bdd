/*
 * Parses playlist text in one pass, line by line. Tag lines accumulate per-segment state
 * (duration, title, byte range, tags) until a URI line consumes it, and that state is then reset.
 * Key and init-section URIs are not reset, so they carry forward to later segments until another
 * tag replaces them. The character positions recorded in each Entry's segment and in uriSpans
 * index the original text, so a caller can splice replacement URIs into it.
 */
package com.galvilor.core.m3u8;

import com.galvilor.core.m3u8.data.IntPair;
import com.galvilor.core.m3u8.data.MediaSegment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an HLS playlist's text. A media playlist gives one Entry per segment: its MediaSegment
 * (position and length of the segment's URI line in the text, its tags, range, duration, title,
 * absolute URI, init section and key), its sequence number (EXT-X-MEDIA-SEQUENCE + index), and
 * whether the playlist is live (no EXT-X-ENDLIST). A master playlist gives its variant URIs only.
 */
public final class M3u8Reader {

    /**
     * Captures the quoted value of a URI attribute. Group 1 excludes the quotes, so its span is
     * exactly the text to replace.
     */
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");

    public static final class Entry {
        public final MediaSegment segment;
        /**
         * Sequence number, computed as EXT-X-MEDIA-SEQUENCE plus the segment's position among the
         * segments read.
         */
        public final long sn;
        public final String uri;
        /**
         * Zero when the segment had no EXTINF, unlike the segment's own duration, which stays NaN.
         */
        public final float duration;

        Entry(MediaSegment segment, long sn, String uri, float duration) {
            this.segment = segment;
            this.sn = sn;
            this.uri = uri;
            this.duration = duration;
        }
    }

    public static final class Playlist {
        public final List<Entry> entries = new ArrayList<>();
        /** Position and length of each variant URI line and tag URI attribute, with its absolute URI. */
        public final List<Object[]> uriSpans = new ArrayList<>();
        /**
         * Set by any EXT-X-STREAM-INF tag. From then on, every URI line is treated as a variant,
         * never as a segment.
         */
        public boolean master;
        /**
         * Stays true unless an EXT-X-ENDLIST tag appears anywhere in the text.
         */
        public boolean live = true;
        public long mediaSequence;
    }

    private M3u8Reader() {
    }

    public static boolean isPlaylist(String text) {
        // Leading whitespace before #EXTM3U is accepted, and null gives false.
        return text != null && text.trim().startsWith("#EXTM3U");
    }

    public static Playlist read(String text, String baseUrl) {
        Playlist playlist = new Playlist();
        List<String> tags = new ArrayList<>();
        // NaN marks that no EXTINF has been seen for the coming segment.
        float duration = Float.NaN;
        String title = null;
        IntPair range = null;
        // Where the next byte range starts when EXT-X-BYTERANGE omits its offset, namely the end
        // of the previous range.
        int nextOffset = 0;
        String key = null;
        String initUri = null;
        boolean variantNext = false;
        int index = 0;
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end < 0) end = text.length();
            // Drops a trailing carriage return so CRLF text gives the same lines. end still points
            // at the newline, which keeps pos in step with the raw text.
            int lineEnd = end > pos && text.charAt(end - 1) == '\r' ? end - 1 : end;
            String line = text.substring(pos, lineEnd);
            String trimmed = line.trim();
            if (trimmed.startsWith("#")) {
                if (trimmed.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    // The value starts at index 22, just past the colon. A non-numeric value
                    // throws NumberFormatException out of read.
                    playlist.mediaSequence = Long.parseLong(trimmed.substring(22).trim());
                } else if (trimmed.startsWith("#EXT-X-ENDLIST")) {
                    playlist.live = false;
                } else if (trimmed.startsWith("#EXTINF:")) {
                    String v = trimmed.substring(8);
                    int comma = v.indexOf(',');
                    // EXTINF carries "duration,title". For example, "#EXTINF:6.006,Intro" gives
                    // 6.006 and "Intro", while "#EXTINF:6.006" gives a null title.
                    duration = Float.parseFloat((comma < 0 ? v : v.substring(0, comma)).trim());
                    title = comma < 0 ? null : v.substring(comma + 1);
                } else if (trimmed.startsWith("#EXT-X-BYTERANGE:")) {
                    String[] r = trimmed.substring(17).split("@");
                    int rangeLength = Integer.parseInt(r[0].trim());
                    // Ranges are (length, offset). Example: "1000@0" followed by "500" gives
                    // (1000, 0) and then (500, 1000), with nextOffset ending at 1500.
                    int rangeOffset = r.length > 1 ? Integer.parseInt(r[1].trim()) : nextOffset;
                    range = new IntPair(rangeLength, rangeOffset);
                    nextOffset = rangeOffset + rangeLength;
                } else if (trimmed.startsWith("#EXT-X-STREAM-INF")) {
                    playlist.master = true;
                    variantNext = true;
                }
                if (trimmed.startsWith("#EXT-X-KEY") || trimmed.startsWith("#EXT-X-MAP") || trimmed.startsWith("#EXT-X-MEDIA")) {
                    Matcher m = URI_ATTRIBUTE.matcher(line);
                    if (m.find()) {
                        String abs = resolve(baseUrl, m.group(1));
                        // The span is relative to the whole text (the line start pos plus the
                        // match offset), so it can be rewritten in place to the absolute URI.
                        playlist.uriSpans.add(new Object[]{pos + m.start(1), m.end(1) - m.start(1), abs});
                        if (trimmed.startsWith("#EXT-X-KEY")) key = abs;
                        if (trimmed.startsWith("#EXT-X-MAP")) initUri = abs;
                    }
                }
                // Every comment line except the header goes into the tags attached to the next URI
                // line.
                if (!trimmed.startsWith("#EXTM3U")) tags.add(trimmed);
            } else if (!trimmed.isEmpty()) {
                // Start of the URI within the text, skipping any leading whitespace on the line.
                int start = pos + line.indexOf(trimmed);
                String abs = resolve(baseUrl, trimmed);
                // The line after EXT-X-STREAM-INF, and any later URI line of a master playlist,
                // becomes a span rather than an entry.
                if (variantNext || playlist.master) {
                    playlist.uriSpans.add(new Object[]{start, trimmed.length(), abs});
                    variantNext = false;
                } else {
                    MediaSegment segment = new MediaSegment.MediaSegmentBuilder()
                            .setPosition(start)
                            .setLength(trimmed.length())
                            .setTags(tags)
                            .setRange(range)
                            .setDuration(duration)
                            .setTitle(title)
                            .setUri(abs)
                            .setInitUri(initUri)
                            .setKey(key)
                            .build();
                    // Example: with a media sequence of 100, the third segment gets sn 102. A
                    // sequence tag that appears after some segments shifts only the later ones.
                    playlist.entries.add(new Entry(segment, playlist.mediaSequence + index, abs,
                            Float.isNaN(duration) ? 0f : duration));
                    index++;
                }
                // Reset after every URI line, whether it was a segment or a variant. key and
                // initUri are not reset and apply to the following segments too.
                tags = new ArrayList<>();
                duration = Float.NaN;
                title = null;
                range = null;
            }
            // Steps past the newline. On the last line end equals the length, so the loop ends.
            pos = end + 1;
        }
        return playlist;
    }

    static String resolve(String base, String uri) {
        try {
            return URI.create(base).resolve(uri.trim()).toString();
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }
}
