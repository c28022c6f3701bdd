/*
 * Serves the player from 127.0.0.1. register maps a channel name to its upstream playlist URL and
 * returns the local playlist URL. An accept thread hands each connection to a pooled daemon
 * thread, which answers one GET or HEAD and closes the socket. Playlist requests fetch the
 * upstream text, parse it with M3u8Reader and splice local URLs into it. Segment requests are
 * answered by the single current StreamSession, which is replaced when another channel's media
 * playlist is requested. close stops accepting, stops the session and shuts down the workers.
 */
package com.galvilor.sdk;

import com.galvilor.core.m3u8.M3u8Reader;
import com.galvilor.core.segment.Segment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.logger.Logger;
import okhttp3.Request;
import okhttp3.Response;
import sdk.internal.core.util.HttpClientProvider;

/**
 * The engine's loopback HTTP server (127.0.0.1, a free port). /<channel>/playlist.m3u8 answers the
 * stream's playlist with each segment URI replaced by /<channel>/<sn>.ts; /<channel>/<sn>.ts
 * answers the segment's bytes as the channel's StreamSession loads them. A playlist that is not a
 * media playlist, or a segment that could not be loaded, is redirected to its original URL.
 */
final class LocalProxy {

    /**
     * How long a segment request waits on StreamSession.load before falling back to a redirect.
     */
    private static final long SEGMENT_WAIT_MS = 45_000;

    private final P2pEngine engine;
    private final ServerSocket server;
    /**
     * Daemon threads, so open requests do not keep the process alive. The cached pool grows with
     * the number of concurrent connections.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "p2p-proxy");
        t.setDaemon(true);
        return t;
    });
    /**
     * Channel name mapped to upstream playlist URL. Only channels registered here are served.
     */
    private final Map<String, String> streams = new ConcurrentHashMap<>();
    /**
     * The one session shared by all requests. It is read and replaced only under this object's
     * lock.
     */
    private StreamSession session;
    private volatile boolean closed;

    LocalProxy(P2pEngine engine) throws IOException {
        this.engine = engine;
        // Port 0 lets the system pick a free port, with a backlog of 50. Binding to loopback keeps
        // other hosts from connecting.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "p2p-proxy-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    String register(String channel, String url) {
        streams.put(channel, url);
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + channel + "/playlist.m3u8";
    }

