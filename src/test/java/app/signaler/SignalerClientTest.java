/*
 * Runs a SignalerServer on a free port and connects two SignalerClient instances, x and y, for one
 * channel. An Inbox listener on each queues every message the client passes on. The test thread
 * polls those queues with timeouts to check the peer list, a signal forwarded from y to x and the
 * reject for an unknown peer. It then feeds x raw compressed frames to check that inflating them
 * works. The finally block closes both clients and stops the server whatever the outcome.
 */
package app.signaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvilor.sdk.P2pConfig;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.json.SessionState;
import signaler.SignalerServer;

/**
 * Signals between two clients through the signaler with compression on (binary zlib frames), the
 * answer for a missing peer, and the client's handling of bad compressed frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalerClientTest {

    /**
     * Collects what a client passes on into a thread-safe queue, so the test thread can wait on
     * poll without extra locking.
     */
    static final class Inbox implements SignalerListener {
        final BlockingQueue<SessionState> messages = new LinkedBlockingQueue<>();
        /**
         * Volatile so that a change made in a client callback can be seen from another thread.
         */
        volatile boolean connected;

        @Override
        public void onConnected() {
            connected = true;
        }

        @Override
        public void onMessage(SessionState message) {
            messages.add(message);
        }

        @Override
        public void onClose() {
            connected = false;
        }
    }

    /**
     * Compresses with Deflater's default zlib format, draining 256 bytes at a time until
     * finished() reports the whole input written.
     */
    static byte[] deflate(String text) {
        Deflater d = new Deflater();
        d.setInput(text.getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        return out.toByteArray();
    }

    @Test
    public void compressedSignalsBetweenPeers() throws Exception {
        // Port 0 lets the server take any free port, which getPort then reports for the client
        // address.
        SignalerServer server = SignalerServer.start(0);
        P2pConfig config = new P2pConfig.Builder().wsSignalerAddr("ws://127.0.0.1:" + server.getPort()).build()
                .forChannel("host-7");
        SignalerClient x = new SignalerClient("x", config);
        SignalerClient y = new SignalerClient("y", config);
        Inbox xin = new Inbox(), yin = new Inbox();
        x.setListener(xin);
        y.setListener(yin);
        try {
            assertTrue(x.connectBlocking());
            // On connecting, the first message each client gets is the peer list. x arrives alone
            // and sees [], and y then sees x.
            assertEquals("[]", peersOf(xin.messages.poll(10, TimeUnit.SECONDS)));
            assertTrue(y.connectBlocking());
            assertEquals("[\"x\"]", peersOf(yin.messages.poll(10, TimeUnit.SECONDS)));

            SessionState offer = new SessionState().put("type", "offer").put("sdp", "v=0");
            y.sendSignal("x", offer);
            SessionState got = xin.messages.poll(10, TimeUnit.SECONDS);
            assertEquals("signal", got.getString("action"));
            assertEquals("y", got.getString("from_peer_id"));
            // The data object arrives unchanged, compared through its JSON text.
            assertEquals(offer.toJsonString(), got.getObject("data").toJsonString());

            x.sendSignal("nobody", offer);
            SessionState reject = xin.messages.poll(10, TimeUnit.SECONDS);
            // A signal to an unknown peer comes back to the sender as a reject naming that peer
            // id.
            assertEquals("reject", reject.getString("action"));
            assertEquals("nobody", reject.getString("to_peer_id"));
            assertTrue("the compress answer is not passed on", xin.messages.isEmpty());

            // a deflated frame is inflated and passed on; a cut one is dropped
            byte[] frame = deflate("{\"action\":\"signal\",\"from_peer_id\":\"z\",\"data\":{}}");
            // Calling onMessage directly skips the server, so this tests only how the client
            // handles a binary frame.
            x.onMessage(ByteBuffer.wrap(frame));
            assertEquals("z", xin.messages.poll(10, TimeUnit.SECONDS).getString("from_peer_id"));
            // Half of the deflated bytes cannot be inflated, so nothing must reach the queue
            // within 200 ms.
            x.onMessage(ByteBuffer.wrap(Arrays.copyOf(frame, frame.length / 2)));
            assertNull(xin.messages.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            x.close();
            y.close();
            server.stop(1000);
        }
    }

    /**
     * Fails unless the message is a peers action, and returns its peers field as JSON text, for
     * example [] or ["x"].
     */
    private static String peersOf(SessionState message) {
        assertEquals("peers", message.getString("action"));
        return message.getString("peers");
    }
}
