// Stand-in for org.webrtc.DataChannel of Google's WebRTC Android library (native, not served
// here). A channel is paired with the remote side's channel when the two PeerConnections connect
// (see PeerConnection); send() hands a copy of the bytes to the remote observer's onMessage, in
// order, on the remote PeerConnection's callback thread.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    public static class Init {
        public boolean ordered = true;
        public int maxRetransmits = -1;
        public boolean negotiated;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    /**
     * The library's enum also has CLOSING; this stub goes from OPEN straight to CLOSED.
     */
    public enum State {
        CONNECTING, OPEN, CLOSED
    }

    final String label;
    final PeerConnection owner;
    private volatile Observer observer;
    private volatile State state = State.CONNECTING;
    private volatile DataChannel remote;

    DataChannel(String label, PeerConnection owner) {
        this.label = label;
        this.owner = owner;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    public State state() {
        return state;
    }

    public boolean send(Buffer buffer) {
        final DataChannel to = remote;
        if (state != State.OPEN || to == null) {
            return false;
        }
        ByteBuffer src = buffer.data.duplicate();
        final byte[] copy = new byte[src.remaining()];
        src.get(copy);
        final boolean binary = buffer.binary;
        to.owner.post(new Runnable() {
            @Override
            public void run() {
                Observer o = to.observer;
                if (o != null && to.state == State.OPEN) {
                    o.onMessage(new Buffer(ByteBuffer.wrap(copy), binary));
                }
            }
        });
        return true;
    }

    public void dispose() {
        close();
    }

    /** Called when the two PeerConnections connect; both ends are OPEN from here on. */
    static void pair(DataChannel a, DataChannel b) {
        a.remote = b;
        b.remote = a;
        a.state = State.OPEN;
        b.state = State.OPEN;
    }

    void fireStateChange() {
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }

    /** Closes this end and tells the remote end's observer its state changed to CLOSED. */
    void close() {
        if (state == State.CLOSED) {
            return;
        }
        // Unlike the library, this end's own observer gets no state change.
        state = State.CLOSED;
        final DataChannel to = remote;
        if (to != null && to.state != State.CLOSED) {
            to.state = State.CLOSED;
            to.owner.post(new Runnable() {
                @Override
                public void run() {
                    to.fireStateChange();
                }
            });
        }
    }
}
