/*
 * Wraps one data channel to a remote peer and speaks a JSON event protocol over it (METADATA,
 * REQUEST, PIECE, PIECE_ACK, HAVE, LOST, CLOSE, CHOKE and others), with segment bytes sent as
 * binary packets after a PIECE header. SimpleChannel calls back into onMessage, onPieceData and
 * the onSimpleChannel methods. Connection events go to the callback as a PeerTracker, and segment
 * events go to the listener as a PeerScheduler. Incoming requests run on a shared thread pool,
 * while a critical download is tracked through segmentCallback with a Timer timeout. The opened,
 * requesting and choked flags together decide isAvailable, which the registry uses to pick peers.
 */
package app.p2p;

import android.os.Handler;
import android.os.Looper;

import com.galvilor.core.segment.Segment;
import com.galvilor.core.segment.SegmentCallback;
import com.galvilor.core.tracking.PeerTracker;
import com.galvilor.sdk.P2pConfig;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.text.Text;
import lib.json.model.SessionArray;
import lib.json.SessionState;
import lib.logger.Logger;

/**
 * 处理与对等点的DataChannel连接相关的消息
 * 处理来自对等点的DataChannel连接, 接收和发送listener消息
 */
public class DataChannelPeer implements PeerEndpoint, Comparable {

    /**
     * Both ends build the same id; see the constructor.
     */
    public String channelId;
    /**
     * Set on the first open and cleared by restartChannel and disconnect; it keeps onPeerConnected
     * from firing twice.
     */
    public volatile boolean opened;
    public String peerId;         // 他者的uid，PeerConnection的标识
    public String platform;
    /**
     * Refreshed whenever a request is sent or received.
     */
    public long lastActiveTime;
    private SimpleChannel dataChannel;
    /**
     * True from sending a PIECE header until the peer's PIECE_ACK; while it is set, incoming
     * REQUESTs are queued instead of served.
     */
    private volatile boolean sendingPiece;
    /**
     * Set when a request goes out and cleared when the piece is handled, on PIECE_NOT_FOUND or on
     * timeout; while it is set the peer is not available.
     */
    private volatile boolean requesting;
    /**
     * Sequence numbers the remote side holds; nextRequestSn answers queued requests for these with
     * PIECE_NOT_FOUND.
     */
    private Set<Long> peerHaves;
    private LinkedList<Long> requestQueue;  // 对等点发送过来的请求队列
    /**
     * Binary packets of the piece now being received; replaced under the object lock when a new
     * PIECE header arrives.
     */
    private List<ByteBuffer> pieces;
    /**
     * Largest number of bytes per binary packet when sending a segment.
     */
    private int packetSize = 65536;
    private volatile PeerCallback callback;   // PeerConnection的回调，触发onPeerConnected事件

    // Binary request
    private String bufSegId;        // 正在接收的seg的ID
    /**
     * Level, sn and byte size announced by the current PIECE header, used to check and deliver the
     * assembled data.
     */
    private int level;
    private long bufSn;
    private int expectedSize;
    /**
     * Counts failed downloads through recordTimeout; only a successful critical download resets
     * it.
     */
    private int timeoutCount = 0;
    /**
     * Time the last request was sent; the delay for each speed sample is measured from here.
     */
    private long requestTimeMillis;

    // Bandwidth測速
    private int weight = 0;
    private int weightSamples = 0;
    /**
     * Set by a CHOKE message or by choke() and cleared by UNCHOKE; a choked peer is not available.
     */
    private volatile boolean choked;

    volatile PeerListener listener;  // PeerScheduler
    /**
     * Segment id that the pending critical request waits for.
     */
    private String criticalSegId;
    /**
     * Posted on the main looper in the constructor and removed when the channel opens, restarts or
     * disconnects.
     */
    private Runnable connectTimeoutTask;
    /**
     * Timeout of the pending critical request; cancelled once its piece is handled.
     */
    private TimerTask timeoutTask;
    private volatile SegmentCallback segmentCallback;  // 关键请求的回调
    /**
     * When true, HAVE sns are recorded in haveSn and addHave keeps only a sliding window of
     * entries.
     */
    private final boolean trackHistory;
    private final String channelName;
    /**
     * Latest sn from a HAVE message; updated only when trackHistory is set.
     */
    private long haveSn = 0;
    /**
     * Binary packets still expected for the current piece; reaching zero triggers assembly.
     */
    private int remainingPackets;

