/*
 * Runs one WebRTC peer connection with a single data channel between this peer and a remote one. A
 * side built with dc true creates the channel and sends an offer; the other side answers an offer
 * from handleSignal and adopts the channel announced in onDataChannel. Local descriptions and
 * candidates leave through the listener's forwardToTracker, and remote ones return through
 * handleSignal. The connected flag is set on ICE CONNECTED or channel OPEN and cleared on
 * disconnect, failure or teardown; it gates incoming messages and decides whether a close is
 * reported. Callbacks and teardown run on other threads, so the channel and connection fields can
 * turn null.
 */
package app.p2p;

import com.galvilor.sdk.P2pConfig;

import lib.json.Json;
import lib.json.JsonException;
import lib.json.SessionState;
import lib.logger.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * DataChannel通道
 * 该类中的逻辑在异步线程中执行，所以需要考虑实例destroy后的各种情况
 */
public class SimpleChannel implements SdpObserver, PeerConnection.Observer, DataChannel.Observer {

    /**
     * Default ICE servers, used only when the config supplies no WebRTC configuration; each URL
     * becomes one IceServer.
     */
    private static final String[] STUN_SERVERS = new String[]{
            "stun:stun.l.google.com:19302",
            "stun:global.stun.twilio.com:3478?transport=udp",
            "stun:stun.relay-node.example"
    };
    /**
     * Shared by every instance; teardown is handed to it so dispose and close return without
     * waiting for native disposal.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Volatile because the teardown task nulls these on an executor thread while callbacks and the
     * send methods read them on others.
     */
    private volatile DataChannel dataChannel;
    private volatile PeerConnection peerConnection;
    private MediaConstraints constraints;
    /**
     * Every callback casts this to DataChannelPeer, so any other PeerEndpoint would throw
     * ClassCastException once a callback fires.
     */
    private PeerEndpoint listener;
    private String name;
    /**
     * Filled only when the default servers are used; it stays null when the config provides its
     * own configuration.
     */
    private List<PeerConnection.IceServer> iceServers;
    /**
     * Written by the ICE and data channel callbacks and by teardown; read in onMessage,
     * onIceConnectionChange and isConnected.
     */
    private volatile boolean connected;


    public SimpleChannel(String name, boolean dc, P2pConfig config, PeerEndpoint listener) {
        constraints = new MediaConstraints();
        this.name = name;

        // 获取 PeerConnection.RTCConfiguration 对象
        PeerConnection.RTCConfiguration rtcConfig;
        if (config.getWebRTCConfig() != null) {
            rtcConfig = config.getWebRTCConfig();
        } else {
            iceServers = new ArrayList<>();
            for (String iceServerUrl : STUN_SERVERS) {
                PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(iceServerUrl)
                        .createIceServer();
                iceServers.add(iceServer);
            }
            rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        }

        // create a new RTCPeerConnection
        peerConnection = PeerFactory.peekInstance().getFactory().createPeerConnection(rtcConfig, this);

        // The listener is assigned only after the peer connection exists, so any callback arriving
        // before this line sees a null listener and skips forwarding.
        this.listener = listener;

        // Only the offering side creates the channel; if the factory returned no connection,
        // nothing is created here.
        if (dc && peerConnection != null) {
            Logger.info(this.name + " create offer");
            DataChannel.Init dcInit = new DataChannel.Init();
            // Not pre-negotiated, so the remote side learns of the channel in its own
            // onDataChannel rather than creating a matching one; messages arrive in order, and a
            // lost one is resent at most 30 times.
            dcInit.negotiated = false;
            dcInit.ordered = true;
            dcInit.maxRetransmits = 30;

            dataChannel = peerConnection.createDataChannel(name, dcInit);

            dataChannel.registerObserver(this);
            // The resulting description arrives in onCreateSuccess, which forwards it and then
            // sets it as local.
            peerConnection.createOffer(this, constraints);
        }
    }

