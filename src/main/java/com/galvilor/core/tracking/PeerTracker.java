/*
 * Keeps the WebRTC data-channel peers of one channel, keyed by remote id, and drives them from two
 * directions. Signaler messages create peers and feed them remote signals. Peer callbacks relay
 * local signals out, exchange completed-segment lists with the scheduler, and remove peers that
 * close or fail. New peers are only created while the count is below maxPeerConns. start connects
 * to the signaler; stop closes it and tears down every peer.
 */
package com.galvilor.core.tracking;

import android.os.Handler;
import android.os.Looper;

import com.galvilor.sdk.P2pConfig;
import com.galvilor.sdk.P2pStatisticsListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.p2p.DataChannelPeer;
import app.p2p.PeerCallback;
import app.p2p.PeerScheduler;
import app.signaler.SignalerClient;
import app.signaler.SignalerListener;
import lib.data.SnList;
import lib.json.SessionState;
import lib.json.model.SessionArray;
import lib.logger.Logger;

/**
 * The peers of one channel (the viewers of one stream). Connects to the signaler at the channel's
 * address (P2pConfig.forChannel) with this peer's id. Discovery: on connecting, the signaler sends
 * {"action":"peers","peers":[ids]} naming the peers already in the channel; the newcomer makes the
 * offer to each of them (initiator), the others answer when its first signal arrives. Signals come
 * as {"action":"signal","from_peer_id":id,"data":{...}} and go out through SignalerClient.sendSignal;
 * {"action":"reject","to_peer_id":id} says a signal's target is gone.
 */
public class PeerTracker implements PeerCallback, SignalerListener {

    /**
     * Stats callbacks are posted to the main looper, so listeners run on the UI thread whichever
     * thread reported the change.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String localPeerId;
    private final P2pConfig config;
    private final PeerScheduler scheduler;
    private final String channelName;
    private final P2pStatisticsListener statsListener;
    /**
     * A concurrent map, since it is used both from signaler listener methods and from peer
     * callbacks.
     */
    private final Map<String, DataChannelPeer> peers = new ConcurrentHashMap<>();
    private final SignalerClient signaler;

    public PeerTracker(String localPeerId, P2pConfig config, PeerScheduler scheduler, String channelName,
                       P2pStatisticsListener statsListener) throws URISyntaxException {
        this.localPeerId = localPeerId;
        // The stored config already carries the channel's signaler address. That same config is
        // handed to the signaler and to every peer created here.
        this.config = config.forChannel(channelName);
        this.scheduler = scheduler;
        this.channelName = channelName;
        this.statsListener = statsListener;
        signaler = new SignalerClient(localPeerId, this.config);
        signaler.setListener(this);
    }

    public void start() {
        signaler.connect();
    }

    public void stop() {
        signaler.close();
        // Iterates over a snapshot of the ids, because dropPeer removes entries while the loop
        // runs.
        for (String peerId : new ArrayList<>(peers.keySet())) {
            DataChannelPeer peer = peers.get(peerId);
            // Each peer still in the map is sent a close message before its connection is torn
            // down.
            if (peer != null) peer.sendClose();
            dropPeer(peerId);
        }
    }

    public int getPeerCount() {
        return peers.size();
    }

    private DataChannelPeer createPeer(String remoteId, boolean initiator) {
        DataChannelPeer peer = new DataChannelPeer(localPeerId, remoteId, initiator, config, this, true, channelName);
        // The peer is registered under its id at once, so later signals and callbacks for that id
        // find it.
        peers.put(remoteId, peer);
        return peer;
    }

    private void dropPeer(String peerId) {
        DataChannelPeer peer = peers.remove(peerId);
        // scheduler.removePeer runs even when no peer was stored under the id.
        scheduler.removePeer(peerId);
        if (peer != null) {
            // Callback and listener are detached before disconnect is called.
            peer.clearCallback();
            peer.clearListener();
            peer.disconnect();
        }
    }

    // ---- SignalerListener (WebSocket thread)

    @Override
    public void onConnected() {
        Logger.info("signaler connected as %s in %s", localPeerId, channelName);
        reportServerConnected(true);
    }

    @Override
    public void onMessage(SessionState message) {
        String action = message.getString("action");
        if ("peers".equals(action)) {
            for (String remoteId : readIds(message.toJsonString())) {
                // The cap is checked before each id. With a limit of 10, 8 peers open and 5 new
                // ids listed, only the first 2 eligible ids are contacted.
                if (peers.size() >= config.getMaxPeerConns()) break;
                if (!remoteId.equals(localPeerId) && !peers.containsKey(remoteId)) {
                    Logger.info("connect to peer %s", remoteId);
                    // The newcomer is the initiator toward every peer already in the channel. Its
                    // own id and ids already connected are skipped.
                    createPeer(remoteId, true);
                }
            }
        } else if ("signal".equals(action)) {
            String from = message.getString("from_peer_id");
            SessionState data = message.getObject("data");
            if (from == null || data == null) return;
            DataChannelPeer peer = peers.get(from);
            // A signal from an id with no peer yet creates an answering (non-initiator) peer. At
            // the cap, the signal is dropped without a reply.
            if (peer == null) {
                if (peers.size() >= config.getMaxPeerConns()) return;
                peer = createPeer(from, false);
            }
            // The signal's data object is handed to the peer as it arrived.
            peer.sendMessage(data);
        } else if ("reject".equals(action)) {
            String gone = message.getString("to_peer_id");
            if (gone != null) {
                Logger.warn("peer %s is not at the signaler", gone);
                // The target of an earlier signal is gone, so its peer and its scheduler entry are
                // removed.
                dropPeer(gone);
            }
        }
    }

    /** The ids of a "peers" message. */
    private static List<String> readIds(String json) {
        List<String> ids = new ArrayList<>();
        // Parses the message's JSON text again with Gson to read the peers array. A missing or
        // non-array field gives an empty list.
        JsonElement arr = JsonParser.parseString(json).getAsJsonObject().get("peers");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) ids.add(e.getAsString());
        }
        return ids;
    }

    @Override
    public void onClose() {
        reportServerConnected(false);
    }

    private void reportServerConnected(final boolean connected) {
        if (statsListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    statsListener.onServerConnected(connected);
                }
            });
        }
    }

    // ---- PeerCallback (from DataChannelPeer)

    public void onPeerSignal(String peerId, SessionState json) {
        // Signals produced by a local peer are relayed through the signaler, addressed to the
        // remote id.
        signaler.sendSignal(peerId, json);
    }

    public void onPeerConnected(String peerId) {
        DataChannelPeer peer = peers.get(peerId);
        if (peer != null) {
            // Once the connection is up, this side announces the sequence numbers it has
            // completed.
            peer.sendMetadata(scheduler.getCompletedSNs());
        }
    }

    public void onPeerMetadata(String peerId, SessionArray field) {
        DataChannelPeer peer = peers.get(peerId);
        if (peer == null) return;
        // Missing metadata is treated as an empty have-list, so the scheduler still learns of the
        // peer.
        SessionArray haves = field != null ? field : new SessionArray(new ArrayList<Long>());
        peer.setPeerHaves(haves);
        // The scheduler hears of a peer only after its metadata arrives, not when the connection
        // opens.
        scheduler.onPeerConnected(peer, new SnList(haves));
    }

    public void onPeerClosed(String peerId) {
        Logger.info("peer %s closed", peerId);
        dropPeer(peerId);
    }

    public void onPeerFailed(String peerId) {
        Logger.warn("peer %s failed", peerId);
        dropPeer(peerId);
    }
}
