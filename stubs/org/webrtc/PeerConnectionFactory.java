// Stand-in for org.webrtc.PeerConnectionFactory of Google's WebRTC Android library (native, not
// served here). Creates the in-process PeerConnections of the stand-in (see PeerConnection).
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    private static volatile boolean initialized;

    PeerConnectionFactory() {
    }

    /**
     * The options are ignored here, whereas the library's initialize loads and sets up its native
     * code.
     */
    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The configuration is passed to nothing, unlike in the library.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        if (!initialized) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
        }
        return new PeerConnection(observer);
    }

    public static class InitializationOptions {
        InitializationOptions() {
        }

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }
}
