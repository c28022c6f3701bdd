package com.galvilor.sdk;

/**
 * Asked on the main thread how much media the player has buffered ahead, in milliseconds.
 */
public interface PlayerStatsCallback {
    /**
     * Stored on P2pConfig through P2pEngine.setPlayStats; null until set.
     */
    long onBufferedDuration();
}
