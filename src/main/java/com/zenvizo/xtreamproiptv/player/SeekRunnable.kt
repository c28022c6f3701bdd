/*
 * Runnable that moves playback by the activity's seek offset, clamped at zero, then hides the seek
 * overlay and resets the seek count three seconds after the latest seek.
 */
package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout

import com.google.android.exoplayer2.SimpleExoPlayer

import com.p2p.meuapp.R.id as ViewIds

internal class SeekRunnable(
    private val player:SimpleExoPlayer,
    private val activity:StreamLivePlayerActivity,
    z:Boolean
):Runnable{
    override fun run() {
        val newPos = player.currentPosition + StreamLivePlayerActivity.getSeekOffset(activity)
        // At position 2000 ms with an offset of -5000, newPos is -3000, so playback goes to 0.
        if (newPos > 0) {
            player.seekTo(player.currentPosition + StreamLivePlayerActivity.getSeekOffset(activity))
        } else {
            player.seekTo(0)
        }
        // Clearing every pending message cancels an earlier hide, so repeated seeks keep the
        // overlay up for another three seconds.
        StreamLivePlayerActivity.getHandler(activity)?.removeCallbacksAndMessages(null)
        StreamLivePlayerActivity.getHandler(activity)?.postDelayed({
            StreamLivePlayerActivity.setSeekCount(activity, 0)
            activity.findViewById<LinearLayout>(ViewIds.ll_seek_overlay)?.visibility = View.GONE
        }, 3000)
    }
}
