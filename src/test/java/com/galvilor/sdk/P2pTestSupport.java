package com.galvilor.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the P2P tests share: a "player" thread that fetches URLs while the main looper idles. */
final class P2pTestSupport {

    /** A live channel of the panel stand-in, by the app's fixed server name (reached through the proxy setting). */
    static final String STREAM = "http://iptv-server.example/live/demo/demo123/101.m3u8";
    static final String STREAM_ID = "101";
    static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * A cached pool, so overlapping play calls each get their own thread instead of queueing
     * behind one another.
     */
    private static final ExecutorService PLAYER = Executors.newCachedThreadPool();

    private P2pTestSupport() {
    }

    /** The panel's URL of one segment of STREAM. */
    static String panelSegment(long sn) {
        return "http://iptv-server.example/hls/" + STREAM_ID + "/" + sn + ".ts";
    }

    /** Runs work off the main thread, idling the main looper (engine callbacks) until it ends. */
    static <T> T play(Callable<T> work) throws Exception {
        Future<T> f = PLAYER.submit(work);
        // Real time, not looper time: after 60 s the fail's AssertionError ends the loop.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short wait returns to idling almost at once; a failure inside work arrives
                // wrapped in an ExecutionException.
                return f.get(1, TimeUnit.MILLISECONDS);
            } catch (TimeoutException notYet) {
                if (System.currentTimeMillis() > end) fail("player request did not finish");
            }
        }
    }

    /**
     * Fails with the URL and status on any non-2xx reply; the body is read in full before the
     * response closes.
     */
    static byte[] get(String url) throws Exception {
        try (Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!r.isSuccessful()) throw new AssertionError(url + " -> " + r.code());
            return r.body().bytes();
        }
    }

    /** The segment URIs of a media playlist. */
    static List<String> segmentUris(String playlist) {
        List<String> uris = new ArrayList<>();
        // Splits on "\n" only; trim drops the "\r" of CRLF playlists. Tags and blank lines are
        // skipped and URIs are kept as written.
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) uris.add(line);
        }
        return uris;
    }

    /** The sequence number of a proxy segment URL (/<channel>/<sn>.ts). */
    static long sn(String proxyUri) {
        String file = proxyUri.substring(proxyUri.lastIndexOf('/') + 1);
        // Cuts the three characters of ".ts": ".../101/1234.ts" gives 1234. Any other ending makes
        // parseLong throw.
        return Long.parseLong(file.substring(0, file.length() - 3));
    }

    /**
     * Totals in kB as the engine reports them; atomics and volatiles because the test thread reads
     * what the engine's callbacks write.
     */
    static final class Stats implements P2pStatisticsListener {
        final AtomicLong http = new AtomicLong();
        final AtomicLong p2pDown = new AtomicLong();
        final AtomicLong p2pUp = new AtomicLong();
        volatile List<String> peers = new ArrayList<>();
        volatile boolean connected;

        @Override
        public void onHttpDownloaded(long kb) {
            http.addAndGet(kb);
        }

        @Override
        public void onP2pDownloaded(long kb) {
            p2pDown.addAndGet(kb);
        }

        @Override
        public void onP2pUploaded(long kb) {
            p2pUp.addAndGet(kb);
        }

        @Override
        public void onPeers(List<String> peerIds) {
            // The list is kept as given and replaced whole on each call.
            peers = peerIds;
        }

        @Override
        public void onServerConnected(boolean isConnected) {
            connected = isConnected;
        }
    }
}
