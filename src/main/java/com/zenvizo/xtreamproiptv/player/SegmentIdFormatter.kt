/*
 * Builds P2P segment ids as timeoutCount-id, so 2 and 57 give "2-57"; url is ignored.
 */
package com.zenvizo.xtreamproiptv.player

import com.galvilor.sdk.SegmentIdCallback

internal object SegmentIdFormatter: SegmentIdCallback {
    override fun onSegmentId(timeoutCount: Int, id: Long, url: String?): String {
        return String.format("%d-%d", timeoutCount, id)
    }
}
