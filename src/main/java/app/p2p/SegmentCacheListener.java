package app.p2p;

import com.galvilor.core.segment.Segment;
import com.galvilor.core.segment.SegmentCache;

import java.util.List;

import lib.logger.Logger;

/**
 * When the segment cache drops a segment for good, the scheduler forgets it as completed and tells
 * the open peers it is LOST, so they stop asking for it. A segment evicted from memory but still on
 * disk is not lost.
 */
class SegmentCacheListener implements SegmentCache.EvictionListener {

    private final PeerScheduler scheduler;

    SegmentCacheListener(PeerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onMemoryEvicted(long sn) {
        SegmentCache cache = scheduler.cache;
        String segId = scheduler.snToSegId.get(sn);
        // Disk entries are keyed by makeKeyForDiskCache(0, sn). A segment still found there stays
        // completed and nothing is sent.
        if (cache != null && segId != null && cache.contains(segId, Segment.makeKeyForDiskCache(0, sn))) {
            return;
        }
        lost(sn);
    }

    @Override
    public void onDiskEvicted(long sn) {
        lost(sn);
    }

    private void lost(long sn) {
        synchronized (scheduler.completedSNs) {
            // Only a completed SN is announced. Because it is removed first, a memory eviction
            // followed by a disk eviction of the same SN sends LOST once.
            if (!scheduler.completedSNs.remove(sn)) {
                return;
            }
        }
        scheduler.snToSegId.remove(sn);
        Logger.debug("segment %d evicted, send LOST", sn);
        List<DataChannelPeer> peers = scheduler.peers.getAllPeers();
        for (DataChannelPeer peer : peers) {
            if (peer.opened) {
                peer.sendLost(sn);
            }
        }
    }
}
