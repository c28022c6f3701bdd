package com.zenvizo.xtreamproiptv.player

import com.galvilor.sdk.PlayerStatsCallback
import com.google.android.exoplayer2.i0

/**
 * Reports buffered time to the P2P engine as player.u() minus the current playback position.
 */
class  BufferedDurationCallback(private val player: i0) : PlayerStatsCallback{
    override fun onBufferedDuration(): Long {
        return player.u() - player.currentPosition
    }
}
