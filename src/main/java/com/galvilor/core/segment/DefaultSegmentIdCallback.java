/*
 * Derives a segment id by cutting the URL at its first '?', so 'a/b.ts?t=1' and 'a/b.ts?t=2' both
 * get id 'a/b.ts'; level and SN are ignored.
 */
package com.galvilor.core.segment;

import com.galvilor.sdk.SegmentIdCallback;

final class DefaultSegmentIdCallback implements SegmentIdCallback {
    @Override
    public String onSegmentId(int level, long SN, String urlString) {
        // 默认移除url中的参数
        if (urlString.contains("?")) {
            return urlString.substring(0, urlString.indexOf('?'));
        }
        return urlString;
    }
}
