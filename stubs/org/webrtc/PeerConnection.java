// Stand-in for org.webrtc.PeerConnection of Google's WebRTC Android library (native, not served
// here). Connects two PeerConnections of the same process: createOffer/createAnswer put a unique
// token into the SDP text ("a=x-standin-token:<token>") and register this connection under it;
// setRemoteDescription looks the other side up by the token in the SDP it is given (the SDP the
// two sides exchanged through the signaler). Once both sides have a local and a remote description
// and a remote ICE candidate, they connect: ICE CONNECTED on both, the answerer gets
// onDataChannel with its end of the offerer's channel, then both channels turn OPEN. Every
// observer callback of one PeerConnection runs in order on that connection's own thread.
// dispose() closes the channels and reports ICE CLOSED to the other side.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER
    }

    public enum IceConnectionState {
        CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    /**
     * The library's enum also starts at NEW, which is absent here.
     */
    public enum IceGatheringState {
        GATHERING, COMPLETE
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    public static class IceServer {
        final String uri;

        IceServer(String uri) {
            this.uri = uri;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;

            Builder(String uri) {
                this.uri = uri;
            }

            public IceServer createIceServer() {
                return new IceServer(uri);
            }
        }
    }

    /**
     * The ICE servers are kept, but nothing here reads them, whereas the library gathers STUN and
     * TURN candidates through them.
     */
    public static class RTCConfiguration {
        final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final String TOKEN_ATTRIBUTE = "a=x-standin-token:";
    private static final Map<String, PeerConnection> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final Object LINK_LOCK = new Object();

    private final Observer observer;
    private final ExecutorService callbacks;
    private final List<DataChannel> channels = new ArrayList<>();
    private volatile String token;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile boolean remoteCandidate;
    private volatile PeerConnection remote;
    private volatile boolean connected;
    private volatile boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        final String name = "webrtc-standin-" + THREADS.incrementAndGet();
        callbacks = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    void post(Runnable task) {
        try {
            callbacks.execute(task);
        } catch (RejectedExecutionException disposed) {
            // the connection was disposed: nothing is delivered any more
        }
    }

    /**
     * The Init is ignored, unlike the library: every channel acts as ordered and reliable, and the
     * answerer gets onDataChannel for it even when negotiated is set, which the library does not
     * do for negotiated channels.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel dc = new DataChannel(label, this);
        synchronized (channels) {
            channels.add(dc);
        }
        return dc;
    }

    /**
     * The constraints are ignored; the SDP is a fixed template that describes one data channel
     * only.
     */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, sdp(newToken()));
        post(() -> sdpObserver.onCreateSuccess(offer));
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(() -> sdpObserver.onCreateFailure("no remote offer"));
            return;
        }
        final SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp(newToken()));
        post(() -> sdpObserver.onCreateSuccess(answer));
    }

    private String newToken() {
        token = UUID.randomUUID().toString();
        SESSIONS.put(token, this);
        return token;
    }

    private static String sdp(String token) {
        return "v=0\r\no=- " + Math.abs(token.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\n"
                + TOKEN_ATTRIBUTE + token + "\r\n";
    }

    private static String tokenOf(String sdp) {
        int i = sdp == null ? -1 : sdp.indexOf(TOKEN_ATTRIBUTE);
        if (i < 0) return null;
        int start = i + TOKEN_ATTRIBUTE.length();
        int end = sdp.indexOf('\r', start);
        return sdp.substring(start, end < 0 ? sdp.length() : end).trim();
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        post(() -> {
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            // host candidate gathering
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (9000 + Math.abs(token.hashCode() % 1000)) + " typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
        tryConnect();
    }

    /**
     * Unlike the library, which accepts SDP from any peer, this succeeds only for text carrying
     * the token of another PeerConnection in this process.
     */
    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        final PeerConnection other = SESSIONS.get(String.valueOf(tokenOf(sdp.description)));
        if (other == null || other == this) {
            post(() -> sdpObserver.onSetFailure("unknown session description"));
            return;
        }
        remoteDescription = sdp;
        remote = other;
        post(() -> {
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        });
        tryConnect();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Any candidate with a line counts, and its address is never used, whereas the library adds it
     * as a network path to check.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || candidate == null || candidate.sdp == null) {
            return false;
        }
        remoteCandidate = true;
        tryConnect();
        return true;
    }

    private boolean ready() {
        return !closed && localDescription != null && remoteDescription != null && remoteCandidate;
    }

    private void tryConnect() {
        final PeerConnection offerer;
        final PeerConnection answerer;
        synchronized (LINK_LOCK) {
            PeerConnection other = remote;
            if (connected || other == null || other.remote != this || !ready() || !other.ready()) {
                return;
            }
            connected = true;
            other.connected = true;
            boolean thisOffers = localDescription.type == SessionDescription.Type.OFFER;
            offerer = thisOffers ? this : other;
            answerer = thisOffers ? other : this;
        }
        final List<DataChannel> offered;
        synchronized (offerer.channels) {
            offered = new ArrayList<>(offerer.channels);
        }
        final List<DataChannel> answered = new ArrayList<>();
        for (DataChannel dc : offered) {
            DataChannel end = new DataChannel(dc.label, answerer);
            synchronized (answerer.channels) {
                answerer.channels.add(end);
            }
            DataChannel.pair(dc, end);
            answered.add(end);
        }
        // the offerer's task is queued before the answerer can send: a side's first message never
        // reaches the other side's thread ahead of that side's CONNECTED/OPEN callbacks
        answerer.post(() -> {
            offerer.post(() -> {
                offerer.observer.onIceConnectionChange(IceConnectionState.CONNECTED);
                for (DataChannel dc : offered) {
                    dc.fireStateChange();
                }
            });
            answerer.observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            for (DataChannel end : answered) {
                answerer.observer.onDataChannel(end);
                end.fireStateChange();
            }
        });
    }

    public void dispose() {
        if (closed) return;
        closed = true;
        if (token != null) SESSIONS.remove(token);
        List<DataChannel> mine;
        synchronized (channels) {
            mine = new ArrayList<>(channels);
        }
        for (DataChannel dc : mine) {
            dc.close();
        }
        final PeerConnection other = remote;
        if (connected && other != null && !other.closed) {
            other.post(() -> other.observer.onIceConnectionChange(IceConnectionState.CLOSED));
        }
        callbacks.shutdown();
    }
}
