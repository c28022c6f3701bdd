/*
 * Holds the playback state of one HLS stream. The constructor gives Tracker the playlist's live
 * flag and last sequence number, builds a PeerScheduler, then builds and starts a PeerTracker that
 * shares that scheduler. update merges each newer playlist into a map keyed by sequence number,
 * and entry reads from it. load hands a fresh Segment to the scheduler and blocks the caller until
 * the segment fills, completes or times out. stop ends the tracker before it destroys the
 * scheduler.
 */
package com.galvilor.sdk;

import com.galvilor.core.m3u8.M3u8Reader;
import com.galvilor.core.segment.Segment;
import com.galvilor.core.tracking.PeerTracker;
import com.galvilor.core.tracking.Tracker;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.p2p.PeerScheduler;

/**
 * One stream being played: its segments as the latest playlist lists them, the PeerScheduler that
 * loads them and the PeerTracker that joins the stream's channel at the signaler.
 */
final class StreamSession {

    final String channel;
    private final PeerScheduler scheduler;
    private final PeerTracker tracker;
    private final Map<Long, M3u8Reader.Entry> entries = new ConcurrentHashMap<>();

    StreamSession(P2pEngine engine, String channel, M3u8Reader.Playlist playlist) throws IOException {
        this.channel = channel;
        // An empty playlist gives -1. Otherwise this is the sn of the last entry, so entries 100
        // to 104 give 104.
        long lastSN = playlist.entries.isEmpty() ? -1 : playlist.entries.get(playlist.entries.size() - 1).sn;
        // The cache directory is named after this engine's peer id, so it is "p2p-" followed by 16
        // hex characters.
        Tracker.setStream(playlist.live, lastSN, new File(engine.context.getCacheDir(), "p2p-" + engine.peerId));
        scheduler = new PeerScheduler(engine.config, engine.statistics);
        try {
            tracker = new PeerTracker(engine.peerId, engine.config, scheduler, channel, engine.statistics);
        } catch (URISyntaxException e) {
            scheduler.destroy();
            throw new IOException("bad signaler address: " + e.getMessage());
        }
        tracker.start();
    }

    void update(M3u8Reader.Playlist playlist) {
        for (M3u8Reader.Entry e : playlist.entries) {
            // A later playlist overwrites an entry that has the same sn. Entries that a newer
            // playlist no longer lists stay in the map.
            entries.put(e.sn, e);
        }
    }

    M3u8Reader.Entry entry(long sn) {
        return entries.get(sn);
    }

    /**
     * Asks the scheduler for the segment and waits (at most waitMs) until its bytes are set or its
     * load has failed.
     */
    Segment load(M3u8Reader.Entry entry, long waitMs) {
        Segment segment = new Segment(0, entry.sn, entry.uri, entry.duration);
        Map<String, String> headers = new HashMap<>();
        scheduler.loadSegment(segment, headers);
        // With waitMs 5000 at time 1000, the deadline is 6000.
        long deadline = System.currentTimeMillis() + waitMs;
        synchronized (segment) {
            long left;
            while (segment.getBuffer() == null && !segment.isCompleted()
                    && (left = deadline - System.currentTimeMillis()) > 0) {
                try {
                    segment.wait(left);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before the loop is left, so the caller can
                    // still see it.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // After a timeout the segment can come back with no buffer and not completed, so callers
        // must check both.
        return segment;
    }

    void stop() {
        tracker.stop();
        scheduler.destroy();
    }
}
