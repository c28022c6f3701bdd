/*
 * Has the same empty callback as NoOpActionR, so either can be passed where a
 * PlaylistChangeListener is needed.
 */
package com.zenvizo.xtreamproiptv.player

import app.iptv.core.listeners.PlaylistChangeListener

// NoOp implementation (does nothing)
internal class NoOpActionS internal constructor() : PlaylistChangeListener {
    override fun onPlaylistChanged() {
    }
}
