package com.galvilor.sdk;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** TEMPORARY dev-only live HLS server (replaced by the panel stand-in). */
final class TempHls {
    static HttpServer start() throws Exception {
        final long t0 = System.currentTimeMillis();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] body;
            String type;
            if (p.endsWith(".m3u8")) {
                long seq = (System.currentTimeMillis() - t0) / 2000;
                StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
                for (long i = seq; i < seq + 5; i++) sb.append("#EXTINF:2.0,\n../../hls/").append(i).append(".ts\n");
                body = sb.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            } else {
                long sn = Long.parseLong(p.substring(p.lastIndexOf('/') + 1).replace(".ts", ""));
                body = new byte[70000 + (int) sn];
                for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + sn);
                type = "video/mp2t";
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        return s;
    }
}
