/*
 * Settings are created through Builder, whose build checks that a signaler address is set and that
 * memoryCacheCountLimit is positive. Every field except playerStats is final. forChannel copies
 * all builder settings through Builder(P2pConfig), changing only the signaler address, and then
 * carries playerStats over by hand, since the Builder does not hold it.
 */
package com.galvilor.sdk;

import org.webrtc.PeerConnection;

/**
 * The engine's settings. The signaler address is the WebSocket address peers meet at; each stream
 * (channel) has its own path under it (see forChannel).
 */
public class P2pConfig {

    private final String wsSignalerAddr;
    private final boolean signalCompressed;
    private final int maxPeerConns;
    private final long maxBufferSize;
    private final int memoryCacheCountLimit;
    private final boolean setTopBox;
    private final int dcDownloadTimeout;
    private final PeerConnection.RTCConfiguration webRTCConfig;
    /**
     * Volatile, so a value set after construction is seen by readers on any thread.
     */
    private volatile PlayerStatsCallback playerStats;

    private P2pConfig(Builder b) {
        wsSignalerAddr = b.wsSignalerAddr;
        signalCompressed = b.signalCompressed;
        maxPeerConns = b.maxPeerConns;
        maxBufferSize = b.maxBufferSize;
        memoryCacheCountLimit = b.memoryCacheCountLimit;
        setTopBox = b.setTopBox;
        dcDownloadTimeout = b.dcDownloadTimeout;
        webRTCConfig = b.webRTCConfig;
    }

    /**
     * The same settings with the signaler address of one channel: address + "/" + channel, the
     * path by which the signaler groups the peers watching the same stream.
     */
    public P2pConfig forChannel(String channel) {
        Builder b = new Builder(this);
        String base = wsSignalerAddr.endsWith("/") ? wsSignalerAddr.substring(0, wsSignalerAddr.length() - 1) : wsSignalerAddr;
        b.wsSignalerAddr = base + "/" + channel;
        // build runs its checks again on the copied settings.
        P2pConfig c = b.build();
        // playerStats is copied after building because the Builder has no field for it.
        c.playerStats = playerStats;
        return c;
    }

    public String getWsSignalerAddr() {
        return wsSignalerAddr;
    }

    public boolean isSignalCompressed() {
        return signalCompressed;
    }

    public int getMaxPeerConns() {
        return maxPeerConns;
    }

    public long getMaxBufferSize() {
        return maxBufferSize;
    }

    public int getMemoryCacheCountLimit() {
        return memoryCacheCountLimit;
    }

    public boolean isSetTopBox() {
        return setTopBox;
    }

    public int getDcDownloadTimeout() {
        return dcDownloadTimeout;
    }

    public PeerConnection.RTCConfiguration getWebRTCConfig() {
        return webRTCConfig;
    }

    public PlayerStatsCallback getPlayerStats() {
        return playerStats;
    }

    /**
     * Package-private, so only code in this package can set or replace the callback.
     */
    void setPlayerStats(PlayerStatsCallback playerStats) {
        this.playerStats = playerStats;
    }

    public static class Builder {
        private String wsSignalerAddr;
        private boolean signalCompressed = true;
        private int maxPeerConns = 10;
        /**
         * 200 MiB, that is, 209,715,200.
         */
        private long maxBufferSize = 200L * 1024 * 1024;
        private int memoryCacheCountLimit = 30;
        private boolean setTopBox;
        /**
         * 30 * 1000, that is, 30,000.
         */
        private int dcDownloadTimeout = 30 * 1000;
        private PeerConnection.RTCConfiguration webRTCConfig;

        public Builder() {
        }

        /**
         * Copies every builder field from an existing config, as a starting point for forChannel.
         */
        Builder(P2pConfig c) {
            wsSignalerAddr = c.wsSignalerAddr;
            signalCompressed = c.signalCompressed;
            maxPeerConns = c.maxPeerConns;
            maxBufferSize = c.maxBufferSize;
            memoryCacheCountLimit = c.memoryCacheCountLimit;
            setTopBox = c.setTopBox;
            dcDownloadTimeout = c.dcDownloadTimeout;
            webRTCConfig = c.webRTCConfig;
        }

        /** Required: ws://host:port of the signaler. */
        public Builder wsSignalerAddr(String addr) {
            this.wsSignalerAddr = addr;
            return this;
        }

        public Builder signalCompressed(boolean compressed) {
            this.signalCompressed = compressed;
            return this;
        }

        public P2pConfig build() {
            // A null or empty address fails the build with IllegalStateException.
            if (wsSignalerAddr == null || wsSignalerAddr.isEmpty()) {
                throw new IllegalStateException("the signaler address is a required setting");
            }
            // A zero or negative limit also fails the build with IllegalStateException.
            if (memoryCacheCountLimit <= 0) {
                throw new IllegalStateException("memoryCacheCountLimit must be > 0");
            }
            return new P2pConfig(this);
        }
    }
}
