package com.galvilor.sdk;

import android.content.Context;

import com.galvilor.core.segment.Segment;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.p2p.PeerFactory;
import lib.logger.Logger;

/**
 * The P2P engine the players talk to. init() creates it once (with the app's P2pConfig) and starts
 * the WebRTC factory; parseStreamUrl turns an HLS stream URL into the URL of the engine's loopback
 * HTTP proxy, which reads the stream's playlist, lists its segments under proxy URLs and serves
 * each segment as PeerScheduler.loadSegment delivers it (from the cache, a peer, or HTTP). A URL
 * that is not HLS is returned unchanged: the player loads it directly.
 */
public class P2pEngine {

    private static volatile P2pEngine instance;

    final Context context;
    final P2pConfig config;
    final String peerId;
    private final List<P2pStatisticsListener> listeners = new CopyOnWriteArrayList<>();
    final P2pStatisticsListener statistics = new P2pStatisticsListener() {
        @Override
        public void onHttpDownloaded(long kb) {
            for (P2pStatisticsListener l : listeners) l.onHttpDownloaded(kb);
        }

        @Override
        public void onP2pDownloaded(long kb) {
            for (P2pStatisticsListener l : listeners) l.onP2pDownloaded(kb);
        }

        @Override
        public void onP2pUploaded(long kb) {
            for (P2pStatisticsListener l : listeners) l.onP2pUploaded(kb);
        }

        @Override
        public void onPeers(List<String> peerIds) {
            for (P2pStatisticsListener l : listeners) l.onPeers(peerIds);
        }

        @Override
        public void onServerConnected(boolean connected) {
            for (P2pStatisticsListener l : listeners) l.onServerConnected(connected);
        }
    };
    private LocalProxy proxy;

    /**
     * Creates the engine once for the process; later calls return the first one.
     */
    public static P2pEngine init(Context context, P2pConfig config) {
        if (instance == null) {
            synchronized (P2pEngine.class) {
                if (instance == null) {
                    instance = new P2pEngine(context, config);
                }
            }
        }
        return instance;
    }

    /**
     * The engine, or null before init().
     */
    public static P2pEngine getInstance() {
        return instance;
    }

    P2pEngine(Context context, P2pConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.peerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        PeerFactory.getInstance(this.context);
        Logger.info("p2p engine %s, signaler %s", peerId, config.getWsSignalerAddr());
    }

    /**
     * The proxy URL the player should open for an HLS url; any other url comes back unchanged.
     */
    public String parseStreamUrl(String url, String streamId) throws IOException {
        if (url == null || !isHls(url)) {
            return url;
        }
        String channel = channelName(url, streamId);
        synchronized (this) {
            if (proxy == null) {
                proxy = new LocalProxy(this);
            }
        }
        return proxy.register(channel, url);
    }

    public void setSegmentId(SegmentIdCallback callback) {
        Segment.setSegmentIdCallback(callback);
    }

    public void addP2pStatisticsListener(P2pStatisticsListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeP2pStatisticsListener(P2pStatisticsListener listener) {
        listeners.remove(listener);
    }

    public void setPlayStats(PlayerStatsCallback callback) {
        config.setPlayerStats(callback);
    }

    /**
     * Leaves the current stream's peers and stops the proxy (when the player is released for good).
     */
    public synchronized void stopP2p() {
        if (proxy != null) {
            proxy.close();
            proxy = null;
        }
    }

    static boolean isHls(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        path = path.toLowerCase(Locale.ENGLISH);
        return (path.startsWith("http://") || path.startsWith("https://")) && (path.endsWith(".m3u8") || path.endsWith(".m3u"));
    }

    /**
     * Viewers of the same stream meet in one channel: the stream's host and id (or, without an id,
     * its path), in characters safe for a URL path.
     */
    static String channelName(String url, String streamId) {
        URI uri = URI.create(url);
        String id = streamId != null && !streamId.isEmpty() ? streamId : uri.getPath();
        String name = uri.getHost() + "-" + id;
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
