package com.zenvizo.xtreamproiptv.player

import com.galvilor.sdk.PlayerStatsCallback
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Reports buffered time to the P2P engine as the buffered position minus the current playback position.
 */
class  BufferedDurationCallback(private val player: SimpleExoPlayer) : PlayerStatsCallback{
    override fun onBufferedDuration(): Long {
        return player.bufferedPosition - player.currentPosition
    }
}
