/*
 * Holds one process-wide WebRTC PeerConnectionFactory, created on the first getInstance call;
 * later calls return the same object and ignore their context.
 */
package app.p2p;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;

import lib.logger.Logger;

/**
 * PeerConnectionFactory单例
 */
public class PeerFactory {

    private static volatile PeerFactory instance;
    private PeerConnectionFactory factory;

    private PeerFactory(Context context) {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    }

    /**
     * Double-checked locking on the volatile field creates the factory at most once, even when
     * several threads make the first call together.
     */
    public static PeerFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (PeerFactory.class) {
                if (instance == null) {
                    Logger.info("initialize PCFactory");
                    instance = new PeerFactory(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run, and creates nothing itself.
     */
    public static PeerFactory peekInstance() {
        return instance;
    }

    public PeerConnectionFactory getFactory() {
        return factory;
    }
}
