/*
 * Keeps the live peers in a concurrent map keyed by peer id, so lookups and scans can run while
 * peers are added or removed. Each peer's isAvailable decides whether it is ready. The list
 * methods return fresh copies, so callers can change them without touching the map.
 */
package app.p2p;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PeerRegistry {

    private Map<String, DataChannelPeer> peers;

    public PeerRegistry() {
        peers = new ConcurrentHashMap<>();
    }

    public DataChannelPeer getPeer(String peerId) {
        return peers.get(peerId);
    }

    public void clearPeers() {
        peers.clear();
    }

    public void addPeer(String peerId, DataChannelPeer peer) {
        peers.put(peerId, peer);
    }

    /**
     * Snapshot of the peers that are open, not requesting and not choked; 30 is only the initial
     * capacity.
     */
    public ArrayList<DataChannelPeer> getReadyPeers() {
        ArrayList<DataChannelPeer> tempPeers = new ArrayList<>(30);
        for (DataChannelPeer peer : peers.values()) {
            if (peer.isAvailable()) {
                tempPeers.add(peer);
            }
        }
        return tempPeers;
    }

    public void removePeer(String peerId) {
        peers.remove(peerId);
    }

    public ArrayList<String> getPeerIds() {
        return new ArrayList<>(peers.keySet());
    }

    public List<DataChannelPeer> getAllPeers() {
        return new ArrayList<DataChannelPeer>(peers.values());
    }

    /**
     * Stops at the first available peer.
     */
    public boolean hasReadyPeer() {
        if (peers.isEmpty()) {
            return false;
        }
        for (DataChannelPeer peer : peers.values()) {
            if (peer.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public int peerCount() {
        return peers.size();
    }
}
