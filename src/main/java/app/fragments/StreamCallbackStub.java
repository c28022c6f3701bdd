/*
 * Supplies a PlaylistChangeListener whose one callback deliberately does nothing at all.
 */
package app.fragments;

import app.iptv.core.listeners.PlaylistChangeListener;

/**
 * Listener that ignores playlist changes.
 */
public final class StreamCallbackStub implements PlaylistChangeListener {
    StreamCallbackStub() {}

    @Override
    public void onPlaylistChanged() {
    }
}
