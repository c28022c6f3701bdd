package com.galvilor.sdk;

import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A remote peer written by hand against the wire protocol: joins a channel at the signaler,
 * answers the engine's offer, records every data-channel message, answers REQUEST from the pieces
 * it was given (PIECE + binary frames) or with PIECE_NOT_FOUND, and assembles PIECEs sent to it.
 */
final class RawPeer extends WebSocketClient implements PeerConnection.Observer, DataChannel.Observer, SdpObserver {

    /**
     * Copy-on-write, so next() and got() can iterate while the data-channel thread appends.
     */
    final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /**
     * Segments the engine sent here, reassembled and keyed by sn.
     */
    final Map<Long, byte[]> pieces = new ConcurrentHashMap<>();
    /**
     * Filled by the test with what this peer hands out on REQUEST; an sn that is absent gets
     * PIECE_NOT_FOUND.
     */
    final Map<Long, byte[]> serving = new ConcurrentHashMap<>();
    volatile boolean closedByRemote;
    /**
     * Taken from the latest signal's from_peer_id; signal() addresses every reply to it.
     */
    private volatile String remoteId;
    private volatile PeerConnection pc;
    private volatile DataChannel dc;
    /**
     * Used only in onMessage(Buffer): a PIECE text message resets both, and the binary frames
     * after it append.
     */
    private JsonObject pieceHeader;
    private ByteArrayOutputStream pieceBytes;

    RawPeer(int signalerPort, String channel, String id) throws Exception {
        // The channel goes in the URL path and the peer id in the id query parameter.
        super(new URI("ws://127.0.0.1:" + signalerPort + "/" + channel + "?id=" + id));
    }

