// Stand-in for the P2P signaling server the app's SignalerClient connects to (a hosted WebSocket
// service, not available here). Java-WebSocket's WebSocketServer on 127.0.0.1.
//
// Clients connect to ws://127.0.0.1:<port>/<channel>?id=<peerId>; the channel (the path) groups
// the peers watching the same stream. On connecting, a peer is sent
//   {"action":"peers","peers":[ids of the other peers connected in its channel]}
// (discovery: the newcomer makes the offers). A peer's
//   {"action":"signal","to_peer_id":X,"data":D}
// reaches X (in the same channel) as {"action":"signal","from_peer_id":<sender>,"data":D}, or, when X
// is not connected, the sender gets {"action":"reject","to_peer_id":X,"reason":"peer not found"}.
// {"action":"compress","supported":true} is answered {"action":"compress","supported":true}, and
// from then on that peer's messages go out as binary frames: zlib-deflated UTF-8 JSON, one message
// per frame. The only state is the open connections (each with its id, channel and compress flag).
//
// Start: see README ("P2P engine"): main(port) prints the port; start(port) for tests.
package signaler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

public class SignalerServer extends WebSocketServer {

    private static final class Peer {
        final String id;
        final String channel;
        volatile boolean compress;

        Peer(String id, String channel) {
            this.id = id;
            this.channel = channel;
        }
    }

    private final CountDownLatch started = new CountDownLatch(1);

    public SignalerServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts a signaler on port (0: a free one) and returns once it listens. */
    public static SignalerServer start(int port) throws InterruptedException {
        SignalerServer server = new SignalerServer(port);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("signaler did not start");
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        SignalerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("signaler listening on ws://127.0.0.1:" + server.getPort() + "/");
        new CountDownLatch(1).await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        String path = uri.getPath() == null ? "" : uri.getPath();
        String channel = path.startsWith("/") ? path.substring(1) : path;
        String id = null;
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("id=")) {
                    id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
                }
            }
        }
        if (id == null || id.isEmpty()) {
            conn.close(1008, "id missing");
            return;
        }
        JsonArray others = new JsonArray();
        for (WebSocket other : getConnections()) {
            Peer p = other.getAttachment();
            if (other != conn && p != null && p.channel.equals(channel) && !p.id.equals(id)) {
                others.add(p.id);
            }
        }
        conn.setAttachment(new Peer(id, channel));
        JsonObject peers = new JsonObject();
        peers.addProperty("action", "peers");
        peers.add("peers", others);
        conn.send(peers.toString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Peer from = conn.getAttachment();
        if (from == null) return;
        JsonObject msg;
        try {
            msg = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        JsonElement action = msg.get("action");
        if (action == null) return;
        switch (action.getAsString()) {
            case "compress": {
                JsonElement supported = msg.get("supported");
                from.compress = supported != null && supported.getAsBoolean();
                JsonObject reply = new JsonObject();
                reply.addProperty("action", "compress");
                reply.addProperty("supported", from.compress);
                conn.send(reply.toString());
                break;
            }
            case "signal": {
                String to = msg.has("to_peer_id") ? msg.get("to_peer_id").getAsString() : null;
                WebSocket target = find(from.channel, to);
                if (target == null) {
                    JsonObject reject = new JsonObject();
                    reject.addProperty("action", "reject");
                    reject.addProperty("to_peer_id", to);
                    reject.addProperty("reason", "peer not found");
                    send(conn, reject);
                } else {
                    JsonObject relay = new JsonObject();
                    relay.addProperty("action", "signal");
                    relay.addProperty("from_peer_id", from.id);
                    relay.add("data", msg.get("data"));
                    send(target, relay);
                }
                break;
            }
            default:
                break;
        }
    }

    private WebSocket find(String channel, String id) {
        if (id == null) return null;
        for (WebSocket c : getConnections()) {
            Peer p = c.getAttachment();
            if (p != null && p.id.equals(id) && p.channel.equals(channel) && c.isOpen()) {
                return c;
            }
        }
        return null;
    }

    private static void send(WebSocket conn, JsonObject message) {
        Peer p = conn.getAttachment();
        byte[] text = message.toString().getBytes(StandardCharsets.UTF_8);
        if (p != null && p.compress) {
            Deflater deflater = new Deflater();
            deflater.setInput(text);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!deflater.finished()) {
                out.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            conn.send(out.toByteArray());
        } else {
            conn.send(message.toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // the connection's attachment goes with it
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // a server error before onStart (e.g. the port is taken)
            started.countDown();
        }
        System.err.println("signaler: " + ex);
    }
}
