/*
 * Playlist change listener that ignores every playlist change notification.
 */
package com.zenvizo.xtreamproiptv.player

import app.iptv.core.listeners.PlaylistChangeListener

internal class NoOpActionR internal constructor() : PlaylistChangeListener {
    override fun onPlaylistChanged() {
    }
}
