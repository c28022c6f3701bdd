package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import org.jetbrains.annotations.NotNull;

/**
 * Build configuration of the app's storage.
 */
public final class AppConfig {
    private AppConfig() {
    }

    /** Whether the stream tables are written (StreamDatabase takes it when its schema is made). */
    @NotNull
    public static Boolean getDataBase() {
        // Always returns true, so StreamDatabase always writes the stream tables.
        return Boolean.TRUE;
    }
}
