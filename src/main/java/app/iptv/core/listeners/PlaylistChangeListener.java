package app.iptv.core.listeners;

/**
 * Told when a playlist (user category) or its streams changed, so the caller can reload.
 */
public interface PlaylistChangeListener {
    /**
     * Carries no detail; the listener reloads whatever it shows.
     */
    void onPlaylistChanged();
}
