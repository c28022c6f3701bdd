/*
 * Runnable that hides the given LinearLayout with View.GONE, so it also gives up its layout space.
 */
package com.zenvizo.xtreamproiptv.player

import android.view.View
import android.widget.LinearLayout

class HideLayoutRunnable(
    private val layoutToHide: LinearLayout
) : Runnable {
    override fun run() {
        layoutToHide.visibility = View.GONE
    }
}