    /**
     * Clears connected at once, so onMessage drops traffic and a later ICE CLOSED event is not
     * reported. It then disposes the channel before the connection on the shared executor.
     */
    public void dispose() {
        Logger.debug("dispose simplechannel " + name);
        this.connected = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (dataChannel != null) {
                    // The second null check inside the lock skips the work if another teardown
                    // task already cleared the field.
                    synchronized (dataChannel) {
                        if (dataChannel != null) {
                            // Unregistering first stops this instance from receiving state or
                            // message callbacks during disposal.
                            dataChannel.unregisterObserver();
                            dataChannel.dispose();
                            dataChannel = null;
                        }
                    }
                }

                if (peerConnection != null) {
                    synchronized (peerConnection) {
                        if (peerConnection != null) {
                            peerConnection.dispose();
                            peerConnection = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Performs the same teardown as dispose, logging at info level instead of debug.
     */
    public void close() {
        this.connected = false;
        Logger.info("close simplechannel " + name);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (dataChannel != null) {
                    synchronized (dataChannel) {
                        if (dataChannel != null) {
                            dataChannel.unregisterObserver();
                            dataChannel.dispose();
                            dataChannel = null;
                        }
                    }
                }

                if (peerConnection != null) {
                    synchronized (peerConnection) {
                        if (peerConnection != null) {
                            peerConnection.dispose();
                            peerConnection = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches a signal relayed from the remote peer: an offer is applied and answered, an
     * answer is applied, a candidate is added, and any other type is ignored. Each branch catches
     * every exception and only logs it, so a malformed signal or a torn-down connection never
     * reaches the caller.
     */
    public void handleSignal(SessionState data) {
        String type = data.getString("type");
        // Candidate signals built by onIceCandidate carry no type key, so a missing or blank type
        // is treated as a candidate.
        if (type == null || "".equals(type.trim())) {
            type = "candidate";
        }
        switch (type) {
            case "offer":
                try {
                        String tp = data.getString("type");
                        String sdp = data.getString("sdp");
                        // The type string maps back from its canonical form, e.g. "offer" becomes
                        // SessionDescription.Type.OFFER.
                        SessionDescription sd = new SessionDescription(SessionDescription.Type.fromCanonicalForm(tp), sdp);
                        peerConnection.setRemoteDescription(this, sd);
                        // The answer is created after the remote offer is set; its success lands
                        // in onCreateSuccess, which forwards the answer and sets it locally.
                        peerConnection.createAnswer(this, constraints);
                } catch (Exception e) {
                    Logger.error("onReceiveOffer error:", e.getMessage());
                }
                break;
            case "answer":
                try {
                        String tp = data.getString("type");
                        String sdp = data.getString("sdp");
                        SessionDescription sd = new SessionDescription(SessionDescription.Type.fromCanonicalForm(tp), sdp);
                        peerConnection.setRemoteDescription(this, sd);
                } catch (Exception e) {
                    Logger.error("onReceiveAnswer error:", e.getMessage());
                }
                break;
            case "candidate":
                try {
                    SessionState candidateData = data.getObject("candidate");
                    String candidateStr = candidateData.getString("candidate");
                    int label = candidateData.getInt("sdpMLineIndex");
                    String sdpMid = candidateData.getString("sdpMid");
                    // A candidate can only be applied once a remote description exists; one
                    // arriving earlier is logged and dropped, not queued.
                    if (peerConnection.getRemoteDescription() != null) {
                        IceCandidate iceCandidate = new IceCandidate(sdpMid, label, candidateStr);
                        peerConnection.addIceCandidate(iceCandidate);
                    } else {
                        Logger.error("addIceCandidate error");
                    }
                } catch (Exception e) {
                    Logger.error("onReceiveCandidate error:", e.getMessage());
                }
                break;
        }

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {

    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {

    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Logger.debug("onIceConnectionChange : " + newState.name());

        if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
            connected = false;
            Logger.debug(this.name + " IceConnectionState.DISCONNECTED");
        } else if (newState == PeerConnection.IceConnectionState.FAILED) {
            connected = false;
            Logger.debug(this.name + " IceConnectionState.FAILED");
            // FAILED is reported whether or not the connection was ever marked connected.
            if (listener != null)
                ((DataChannelPeer) listener).onSimpleChannelFailed(name);
        } else if (newState == PeerConnection.IceConnectionState.CONNECTED) {
            connected = true;
        } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
            Logger.debug(this.name + " IceConnectionState.CLOSED");
            // CLOSED is reported only while still marked connected, so a close after DISCONNECTED,
            // FAILED, dispose or close stays silent.
            if (connected)
                if (listener != null)
                    ((DataChannelPeer) listener).onSimpleChannelClosed(name);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {

    }

    /**
     * Sends each locally gathered candidate as {"candidate": {sdpMLineIndex, sdpMid, candidate}}
     * with no type key, which is the shape handleSignal on the other end reads.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        try {
            SessionState candidateData = new SessionState();
            SessionState sd = new SessionState();
            candidateData.put("sdpMLineIndex", candidate.sdpMLineIndex);
            candidateData.put("sdpMid", candidate.sdpMid);
            candidateData.put("candidate", candidate.sdp);
            sd.put("candidate", candidateData);
            if (listener != null) {
                ((DataChannelPeer) listener).forwardToTracker(sd);
            } else {
                Logger.error("listener is null");
            }
        } catch (JsonException e) {
            Logger.error("onIceCandidate error:", e.getMessage());
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

    }

    /**
     * On the answering side this adopts the channel the offerer created and registers for its
     * state and message events, replacing any channel held before.
     */
    @Override
    public void onDataChannel(DataChannel dc) {
        this.dataChannel = dc;
        this.dataChannel.registerObserver(this);
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    /**
     * Handles both the offer from the constructor and the answer from handleSignal: the
     * description is forwarded as {type, sdp} first and only then set as local.
     */
    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Logger.debug("create sdp success", sdp.description);
        try {
            SessionState offerObj = new SessionState();
            offerObj.put("type", sdp.type.canonicalForm());
            offerObj.put("sdp", sdp.description);
            if (listener != null) {
                ((DataChannelPeer) listener).forwardToTracker(offerObj);
            } else {
                Logger.error("listener is null");
                // Without a listener the description is not set locally either, so negotiation
                // stops here.
                return;
            }
            peerConnection.setLocalDescription(this, sdp);
        } catch (JsonException e) {
            Logger.error("onCreateSuccess error:", e.getMessage());
        }
    }

    @Override
    public void onSetSuccess() {

    }

    @Override
    public void onCreateFailure(String s) {

    }

    @Override
    public void onSetFailure(String s) {

    }

    @Override
    public void onStateChange() {

        if (dataChannel != null) {
            Logger.debug("onDataChannel onStateChange:" + dataChannel.state());
            switch (dataChannel.state()) {
                // A closed channel is only logged; connected is left unchanged and reporting a
                // close is left to onIceConnectionChange.
                case CLOSED: { // 通道被关闭
                    Logger.info("DataChannel 关闭 " + name);
                    break;
                }
                // Opening the channel marks the instance connected even before ICE reports
                // CONNECTED, and notifies the listener with the channel name.
                case OPEN:
                {
                    connected = true;
                    if (listener != null)
                        ((DataChannelPeer) listener).onSimpleChannelOpened(name);
                    Logger.info("DataChannel 通道打开 "+name);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Messages arriving before the instance is marked connected, or after teardown began, are
        // dropped.
        if(!connected) return;
        ByteBuffer bufferData = buffer.data;
        // Copies the remaining bytes into a new array, so the listener gets a buffer of its own
        // that starts at position zero.
        byte[] data = new byte[bufferData.remaining()];
        bufferData.get(data);

        if (buffer.binary) {
            ByteBuffer pieceBuffer = ByteBuffer.wrap(data);
            if (listener != null) {
                ((DataChannelPeer) listener).onPieceData(pieceBuffer);
            }
        } else {
            // Text frames are decoded with the platform default charset, the same one sendJson
            // encodes with, and parsed as JSON.
            SessionState msg = Json.parse(new String(data));
            if (listener != null) {
                ((DataChannelPeer) listener).onMessage(msg);
            }
        }
    }

    /**
     * Sends the buffer as a binary frame, which the remote onMessage hands to onPieceData. Returns
     * false when there is no channel yet or after teardown, and otherwise returns the result of
     * the send.
     */
    public boolean sendBinary(ByteBuffer buffer) {
        DataChannel.Buffer data = new DataChannel.Buffer(buffer, true);

        if (dataChannel == null) {
            Logger.error("sendBinaryMessage err:dataChannel is null");
            return false;
        }

        boolean x = dataChannel.send(data);
        if (!x) {
            Logger.error("sendJsonMessage err");
        }
        return x;
    }

    /**
     * Serializes the message and sends it as a text frame, which the remote onMessage parses and
     * passes to the listener's onMessage. Returns false when there is no channel or the send
     * fails.
     */
    public boolean sendJson(SessionState message) {
        String str = message.toJsonString();
        DataChannel.Buffer data = new DataChannel.Buffer(ByteBuffer.wrap(str.getBytes()), false);

        if (dataChannel == null) {
            Logger.error("sendJsonMessage err: dataChannel is null");
            return false;
        }
        boolean x = dataChannel.send(data);
        if (!x) {
            Logger.error("sendJsonMessage err");
        }
        return x;
    }

    public boolean isConnected() {
        return this.connected;
    }

}
