package com.galvilor.sdk;

import java.util.List;

/**
 * What the engine reports to the player screens, on the main thread. Amounts are in KB.
 */
public interface P2pStatisticsListener {
    void onHttpDownloaded(long kb);

    void onP2pDownloaded(long kb);

    void onP2pUploaded(long kb);

    void onPeers(List<String> peerIds);

    /**
     * true when the signaler WebSocket connects, false when it closes.
     */
    void onServerConnected(boolean connected);
}
