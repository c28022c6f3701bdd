/*
 * Keeps a WebSocket to the signaling server open, identifying this peer by an id query parameter,
 * and hands parsed messages to a SignalerListener. Outgoing signals are wrapped in an envelope
 * addressed to a peer id. Incoming text is parsed as JSON, and incoming binary frames are
 * zlib-inflated first. When a connection drops abnormally, a reconnect is scheduled on the main
 * looper with a growing delay that each successful open resets. close cancels any pending
 * reconnect before closing the socket.
 */
package app.signaler;

import android.os.Handler;
import android.os.Looper;

import com.galvilor.sdk.P2pConfig;

import lib.json.SessionState;
import lib.json.Json;
import lib.logger.Logger;

import common.util.io.streams.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

public class SignalerClient extends WebSocketClient {

    /**
     * Reconnect attempts run on the main thread, not on the socket's own thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per instance, so close() cancels only this client's own pending task.
     */
    private Runnable reconnectTask;

    private final P2pConfig config;
    private SignalerListener listener;
    /**
     * Seconds until the next reconnect; zero means the next abnormal close picks a fresh random
     * delay.
     */
    private int reconnectDelay;

    public SignalerClient(String id, final P2pConfig config) throws URISyntaxException {
        // The id is appended as a query parameter to the configured address, e.g. id abc gives the
        // address followed by ?id=abc.
        super(new URI(String.format(config.getWsSignalerAddr()+"?id=%s", id)),new Draft_6455());
        this.config = config;

        config.getWsSignalerAddr();
        Logger.debug("请求的websocket地址：%s", super.getURI());

        reconnectTask = new Runnable() {
            @Override
            public void run() {
                Logger.info("signaler reconnect");
                // Reconnects only while the socket is still closed, so a task that fires after the
                // connection came back does nothing; any exception is only printed.
                if(isClosed()) {
                    try {
                        SignalerClient.super.reconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Drops the message with a log when the socket is not open; a disconnect that races the send
     * is caught and printed.
     */
    private void sendJson(SessionState object) {
        if (isOpen()) {
            try {
                send(object.toJsonString());
            } catch (WebsocketNotConnectedException e) {
                e.printStackTrace();
            }
        } else {
            Logger.error("signaler send msg failed");
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.info("signaler websocket connection opened");
        // A successful open restarts the backoff, so the next abnormal close again waits 15 to 59
        // seconds.
        reconnectDelay = 0;

        // Announces compression support only when configured; the server's reply is handled in
        // onMessage(String).
        if (config.isSignalCompressed()) {
            Logger.info("askCompress");
            SessionState askCompressMsg = new SessionState();
            askCompressMsg.put("action", "compress");
            askCompressMsg.put("supported", true);
            sendJson(askCompressMsg);
        }

        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onMessage(String msg) {

        Logger.debug("signaler onMessage string");
        Logger.debug(msg);

        SessionState obj = Json.parse(msg);
        // A compress reply is only logged and never reaches the listener; every other text message
        // is passed on.
        if (obj.getString("action").equals("compress")) {
            if (obj.getBoolean("supported")) {
                Logger.info("signal compress is supported");
            }
        } else {
            if (listener != null) {
                listener.onMessage(obj);
            }
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        Logger.debug("signaler onMessage ByteBuffer");

        // array() returns the whole backing array, so the frame must fill it from offset zero.
        byte[] input = bytes.array();
        // An Inflater with default settings expects zlib-wrapped deflate data.
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(input);
        byte[] out = new byte[0];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                // Zero output while the inflater wants more input or a dictionary means the data
                // is truncated; throwing ends the loop instead of spinning forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed signal message");
                }
                baos.write(buf, 0, count);
            }
            out = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(baos);
        }
        // Releases the inflater's native memory; the inflater is not reused.
        inflater.end();

        // An empty result, from a failed or empty inflate, is dropped without notifying the
        // listener.
        if (out.length > 0) {
            String finalStr = "";
            try {
                finalStr = new String(out, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            SessionState finalMessageJson = Json.parse(finalStr);

            if (listener != null) {
                listener.onMessage(finalMessageJson);
            }
        }
    }


    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.warn("signaler connection closed, code:%d, reason:%s", code, reason);
        // Normal closes never reconnect; once the delay exceeds 300 s, retries stop until a
        // connection opens again (onOpen resets the delay).
        if (code != CloseFrame.NORMAL && reconnectDelay <= 300) {
            // The first abnormal close picks a whole number of seconds from 15 to 59; each later
            // one multiplies by 1.3 and truncates, e.g. 20, 26, 33, 42, 54, 70, 91, 118, 153, 198,
            // 257, 334, after which no retry follows.
            reconnectDelay = (int) (reconnectDelay == 0 ? Math.random() * 45 + 15 : reconnectDelay * 1.3);
            Logger.info("signaler will reconnect after seconds " + reconnectDelay);
            // postDelayed takes milliseconds, hence the factor of 1000.
            mainHandler.postDelayed(reconnectTask, reconnectDelay*1000);
        }

        // The listener hears every close, whether or not a reconnect was scheduled.
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onError(Exception e) {
        Logger.error("signaler connection failed, reason: " + e.getMessage());
    }

    public void setListener(SignalerListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the payload as {to_peer_id, action: signal, data} and sends it only if the socket is
     * open.
     */
    public void sendSignal(String toPeerid, SessionState message) {
        SessionState msgObject = new SessionState();
        msgObject.put("to_peer_id", toPeerid);
        msgObject.put("action", "signal");
        msgObject.put("data", message);

        sendJson(msgObject);
    }

    @Override
    public void close() {
        // Cancels any pending reconnect first, so a retry scheduled after an earlier drop cannot
        // reopen the socket after this close.
        mainHandler.removeCallbacks(reconnectTask);
        super.close();
    }
}