    /**
     * Shared by all peers so that scheduler request callbacks run off the message thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer timer;    // 用于dataChannel下载超时

    /**
     * The initiator names the channel local-remote and the other side names it remote-local, so
     * both agree: with ids a and b and a initiating, a builds a-b, and b, not initiating, also
     * builds a-b. The collections exist before the SimpleChannel is handed this.
     */
    public DataChannelPeer(final String localId, String remoteId, boolean initiator, P2pConfig config, PeerCallback callback, boolean trackHistory, String channelName) {
        this.peerId = remoteId;
        this.callback = callback;
        // 生成channelId
        if (initiator) {
            channelId = String.format("%s-%s", localId, remoteId);
        } else {
            channelId = String.format("%s-%s", remoteId, localId);
        }

        lastActiveTime = System.currentTimeMillis();
        platform = "unknown";
        peerHaves = new HashSet<>();
        requestQueue = new LinkedList<>();
        pieces = new CopyOnWriteArrayList<>();
        this.trackHistory = trackHistory;
        this.channelName = channelName;
        this.dataChannel = new SimpleChannel(channelId, initiator, config, this);
        timer = new Timer();

        connectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                onConnectTimeout();
            }
        };
        // 连接超时
        mainHandler.postDelayed(connectTimeoutTask, 30000L);
        Logger.debug("create timer for " + channelId);
    }

    @Override
    public String toString() {
        String str = "";
        str += "peerId " + peerId;
        str += " weight " + weight;
        str += " platform " + this.platform;
        return str + ",\n";
    }

    /**
     * Marks the peer busy before the REQUEST leaves, so isAvailable is already false while the
     * answer is awaited.
     */
    private void sendSegmentRequest(String segId, long sn, boolean urgent) {
        synchronized (this) {
            requesting = true;
        }
        SessionState message = new SessionState();
        message.put("event", "REQUEST");
        message.put("sn", sn);
        message.put("seg_id", segId);
        message.put("urgent", urgent);
        sendJson(message);
        requestTimeMillis = System.currentTimeMillis();
        lastActiveTime = requestTimeMillis;
    }

    /**
     * Returns false without sending when the channel is absent or not connected; sendSegment
     * relies on this to skip its binary packets.
     */
    private boolean sendJson(SessionState json) {
        if (dataChannel != null && dataChannel.isConnected()) {
            boolean result = dataChannel.sendJson(json);
            if (!result) Logger.warn("datachannel send json error!");
            return result;
        } else {
            return false;
        }
    }

    /**
     * Runs on the Timer thread when a critical request outlasts its timeout. It reports failure
     * with true, clears the callback so the callback fires once, and frees the peer for new
     * requests.
     */
    private void onDataTimeout() {
        Logger.warn("datachannel timeout while downloading seg %s from %s", criticalSegId, peerId);
        requesting = false;
        if (segmentCallback != null) {
            synchronized (segmentCallback) {
                if (segmentCallback != null) {
                    segmentCallback.onFailure(criticalSegId, true);
                    segmentCallback = null;
                }
            }
        }
    }

    /**
     * Takes requests from the tail of the queue. Urgent requests are added at the tail and others
     * at the head, so urgent ones go first, newest first, and the rest go oldest first. Example:
     * non-urgent 5, urgent 7 and non-urgent 6 give the queue [6, 5, 7] and are served as 7, 5, 6.
     * Returns 0 when nothing is left, which callers treat as no request.
     */
    private long nextRequestSn() {
        long nextSn = 0;
        if (requestQueue.isEmpty()) return nextSn;
        Long sn = requestQueue.pollLast();
        if (sn == null) return nextSn;
        // 检查对等点的have, 若对等点已有该sn, 通知对等点
        if (peerHaves.contains(sn)) {
            Logger.info("peer already has %d, notify peer", sn);
            sendPieceNotFound(null, sn);
            // Each recursive call removes one entry, so the recursion ends by the time the queue
            // is empty.
            return nextRequestSn();
        }
        return sn;
    }

    /**
     * Called once the last packet of a piece arrives. The packet sizes must add up to the size in
     * the PIECE header and pass Text.isValidLength. In that case the packets are joined and passed
     * to the scheduler, and a pending critical callback gets the bytes if the ids match. Any other
     * case fails the callback and reports a data channel error.
     */
    private void handlePieceData() {
        Logger.debug("handleBinaryData " + bufSegId);
        List<ByteBuffer> received = pieces;
        int totalSize = 0;
        for (ByteBuffer temp : received) {
            totalSize += temp.remaining();
        }

        if (totalSize == expectedSize && Text.isValidLength(totalSize)) {
            // Allocated at exactly totalSize, so array() below holds only the segment bytes; put
            // advances each packet's position until nothing remains in it.
            ByteBuffer buffer = ByteBuffer.allocate(totalSize);
            for (ByteBuffer temp : received) {
                buffer.put(temp);
            }
            ((Buffer) buffer).flip();
            byte[] bytes = buffer.array();
            // 有效性检测之后通知scheduler已添加segment
            if (listener != null)
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).addSegment(peerId, level, bufSn, bufSegId, buffer.array());
                }
            }
            // A callback exists only during a critical request; its timer is cancelled before the
            // result is given.
            if (segmentCallback != null) {
                if (timeoutTask != null)
                    timeoutTask.cancel();

                try {
                    if (bufSegId.equals(criticalSegId)) {
                        if (segmentCallback != null)
                            segmentCallback.onSuccess(bytes, Segment.getDefaultContentType());
                        // A successful critical download resets the failure count that
                        // recordTimeout uses.
                        timeoutCount = 0;
                    } else {
                        Logger.warn("handleBinaryData bufSegId " + bufSegId + " not equal to criticalSegId " + criticalSegId);
                        // 发起segmentCallback.onFailure避免超时
                        if (segmentCallback != null)
                            segmentCallback.onFailure(bufSegId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (segmentCallback != null)
                        segmentCallback.onFailure(bufSegId, true);
                } finally {
                    // Cleared on every path so that the same request does not deliver a second
                    // result.
                    segmentCallback = null;
                }
            }
        } else {
            if (!Text.isValidLength(totalSize))
                Logger.warn("bufSegId " + bufSegId + " length is " + totalSize);
            else Logger.error(bufSegId + " expectedSize %d not equal to totalSize %d!", expectedSize, totalSize);

            if (segmentCallback != null) {
                if (timeoutTask != null)
                    timeoutTask.cancel();
                segmentCallback.onFailure(bufSegId, false);
                segmentCallback = null;
            }
            if (listener != null)
            // 接收的seg大小有问题时通知scheduler
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).onDataChannelError(peerId, bufSegId, bufSn);
                }
            }
        }
        // Frees the peer for new requests whether the data was good or not.
        requesting = false;
    }

    /**
     * Runs on the main looper when no open event arrived within 30 seconds.
     */
    private void onConnectTimeout() {
        Logger.warn("dc %s connection timeout", channelId);
        if (callback != null) {
            ((PeerTracker) callback).onPeerFailed(peerId);
        }
    }

    /**
     * Sends CLOSE only when the count reaches exactly 10; later calls move past 10 and send
     * nothing more.
     */
    public void recordTimeout() {
        ++timeoutCount;
        if (timeoutCount == 10) {
            Logger.warn("Close peer " + this.peerId);
            this.sendClose();
        }
    }

    /**
     * The peer's HAVE handler passes this sn to its scheduler through onPeerHave.
     */
    public void sendHave(long sn) {
        Logger.debug("sendMsgHave " + sn + " to " + peerId);
        SessionState message = new SessionState();
        message.put("event", "HAVE");
        message.put("sn", sn);

        sendJson(message);
    }

    /**
     * Like sendSegmentRequest but without a seg_id field; it marks the peer busy and stamps the
     * request time used for the speed sample.
     */
    public void sendRequest(long sn, boolean urgent) {
        synchronized (this) {
            requesting = true;
        }
        SessionState message = new SessionState();
        message.put("event", "REQUEST");
        message.put("sn", sn);
        message.put("urgent", urgent);
        sendJson(message);
        requestTimeMillis = System.currentTimeMillis();
        lastActiveTime = requestTimeMillis;
    }

    /**
     * Sends one segment as a PIECE header followed by binary packets of at most packetSize bytes,
     * which the receiver reassembles by count and size. Example: 150000 bytes with packetSize
     * 65536 give 150000 / 65536 = 2 full packets plus 18928 bytes left over, so attachments is 3.
     */
    public void sendSegment(Segment seg) {
        if (seg == null) return;

        // Stays true until the peer's PIECE_ACK, so requests that arrive meanwhile go to
        // requestQueue.
        sendingPiece = true;
        SessionState msg = new SessionState();
        byte[] buffer = seg.getBuffer();

        int length = buffer.length;
        int packetCount = length % this.packetSize == 0 ? (length / this.packetSize) : (1 + length / this.packetSize);
        msg.put("event", "PIECE");
        msg.put("attachments", packetCount);
        msg.put("seg_id", seg.getSegId());
        msg.put("sn", seg.getSN());
        msg.put("level", seg.getLevel());
        msg.put("size", length);
        Logger.debug("send segment to " + peerId + msg + " packetSize" + this.packetSize);

        // Packets are sent only after their announcing header was sent.
        if (sendJson(msg)) {
            // splitting data
            ByteBuffer bufferData = ByteBuffer.wrap(buffer);
            List<ByteBuffer> bufferList = new ArrayList<>(packetCount);

            int offset = 0;
            int chunckCount = bufferData.limit() / this.packetSize;
            int remaining = bufferData.limit() % this.packetSize;
            for (int i = 0; i < chunckCount; i++) {
                // Each packet wraps a slice of the same array without copying it.
                bufferList.add(ByteBuffer.wrap(bufferData.array(), offset, this.packetSize));
                offset += this.packetSize;
            }
            if (remaining > 0) {
                bufferList.add(ByteBuffer.wrap(bufferData.array(), offset, remaining));
            }

            for (int i = 0; i < bufferList.size(); i++) {
                ByteBuffer buf = bufferList.get(i);
                // A packet that fails, or finds the channel disconnected, is logged or skipped; it
                // is not retried.
                if (dataChannel != null && dataChannel.isConnected()) {
                    boolean result = dataChannel.sendBinary(buf);
                    if (!result) {
                        Logger.warn("datachannel send buffer error!");
                    }
                }
            }
        }
    }

    /**
     * 传入scheduler
     */
    public void setListener(PeerListener listener) {
        // Every event handler and both task classes use the listener as a PeerScheduler.
        this.listener = listener;
    }

    /**
     * 设置对等点的have
     */
    public void setPeerHaves(SessionArray haves) {
        // Replaces the whole set with the peer's list, reading each entry as a long.
        this.peerHaves.clear();
        for (int i = 0; i < haves.size(); i++) {
            peerHaves.add(haves.getLong(i));
        }
    }

    /**
     * 处理对等点发来的消息
     */
    public void onMessage(SessionState message) {
        // Dispatches on the event field. METADATA must name this side's channel, or the channel is
        // restarted. REQUEST is queued or served at once depending on sendingPiece. PIECE prepares
        // for the binary packets that follow, and PIECE_ACK ends an upload and starts the next
        // queued request. The other events forward to the scheduler or tracker, or toggle the
        // choke flag.
        String event = message.getString("event");
        if (event.equals("METADATA")) {
            String channel = message.getString("channel");
            if (channel == null) {
                Logger.error("peer channel " + channel + " is null");
            } else if (!channel.equals(channelName)) {
                Logger.error("peer channel " + channel + " not matched!");
            } else {
                String p = message.getString("platform");
                if (p != null) {
                    // Only the three known platforms are taken; any other value leaves platform
                    // unchanged.
                    switch (p) {
                        case "ANDROID":
                            platform = "ANDROID";
                            break;
                        case "IOS":
                            platform = "IOS";
                            break;
                        case "WEB":
                            platform = "WEB";
                            break;
                    }
                }
                Logger.info(peerId + " platform " + platform);

                SessionArray field = message.getArray("field");
                if (callback != null) {
                    ((PeerTracker) callback).onPeerMetadata(peerId, field);
                }
                // The return skips the restart below, which runs only when the channel is missing
                // or mismatched.
                return;
            }
            // channel为空或不匹配时关闭连接
            restartChannel();

        } else if (event.equals("REQUEST")) {
            boolean urgent = message.getBoolean("urgent");
            String segId = message.getString("seg_id");
            long sn = message.getLong("sn");

            // While a piece is going out, urgent requests go to the tail and others to the head;
            // nextRequestSn pops from the tail.
            if (sendingPiece) {
                Logger.debug("rcvdReqQueue push %d", sn);
                if (urgent) {
                    requestQueue.addLast(sn);
                } else {
                    requestQueue.addFirst(sn);
                }
            } else {
                // Served at once on the shared pool, so the scheduler callback runs off this
                // thread.
                executor.execute(new PieceRequestTask(this, segId, sn, urgent));
            }

            lastActiveTime = System.currentTimeMillis();
        } else if (event.equals("PIECE_NOT_FOUND")) {
            Logger.debug("Receive DC_PIECE_NOT_FOUND");

            String segId = message.getString("seg_id");
            long sn = message.getLong("sn");

            if (listener != null)
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).onPieceNotFound(peerId, segId, sn);
                }
            }
            // 若为关键请求的seg, 回调失败
            if (segmentCallback != null && segId != null && segId.equals(criticalSegId)) {
                // Only a miss on the critical segment ends the critical request; misses on other
                // ids leave it pending.
                segmentCallback.onFailure(segId, false);
                segmentCallback = null;
            }
            // Clears the busy flag whichever segment was missing.
            requesting = false;
        } else if (event.equals("PIECE")) {
            String segId = message.getString("seg_id");
            long sn = message.getLong("sn");
            int level = message.getInt("level");
            int size = message.getInt("size");
            int attachments = message.getInt("attachments");
            // Packet count from the header; onPieceData assembles the piece when this drops to
            // zero.
            remainingPackets = attachments;

            // Swapped under the same lock that getPieceData reads with.
            synchronized (this) {
                pieces = new CopyOnWriteArrayList<>();
            }
            bufSegId = segId;
            this.level = level;
            bufSn = sn;
            expectedSize = size;

            if (listener != null)
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).onDataChannelClosed(peerId, segId, sn);
                }
            }
        } else if (event.equals("PIECE_ACK")) {
            Logger.debug("Receive DC_PIECE_ACK");

            // The upload is finished, so queued requests can now be served.
            sendingPiece = false;

            // 处理队列中的下一个请求
            long nextSn = nextRequestSn();
            // 0 means the queue held nothing left to serve.
            if (nextSn > 0) {
                executor.execute(new PieceAckTask(this, nextSn));
            }

            String segId = message.getString("seg_id");
            long sn = message.getLong("sn");
            long size = message.getLong("size");

            if (listener != null)
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).onPeerUploaded(peerId, segId, sn, size);
                }
            }
        } else if (event.equals("HAVE")) {
            // 接收到have事件
            long sn = message.getLong("sn");
            Logger.debug("Receive DC_HAVE " + sn);

            // haveSn keeps only the latest HAVE, and only in trackHistory mode.
            if (trackHistory) {
                haveSn = sn;
            }

            if (listener != null)
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).onPeerHave(this.peerId, sn);
                }
            }
        } else if (event.equals("LOST")) {
            // 接收到lost事件：通知scheduler
            long sn = message.getLong("sn");
            if (listener != null)
            synchronized (listener) {
                if (listener != null) {
                    ((PeerScheduler) listener).onPeerLost(this.peerId, sn);
                }
            }
        } else if (event.equals("CLOSE")) {
            Logger.debug("Receive DC_CLOSE");
            // Reported to the tracker only while the channel still counts as connected.
            if (dataChannel.isConnected() && callback != null) {
                ((PeerTracker) this.callback).onPeerClosed(this.peerId);
            }
        } else if (event.equals("CHOKE")) {
            Logger.info("choke peer " + this.peerId);
            choked = true;
        } else if (event.equals("UNCHOKE")) {
            Logger.info("unchoke peer " + this.peerId);
            choked = false;
        } else {
            Logger.warn("unknown dc event");
            Logger.debug(message);
        }
    }

    /**
     * In trackHistory mode each add drops the entry 40 below it: adding 100 removes 60, while
     * adding 30 removes nothing because 30 - 40 is not positive. Only that one entry goes, so an
     * older entry stays if its matching sn is never added.
     */
    public void addHave(Long sn) {
        if (sn != null) {
            peerHaves.add(sn);
            // 如果trackHistory为true，移除40个segment之前的have信息
            if (trackHistory) {
                Long start = sn - 40L;
                if (start > 0) {
                    peerHaves.remove(start);
                    Logger.debug("datachannel bitmap remove " + start);
                }
            }
        }
    }

    /**
     * Reported to the tracker as closed, not as failed.
     */
    public void onSimpleChannelClosed(String errorMsg) {
        Logger.debug("simplechannel closed " + errorMsg);
        if (callback != null) {
            ((PeerTracker) callback).onPeerClosed(this.peerId);
        }
    }

    /**
     * segId may be null, as when nextRequestSn calls this; the message then carries only the sn.
     */
    public void sendPieceNotFound(String segId, long sn) {
        Logger.debug("sendPieceNotFound " + sn + " to " + this.peerId);
        SessionState message = new SessionState();
        message.put("event", "PIECE_NOT_FOUND");
        message.put("sn", sn);
        if (segId != null) {
            message.put("seg_id", segId);
        }
        sendJson(message);
    }

    /**
     * The callback and id are stored before the request goes out, so a quick answer finds them.
     * The timeout, in milliseconds, starts after sending and ends in onDataTimeout unless
     * handlePieceData cancels it first.
     */
    public void startCriticalRequest(String segId, long sn, SegmentCallback callback, long timeout) {
        this.segmentCallback = callback;
        this.criticalSegId = segId;
        sendSegmentRequest(segId, sn, true);

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                onDataTimeout();
            }
        };
        timer.schedule(timeoutTask, timeout);
    }

    /**
     * Packets are counted, not checked. The last one closes the piece, updates the speed, hands
     * the data on and acknowledges it.
     */
    public void onPieceData(ByteBuffer buffer) {
        pieces.add(buffer);
        if (--remainingPackets == 0) {
            //总时延
            int delay = (int) (System.currentTimeMillis() - requestTimeMillis);
            // Bytes per millisecond; max(1, ...) avoids dividing by zero when the delay is under a
            // millisecond. Example: 200000 bytes in 400 ms gives 500.
            int speed = expectedSize / Math.max(1, delay);
            // 速度滑动平均
            weight = (weight * weightSamples + speed) / (++weightSamples);
            handlePieceData();
            // The ACK follows handling, so the sender's sendingPiece stays set until the data here
            // is processed. It echoes sn, id and size, which the sender passes to its scheduler as
            // onPeerUploaded.
            SessionState message = new SessionState();
            message.put("event", "PIECE_ACK");
            message.put("sn", bufSn);
            message.put("seg_id", bufSegId);
            message.put("size", expectedSize);
            sendJson(message);
        }
    }

    /**
     * Announces this side's channel, platform and known sns; the peer compares the channel with
     * its own and restarts on a mismatch.
     */
    public void sendMetadata(HashSet<Long> kumpulanSn) {
        SessionArray field = new SessionArray(new ArrayList(kumpulanSn));
        SessionState message = new SessionState();
        message.put("event", "METADATA");
        message.put("field", field);
        message.put("platform", "ANDROID");
        message.put("channel", channelName);
        sendJson(message);
    }

    public void sendLost(long sn) {
        SessionState message = new SessionState();
        message.put("event", "LOST");
        message.put("sn", sn);
        sendJson(message);
    }

    /**
     * Passes signaling JSON from the channel to the tracker, keyed by peer id.
     */
    public void forwardToTracker(SessionState json) {
        if (this.callback != null) {
            ((PeerTracker) callback).onPeerSignal(this.peerId, json);
        }
    }

    public void onSimpleChannelFailed(String errorMsg) {
        Logger.debug("simplechannel failed " + errorMsg);
        if (callback != null) {
            ((PeerTracker) callback).onPeerFailed(this.peerId);
        }
    }

    public boolean hasHave(Long sn) {
        return peerHaves.contains(sn);
    }

    /**
     * Hands a signaling message from outside to the channel.
     */
    public void sendMessage(SessionState message) {
        dataChannel.handleSignal(message);
    }

    public void removeHave(Long sn) {
        if (sn != null) {
            peerHaves.remove(sn);
        }
    }

    /**
     * The first open cancels the connect timeout and reports onPeerConnected once; later opens
     * only cancel the timeout again.
     */
    public void onSimpleChannelOpened(String channelId) {
        Logger.debug("simplechannel opened " + channelId);
        mainHandler.removeCallbacks(connectTimeoutTask);
        if (!opened && callback != null) {
            ((PeerTracker) callback).onPeerConnected(peerId);
            opened = true;
        }
    }

    /**
     * Peers with weight 0 sort first, then the rest by descending weight: weights 0, 300 and 500
     * sort as 0, 500, 300. When the other peer weighs 0, this one sorts after it.
     */
    @Override
    public int compareTo(Object another) {
        DataChannelPeer anotherPe = (DataChannelPeer) another;
        int w1 = this.weight;
        int w2 = anotherPe.getWeight();
        if (w2 == 0) return 1;
        if (w1 == 0) return -1;
        return w2 - w1;
    }

    /**
     * Closes a connected channel and disposes an unconnected one; the connect timeout is cancelled
     * first so it cannot report a failure afterward.
     */
    public void restartChannel() {
        mainHandler.removeCallbacks(connectTimeoutTask);
        if (dataChannel != null) {
            if (dataChannel.isConnected()) {
                dataChannel.close();
            } else {
                dataChannel.dispose();
            }
            opened = false;
        }
    }

    /**
     * Unlike restartChannel, this disposes the channel whether or not it is connected.
     */
    public void disconnect() {
        mainHandler.removeCallbacks(connectTimeoutTask);
        opened = false;
        if (dataChannel != null)
            dataChannel.dispose();
    }

    /**
     * The sn of the piece announced by the latest PIECE header.
     */
    public long getSn() {
        return bufSn;
    }

    public long getHaveSn() {
        return haveSn;
    }

    /**
     * Joins the current packets into one array. The early check skips locking when nothing was
     * received. The size is read again under the lock because a PIECE header may swap the list.
     * Each packet's whole backing array is copied regardless of its position, into a buffer of
     * packetSize bytes per packet.
     */
    public byte[] getPieceData() {
        int initialSize = pieces.size();
        if (initialSize == 0) return new byte[0];

        synchronized (this) {
            final int totalSize = pieces.size();
            if (totalSize == 0) return new byte[0];

            ByteBuffer buffer = ByteBuffer.allocate(packetSize * totalSize);
            for (int i = 0; i < totalSize; ++i) {
                ByteBuffer temp = pieces.get(i);
                buffer.put(temp.array());
            }
            ((Buffer) buffer).flip();
            return buffer.array();
        }
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Ready for a new request only when open, not waiting on a request and not choked.
     */
    public boolean isAvailable() {
        return opened && !requesting && !choked;
    }

    /**
     * The peer's CHOKE handler sets its choked flag, which makes this side unavailable to it.
     */
    public void sendChoke() {
        SessionState msg = new SessionState();
        msg.put("event", "CHOKE");
        sendJson(msg);
    }

    /**
     * The peer's CLOSE handler reports the close to its tracker if its channel is still connected.
     */
    public void sendClose() {
        SessionState msg = new SessionState();
        msg.put("event", "CLOSE");
        sendJson(msg);
    }

    /**
     * Changes only the local flag; nothing is sent.
     */
    public void choke() {
        choked = true;
    }

    /**
     * After this, connection events are no longer reported; clearListener does the same for
     * segment events.
     */
    public void clearCallback() {
        callback = null;
    }

    public void clearListener() {
        this.listener = null;
    }
}
