package com.galvilor.sdk;

import static com.galvilor.sdk.P2pTestSupport.STREAM;
import static com.galvilor.sdk.P2pTestSupport.STREAM_ID;
import static com.galvilor.sdk.P2pTestSupport.get;
import static com.galvilor.sdk.P2pTestSupport.panelSegment;
import static com.galvilor.sdk.P2pTestSupport.play;
import static com.galvilor.sdk.P2pTestSupport.segmentUris;
import static com.galvilor.sdk.P2pTestSupport.sn;
import static com.p2p.meuapp.TestPanel.awaitIdle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import sdk.internal.core.util.BufferTimer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.p2p.meuapp.TestPanel;

import panel.PanelServer;
import signaler.SignalerServer;

/**
 * Two viewers of one live channel: the first loads the segments over HTTP, the second gets one of
 * them from the first over the data channel, byte for byte as the panel serves it.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pEngineTest {

    @Test
    public void secondViewerReceivesSegmentFromFirstOverDataChannel() throws Exception {
        PanelServer panel = TestPanel.start();
        SignalerServer signaler = SignalerServer.start(0);
        P2pConfig config = new P2pConfig.Builder().wsSignalerAddr("ws://127.0.0.1:" + signaler.getPort()).build();
        P2pTestSupport.Stats statsA = new P2pTestSupport.Stats();
        P2pTestSupport.Stats statsB = new P2pTestSupport.Stats();
        P2pEngine a = new P2pEngine(RuntimeEnvironment.getApplication(), config);
        P2pEngine b = new P2pEngine(RuntimeEnvironment.getApplication(),
                new P2pConfig.Builder().wsSignalerAddr("ws://127.0.0.1:" + signaler.getPort()).build());
        a.addP2pStatisticsListener(statsA);
        b.addP2pStatisticsListener(statsB);
        b.setPlayStats(() -> 20_000L); // B's player has 20 s buffered: time to ask a peer
        // the engine's own estimate too, for when the player's answer misses its 70 ms on a busy machine
        BufferTimer.getInstance().setBufferedSeconds(60);
        try {
            // Only HLS URLs are rewritten; others go back unchanged for the player to fetch
            // itself.
            assertEquals("not HLS: played directly", "http://x.example/movie/1.mp4", a.parseStreamUrl("http://x.example/movie/1.mp4", "1"));
            String urlA = a.parseStreamUrl(STREAM, STREAM_ID);
            String urlB = b.parseStreamUrl(STREAM, STREAM_ID);
            assertNotEquals(STREAM, urlA);

            // A plays: every segment of the window over HTTP
            Map<Long, String> loadedByA = new HashMap<>();
            // Fetching the rewritten playlist and every segment URI it lists makes A load the
            // whole window over HTTP. Each URI is keyed by its sequence number.
            for (String uri : segmentUris(new String(play(() -> get(urlA)), StandardCharsets.UTF_8))) {
                play(() -> get(uri));
                loadedByA.put(sn(uri), uri);
            }
            // Waits for both A's HTTP count and its signaler connection, so A is there to be found
            // when B joins.
            awaitIdle("A's HTTP statistics", 30, () -> statsA.http.get() > 0 && statsA.connected);
            assertEquals(0, statsA.p2pDown.get());

            // B joins the channel and connects to A
            play(() -> get(urlB));
            awaitIdle("B and A connected", 30, () -> statsB.peers.size() == 1 && statsA.peers.size() == 1);

            // B plays a segment A has: it comes over the data channel
            long shared = -1;
            String proxyUri = null;
            // Matches by sequence number, not URI, and keeps the last of B's segments that A
            // already loaded.
            for (String uri : segmentUris(new String(play(() -> get(urlB)), StandardCharsets.UTF_8))) {
                if (loadedByA.containsKey(sn(uri))) {
                    shared = sn(uri);
                    proxyUri = uri;
                }
            }
            assertTrue("A's segments are still in the window", shared >= 0);
            String uriB = proxyUri;
            byte[] viaPeer = play(() -> get(uriB));
            // Fetched straight from the panel as the reference bytes for the peer copy.
            byte[] fromPanel = get(panelSegment(shared));
            assertArrayEquals(fromPanel, viaPeer);
            // The statistics count whole kilobytes: a 204 800-byte segment adds 200 to B's p2pDown
            // and 200 to A's p2pUp.
            awaitIdle("P2P statistics", 30, () -> statsB.p2pDown.get() == fromPanel.length / 1024 && statsA.p2pUp.get() == fromPanel.length / 1024);
            assertEquals(0, statsB.http.get());
        } finally {
            a.stopP2p();
            b.stopP2p();
            signaler.stop(1000);
            TestPanel.stop(panel);
        }
    }
}