    /**
     * Sent as a non-binary buffer, so it reads as text; dc exists only after onDataChannel.
     */
    void sendDc(String json) {
        dc.send(new DataChannel.Buffer(ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8)), false));
    }

    /**
     * Polls every 5 ms for up to 20 s. A negative sn matches any message of that event, and thanks
     * to the short-circuit the message's sn is then never read. It returns the earliest match, so
     * asking twice yields the same message. On timeout fail() throws, and the return below it is
     * never reached.
     */
    JsonObject next(String event, long sn) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            for (JsonObject m : received) {
                if (m.get("event").getAsString().equals(event) && (sn < 0 || m.get("sn").getAsLong() == sn)) return m;
            }
            Thread.sleep(5);
        }
        fail("no " + event + " " + sn + " in " + received);
        return null;
    }

    /**
     * Single pass with no waiting, and the sn must match exactly.
     */
    boolean got(String event, long sn) {
        for (JsonObject m : received) {
            if (m.get("event").getAsString().equals(event) && m.get("sn").getAsLong() == sn) return true;
        }
        return false;
    }

    // ---- signaling

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
        // Only signal actions are handled; any other message from the signaler is ignored.
        if (!"signal".equals(msg.get("action").getAsString())) return;
        remoteId = msg.get("from_peer_id").getAsString();
        JsonObject data = msg.getAsJsonObject("data");
        if (data.has("type") && "offer".equals(data.get("type").getAsString())) {
            // A fresh factory and a connection with no ICE servers. The answer created next
            // arrives in onCreateSuccess.
            pc = PeerConnectionFactory.builder().createPeerConnectionFactory()
                    .createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), this);
            pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.OFFER, data.get("sdp").getAsString()));
            pc.createAnswer(this, new MediaConstraints());
        } else if (data.has("candidate")) {
            // Candidates use pc, so they must follow the offer.
            JsonObject c = data.getAsJsonObject("candidate");
            pc.addIceCandidate(new IceCandidate(c.get("sdpMid").getAsString(), c.get("sdpMLineIndex").getAsInt(), c.get("candidate").getAsString()));
        }
    }

    private void signal(JsonObject data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("action", "signal");
        msg.addProperty("to_peer_id", remoteId);
        msg.add("data", data);
        send(msg.toString());
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        // The answer is signaled to the engine first and then set as the local description.
        JsonObject answer = new JsonObject();
        answer.addProperty("type", sdp.type.canonicalForm());
        answer.addProperty("sdp", sdp.description);
        signal(answer);
        pc.setLocalDescription(this, sdp);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        JsonObject c = new JsonObject();
        // Field names match the ones onMessage(String) reads from incoming candidates.
        c.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
        c.addProperty("sdpMid", candidate.sdpMid);
        c.addProperty("candidate", candidate.sdp);
        JsonObject data = new JsonObject();
        data.add("candidate", c);
        signal(data);
    }

    @Override
    public void onDataChannel(DataChannel channel) {
        // The engine opens the channel; this peer only receives it.
        dc = channel;
        dc.registerObserver(this);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        if (state == PeerConnection.IceConnectionState.CLOSED) closedByRemote = true;
    }

    // ---- data channel

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        if (buffer.binary) {
            pieceBytes.write(bytes, 0, bytes.length);
            // The piece is complete once the accumulated bytes reach the header's size. For
            // example, size 150000 arrives as frames of 65536, 65536 and 18928 and completes on
            // the third. The ack echoes sn and seg_id and reports the bytes actually received.
            if (pieceBytes.size() >= pieceHeader.get("size").getAsInt()) {
                long sn = pieceHeader.get("sn").getAsLong();
                pieces.put(sn, pieceBytes.toByteArray());
                JsonObject ack = new JsonObject();
                ack.addProperty("event", "PIECE_ACK");
                ack.addProperty("sn", sn);
                ack.add("seg_id", pieceHeader.get("seg_id"));
                ack.addProperty("size", pieceBytes.size());
                sendDc(ack.toString());
            }
            return;
        }
        // A text frame is parsed as one JSON object and recorded before it is acted on.
        JsonObject msg = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        received.add(msg);
        String event = msg.get("event").getAsString();
        if ("PIECE".equals(event)) {
            pieceHeader = msg;
            pieceBytes = new ByteArrayOutputStream();
        } else if ("REQUEST".equals(event)) {
            answerRequest(msg);
        }
    }

    /**
     * The reply echoes sn, and seg_id when the request carried one, so prefetch requests without
     * seg_id get replies without it.
     */
    private void answerRequest(JsonObject request) {
        long sn = request.get("sn").getAsLong();
        byte[] data = serving.get(sn);
        JsonObject reply = new JsonObject();
        reply.addProperty("sn", sn);
        if (request.has("seg_id")) reply.add("seg_id", request.get("seg_id"));
        if (data == null) {
            reply.addProperty("event", "PIECE_NOT_FOUND");
            sendDc(reply.toString());
            return;
        }
        // Ceiling of length over 65536: 150000 gives 215535 / 65536 = 3 attachments.
        int chunks = (data.length + 65535) / 65536;
        reply.addProperty("event", "PIECE");
        reply.addProperty("attachments", chunks);
        reply.addProperty("level", 0);
        reply.addProperty("size", data.length);
        sendDc(reply.toString());
        // The header goes first, then the frames in order, each up to 65536 bytes with the last
        // holding the rest.
        for (int off = 0; off < data.length; off += 65536) {
            dc.send(new DataChannel.Buffer(ByteBuffer.wrap(data, off, Math.min(65536, data.length - off)), true));
        }
    }

    /**
     * Arguments alternate key, value, and keys are cast to String. A long[] becomes a JSON array
     * and Number and Boolean keep their JSON types; anything else becomes String.valueOf. An odd
     * argument count throws at i + 1.
     */
    static String json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            JsonElement e;
            if (v instanceof long[]) {
                JsonArray a = new JsonArray();
                for (long l : (long[]) v) a.add(l);
                e = a;
            } else if (v instanceof Number) {
                e = new com.google.gson.JsonPrimitive((Number) v);
            } else if (v instanceof Boolean) {
                e = new com.google.gson.JsonPrimitive((Boolean) v);
            } else {
                e = new com.google.gson.JsonPrimitive(String.valueOf(v));
            }
            o.add((String) keyValues[i], e);
        }
        return o.toString();
    }

    // ---- unused callbacks
    @Override public void onClose(int code, String reason, boolean remote) { }
    /**
     * These callbacks exist for the implemented interfaces and take no action in this peer.
     */
    @Override public void onError(Exception ex) { }
    @Override public void onSetSuccess() { }
    @Override public void onCreateFailure(String error) { }
    @Override public void onSetFailure(String error) { }
    @Override public void onSignalingChange(PeerConnection.SignalingState state) { }
    @Override public void onIceConnectionReceivingChange(boolean receiving) { }
    @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) { }
    @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
    @Override public void onRenegotiationNeeded() { }
    @Override public void onBufferedAmountChange(long previousAmount) { }
    @Override public void onStateChange() { }
}
