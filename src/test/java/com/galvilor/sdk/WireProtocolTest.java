package com.galvilor.sdk;

import static com.galvilor.sdk.P2pTestSupport.STREAM;
import static com.galvilor.sdk.P2pTestSupport.STREAM_ID;
import static com.galvilor.sdk.P2pTestSupport.get;
import static com.galvilor.sdk.P2pTestSupport.panelSegment;
import static com.galvilor.sdk.P2pTestSupport.play;
import static com.galvilor.sdk.P2pTestSupport.segmentUris;
import static com.galvilor.sdk.P2pTestSupport.sn;
import static com.p2p.meuapp.TestPanel.awaitIdle;
import static com.galvilor.sdk.RawPeer.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvilor.core.segment.HttpLoader;
import com.galvilor.core.segment.Segment;
import com.galvilor.core.segment.SegmentCallback;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import sdk.internal.core.util.BufferTimer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.p2p.meuapp.TestPanel;

import panel.PanelServer;
import signaler.SignalerServer;

/**
 * The data-channel messages as DataChannelPeer writes and reads them, against a hand-written
 * remote peer, and the fallback to HTTP when no peer has a segment.
 */
@RunWith(RobolectricTestRunner.class)
public class WireProtocolTest {

    @Test
    public void messagesAndHttpFallback() throws Exception {
        PanelServer panel = TestPanel.start();
        SignalerServer signaler = SignalerServer.start(0);
        // The engine's own naming, so T joins the same signaler room the engine will.
        String channel = P2pEngine.channelName(STREAM, STREAM_ID);
        RawPeer t = new RawPeer(signaler.getPort(), channel, "T");
        // T is on the signaler before the engine is created.
        assertTrue(t.connectBlocking());
        P2pEngine a = new P2pEngine(RuntimeEnvironment.getApplication(),
                new P2pConfig.Builder().wsSignalerAddr("ws://127.0.0.1:" + signaler.getPort()).build());
        P2pTestSupport.Stats stats = new P2pTestSupport.Stats();
        a.addP2pStatisticsListener(stats);
        a.setPlayStats(() -> 20_000L);
        // the engine's own estimate too, for when the player's answer misses its 70 ms on a busy machine
        BufferTimer.getInstance().setBufferedSeconds(60);
        try {
            String url = a.parseStreamUrl(STREAM, STREAM_ID);
            List<String> uris = segmentUris(new String(play(() -> get(url)), StandardCharsets.UTF_8));
            int n = uris.size();
            // The newest segment is sn2, the ones before it sn1, sn3 and sn4; the playlist needs
            // at least four segments.
            String u1 = uris.get(n - 2), u2 = uris.get(n - 1), u3 = uris.get(n - 3), u4 = uris.get(n - 4);
            long sn1 = sn(u1), sn2 = sn(u2), sn3 = sn(u3), sn4 = sn(u4);
            // Reference bytes fetched from the panel directly, outside the engine.
            byte[] seg1 = get(panelSegment(sn1)), seg2 = get(panelSegment(sn2));

            // METADATA both ways: the engine's names its channel; T's says T has sn1, then HAVE sn3
            JsonObject meta = t.next("METADATA", -1);
            assertEquals("ANDROID", meta.get("platform").getAsString());
            assertEquals(channel, meta.get("channel").getAsString());
            assertTrue(meta.get("field").isJsonArray());
            t.sendDc(json("event", "METADATA", "field", new long[]{sn1}, "platform", "WEB", "channel", channel));
            t.sendDc(json("event", "HAVE", "sn", sn3));
            // T counts as a peer once its METADATA is accepted.
            awaitIdle("T among A's peers", 30, () -> stats.peers.size() == 1);

            // REQUEST (critical, with seg_id) -> PIECE + binary frames -> PIECE_ACK
            t.serving.put(sn1, seg1);
            // T had announced sn1, so the engine's proxy must serve T's bytes, which equal the
            // panel's.
            assertArrayEquals(seg1, play(() -> get(u1)));
            JsonObject request = t.next("REQUEST", sn1);
            assertTrue(request.get("urgent").getAsBoolean());
            assertTrue(request.has("seg_id"));
            assertEquals(seg1.length, t.next("PIECE_ACK", sn1).get("size").getAsInt());
            // Statistics come in whole kB by integer division: a 150000-byte segment counts 146.
            awaitIdle("P2P download counted", 30, () -> stats.p2pDown.get() == seg1.length / 1024);

            // no peer has sn2: HTTP, then HAVE sn2 to T
            assertArrayEquals(seg2, play(() -> get(u2)));
            awaitIdle("HTTP download counted", 30, () -> stats.http.get() == seg2.length / 1024);
            // After the HTTP load the engine announces HAVE to T.
            t.next("HAVE", sn2);

            // T said it has sn3 but answers PIECE_NOT_FOUND: HTTP
            byte[] viaFallback = play(() -> get(u3));
            t.next("REQUEST", sn3);
            // The HAVE made the engine ask T; after PIECE_NOT_FOUND the bytes still come from the
            // panel.
            assertArrayEquals(get(panelSegment(sn3)), viaFallback);

            // HAVE then LOST sn4: the engine doesn't ask T for it
            t.sendDc(json("event", "HAVE", "sn", sn4));
            t.sendDc(json("event", "LOST", "sn", sn4));
            assertArrayEquals(get(panelSegment(sn4)), play(() -> get(u4)));
            // Checked after the fetch has returned, so a request for sn4 would already be
            // recorded.
            assertFalse(t.got("REQUEST", sn4));

            // T asks for sn2 (prefetch, no seg_id): PIECE + frames; T's PIECE_ACK counts as upload
            t.sendDc(json("event", "REQUEST", "sn", sn2, "urgent", false));
            JsonObject piece = t.next("PIECE", sn2);
            assertEquals(seg2.length, piece.get("size").getAsInt());
            // One frame per started 64 KiB, as answerRequest counts them.
            assertEquals((seg2.length + 65535) / 65536, piece.get("attachments").getAsInt());
            awaitIdle("piece received by T", 30, () -> t.pieces.containsKey(sn2));
            assertArrayEquals(seg2, t.pieces.get(sn2));
            awaitIdle("upload counted", 30, () -> stats.p2pUp.get() == seg2.length / 1024);

            // a segment the engine doesn't have
            t.sendDc(json("event", "REQUEST", "sn", 999999L, "urgent", true));
            t.next("PIECE_NOT_FOUND", 999999L);

            // CLOSE: the engine drops T and closes the connection
            t.sendDc(json("event", "CLOSE"));
            // Both must hold: the engine reports no peers and ICE has closed on T's side.
            awaitIdle("T dropped", 30, () -> stats.peers.isEmpty() && t.closedByRemote);
        } finally {
            // The engine stops before T and the signaler go; the panel stops last, which also
            // clears the proxy.
            a.stopP2p();
            t.closeBlocking();
            signaler.stop(1000);
            TestPanel.stop(panel);
        }
    }

    @Test
    public void segmentErrorReplyFailsAndKeepsTheDefaultContentType() throws Exception {
        PanelServer panel = TestPanel.start();
        try {
            // Set before the failing load so the last assertion shows the error path left it
            // unchanged.
            Segment.setDefaultContentType("video/mp2t");
            // a segment the panel has not made yet: 404 with a text body
            Segment future = new Segment(0, Long.MAX_VALUE, panelSegment(Long.MAX_VALUE), 2f);
            CompletableFuture<String> outcome = new CompletableFuture<>();
            HttpLoader.loadSegmentAsync(future, null, new SegmentCallback() {
                @Override
                public void onSuccess(byte[] buffer, String contentType) {
                    outcome.complete("success " + contentType);
                }

                @Override
                public void onFailure(String segId, boolean ejectAllSegments) {
                    outcome.complete("failure");
                }
            });
            // A success would complete with its content type instead, failing the comparison.
            assertEquals("failure", outcome.get(30, TimeUnit.SECONDS));
            assertEquals("video/mp2t", Segment.getDefaultContentType());
        } finally {
            TestPanel.stop(panel);
        }
    }
}