    void close() {
        // The flag is set before the socket is closed, so the accept loop treats the resulting
        // exception as shutdown and does not log it.
        closed = true;
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        synchronized (this) {
            if (session != null) {
                session.stop();
                session = null;
            }
        }
        // shutdownNow interrupts workers that are still serving requests.
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket socket = server.accept();
                workers.execute(() -> handle(socket));
            } catch (IOException e) {
                if (!closed) Logger.warn("proxy accept failed: %s", e.getMessage());
            }
        }
    }

    private void handle(Socket socket) {
        // try-with-resources closes the socket on every path, including exceptions.
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) return;
            String line;
            // Headers are read and discarded up to the blank line, so the whole request is
            // consumed before the response is written.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                // request headers are not needed
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            // Only GET and HEAD are served. Any other method, or a request line with no path, gets
            // 405.
            if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
                respond(out, 405, "Method Not Allowed", "text/plain", new byte[0], null, false);
                return;
            }
            boolean head = "HEAD".equals(parts[0]);
            String path = parts[1];
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);
            // For example, "/news/12.ts" splits into "", "news" and "12.ts". Deeper or shallower
            // paths, and unregistered channels, get 404.
            String[] seg = path.split("/");
            // "", channel, file
            if (seg.length != 3 || !streams.containsKey(seg[1])) {
                respond(out, 404, "Not Found", "text/plain", new byte[0], null, head);
                return;
            }
            String channel = seg[1];
            if ("playlist.m3u8".equals(seg[2])) {
                servePlaylist(out, channel, head);
            } else if (seg[2].endsWith(".ts")) {
                // The file name without ".ts" is the sequence number. A non-numeric name throws
                // NumberFormatException, which the catch below logs, and the connection closes
                // with no response.
                serveSegment(out, channel, Long.parseLong(seg[2].substring(0, seg[2].length() - 3)), head);
            } else {
                respond(out, 404, "Not Found", "text/plain", new byte[0], null, head);
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn("proxy request failed: %s", String.valueOf(e));
        }
    }

    private synchronized StreamSession sessionFor(String channel, M3u8Reader.Playlist playlist) throws IOException {
        // Only one channel plays at a time. A media playlist for another channel stops the old
        // session first.
        if (session != null && !session.channel.equals(channel)) {
            session.stop();
            session = null;
        }
        if (session == null) {
            session = new StreamSession(engine, channel, playlist);
        }
        return session;
    }

    /**
     * Segment requests never create a session. They get null for any channel that is not the
     * current one.
     */
    private synchronized StreamSession currentSession(String channel) {
        return session != null && session.channel.equals(channel) ? session : null;
    }

    private void servePlaylist(OutputStream out, String channel, boolean head) throws IOException {
        String url = streams.get(channel);
        String text;
        String finalUrl;
        Request request = new Request.Builder().url(url).build();
        // The upstream fetch runs on the calling worker thread and blocks it until the response is
        // read.
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // An upstream failure or an empty body redirects the player to the original URL.
                respond(out, 302, "Found", "text/plain", new byte[0], url, head);
                return;
            }
            text = response.body().string();
            // The URL after any redirects, so relative URIs resolve against where the playlist
            // actually came from.
            finalUrl = response.request().url().toString();
        }
        // Text that is not a playlist is redirected to the original URL rather than served.
        if (!M3u8Reader.isPlaylist(text)) {
            respond(out, 302, "Found", "text/plain", new byte[0], url, head);
            return;
        }
        M3u8Reader.Playlist playlist = M3u8Reader.read(text, finalUrl);
        StringBuilder body = new StringBuilder(text);
        // replace from the end so the earlier positions stay valid
        List<Object[]> spans = new ArrayList<>(playlist.uriSpans);
        String base = "http://127.0.0.1:" + server.getLocalPort() + "/" + channel + "/";
        if (!playlist.master) {
            StreamSession s = sessionFor(channel, playlist);
            // Every fetch of a media playlist passes the new parse to the session, so newly listed
            // segments can be served.
            s.update(playlist);
            for (M3u8Reader.Entry e : playlist.entries) {
                spans.add(new Object[]{e.segment.getPosition(), e.segment.getLength(), base + e.sn + ".ts"});
            }
        }
        // Sorted by start, descending. With spans at 50 and 120, the one at 120 is replaced first,
        // so 50 still points at the same characters.
        spans.sort((a, b) -> Integer.compare((Integer) b[0], (Integer) a[0]));
        for (Object[] span : spans) {
            int start = (Integer) span[0];
            body.replace(start, start + (Integer) span[1], (String) span[2]);
        }
        respond(out, 200, "OK", "application/vnd.apple.mpegurl",
                body.toString().getBytes(StandardCharsets.UTF_8), null, head);
    }

    private void serveSegment(OutputStream out, String channel, long sn, boolean head) throws IOException {
        StreamSession s = currentSession(channel);
        M3u8Reader.Entry entry = s == null ? null : s.entry(sn);
        if (entry == null) {
            respond(out, 404, "Not Found", "text/plain", new byte[0], null, head);
            return;
        }
        // Blocks for up to 45 seconds.
        Segment segment = s.load(entry, SEGMENT_WAIT_MS);
        // A segment without a buffer means loading failed, and the player is sent to the segment's
        // original URI.
        if (segment.getBuffer() == null) {
            respond(out, 302, "Found", "text/plain", new byte[0], entry.uri, head);
            return;
        }
        respond(out, 200, "OK", segment.getContentType(), segment.getBuffer(), null, head);
    }

    private static void respond(OutputStream out, int code, String reason, String type, byte[] body,
                                String location, boolean head) throws IOException {
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        // A null content type falls back to application/octet-stream.
        h.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
        // Content-Length is the body size even for HEAD, where the body itself is not written.
        h.append("Content-Length: ").append(body.length).append("\r\n");
        if (location != null) h.append("Location: ").append(location).append("\r\n");
        // Every response closes the connection, matching one request per socket.
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(body);
        out.flush();
    }

    /**
     * Reads one line byte by byte and drops carriage returns. It returns null only at end of
     * stream with nothing read, so the blank line ending the headers comes back as an empty
     * string.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString("ISO-8859-1");
    }
}
