/*
 * Decides, for each media segment the player asks for, whether it comes from the local segment
 * cache, from a connected peer over a data channel, or over HTTP, and serves cached segments to
 * peers in return. loadSegment is the entry point: it works out how much playback is buffered, and
 * only with more than five seconds buffered does it try peers, waiting on a latch for an
 * outstanding prefetch or, in live mode, for a have announcement. The peer callbacks update shared
 * bookkeeping (completed sns, per-sn announce counts, the sn-to-segment-id map and outstanding
 * prefetches) and count down those latches. checkPeers sends prefetch requests ahead of the latest
 * sn, driven by a main-thread timer on demand and by the end of each loadSegment in live mode.
 * Slow work runs on a shared single-thread executor or a new thread, listener callbacks are posted
 * to the main looper, and threads waiting for a segment block on its monitor until a loader calls
 * notifyAll.
 */
package app.p2p;

import android.os.Handler;
import android.os.Looper;

import com.galvilor.core.segment.HttpLoader;
import com.galvilor.core.segment.Segment;
import com.galvilor.core.segment.SegmentCache;
import com.galvilor.core.segment.SegmentCallback;
import com.galvilor.core.tracking.Tracker;
import com.galvilor.sdk.P2pConfig;
import com.galvilor.sdk.P2pStatisticsListener;
import util.text.Text;
import lib.data.SnList;
import lib.json.model.SessionArray;
import lib.logger.Logger;
import sdk.internal.core.util.BufferTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PeerScheduler implements PeerListener {

    /**
     * Single worker shared by every scheduler instance, so checkPeers runs, idle-peer sweeps and
     * the cache clearing queued by destroy execute one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final P2pConfig config;

    private long p2pUploaded;  //单位KB
    private long p2pDownloaded;  //单位KB
    long httpDownloaded;  //单位KB

    private int maxRequests;  //最大请求数
    private int prefetchOffset;  //预取ts的offset

    /**
     * Read once from Tracker at construction; it selects the live or on-demand limits, the timer
     * set-up, the have-announcement rule in notifyAllPeers and the live wait in loadSegment.
     */
    boolean isLive;

    /**
     * Sequence numbers whose data this node holds; the only add is in markSNCompleted under the
     * set's own monitor, and the copy methods lock it too.
     */
    HashSet<Long> completedSNs;
    PeerRegistry peers;

    /**
     * How many peers have announced each sn still missing here: raised by onPeerConnected and
     * onPeerHave, lowered by onPeerLost and onPieceNotFound, dropped by markSNCompleted; a present
     * key means some peer may serve that sn.
     */
    Map<Long, Integer> requestCounts;  // sn -> count
    /**
     * Filled whenever a segment's data is stored (HTTP, resumed download or peer delivery);
     * onDataChannelRequest uses it when a peer asks by sn without a segment id.
     */
    Map<Long, String> snToSegId;
    /**
     * Guarded by its own monitor; the value is the id of the peer the prefetch went to, which
     * loadSegment uses to find the peer holding partial data.
     */
    private HashMap<Long, String> requestingSNs;  //发出 request 且还没有收到数据的

    /**
     * Volatile because destroy sets it to null from the executor thread; each writer re-checks it
     * for null inside cacheLock before put.
     */
    volatile SegmentCache cache;
    P2pStatisticsListener statsListener;

    long currentSN;
    /**
     * latestSN at the last prefetch round that went ahead; -1 until then, so the 30-sn spacing
     * test is skipped the first time.
     */
    long lastCheckedSN = -1;
    /**
     * Highest sn checkPeers may prefetch on demand, from Tracker; stays -1 in live mode, where it
     * is not consulted.
     */
    private long limitSN = -1;

    /**
     * The sn a live loadSegment is waiting to see announced; onPeerHave sets it to 0 when that
     * have arrives, which loadSegment reads after its wait as the signal to look for a holder
     * again.
     */
    private long liveRequestSN;
    /**
     * Set by addSegment and onPeerUploaded, read and cleared by each live lottery in loadSegment,
     * so they mean received or uploaded since the previous live miss.
     */
    private boolean receiving, uploading;
    private boolean relayEnabled;

    /**
     * Non-null only while a loadSegment call waits for an outstanding prefetch; any peer event
     * that removes a requesting sn counts it down, and loadSegment re-checks the cache after
     * waking.
     */
    private CountDownLatch prefetchLatch;
    /**
     * Non-null only while a live loadSegment waits for a have of liveRequestSN; onPeerHave counts
     * it down.
     */
    private CountDownLatch hangupLatch;

    /**
     * Distinct peers that got a prefetch request in the last checkPeers round; getCheckDelay turns
     * it into the next timer delay, and the timer then resets it to 0.
     */
    private int loadedPeerCount = 0;
    /**
     * Static, so they hold the tasks of the most recently constructed scheduler, and destroy
     * removes those from mainHandler.
     */
    private static Runnable checkPeersTask,idleCloseTask;
    /**
     * Sn of the segment most recently passed to loadSegment; prefetching starts after it, and peer
     * requests for exactly this sn may wait for it to load.
     */
    private volatile long latestSN;

    /**
     * The segment loadSegment is currently producing; onDataChannelRequest waits on its monitor
     * when a peer asks for latestSN before it is cached.
     */
    private volatile Segment pendingSegment = null;

    /**
     * Serialises cache.put calls from HTTP callbacks, resumed downloads and peer deliveries.
     */
    final Object cacheLock = new Object();

    /**
     * Bound to the main looper, so timers, listener callbacks and the player-stats query in
     * loadSegment run on the main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public PeerScheduler(P2pConfig thoConfig, P2pStatisticsListener listener) {
        this.config = thoConfig;
        this.statsListener = listener;
        isLive = Tracker.isLive();
        // Self-rescheduling on-demand prefetch timer: it picks the next delay from the previous
        // round's peer count, clears that count and hands checkPeers to the executor so the main
        // thread is not blocked.
        checkPeersTask = new Runnable() {
            @Override
            public void run() {
                long checkDelay = getCheckDelay();
                Logger.d("loaded peers " + loadedPeerCount + " next checkDelay is " + checkDelay);
                loadedPeerCount = 0;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        checkPeers();
                    }
                });
                mainHandler.postDelayed(this, checkDelay);
            }
        };
        // Every 15 seconds, closes peers idle for over 300 seconds, but only while the pool holds
        // at least half the configured maximum (integer half: a maximum of 5 needs 2); the peer
        // count is re-read for each peer.
        idleCloseTask = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        List<DataChannelPeer> allPeers = peers.getAllPeers();
                        for (DataChannelPeer peer : allPeers) {
                            // lastActiveTime is in milliseconds and is truncated to whole seconds,
                            // so an idle time of 300,999 ms gives 300 and is not yet closed.
                            long delta = (currentTime - peer.lastActiveTime) / 1000;
                            if (delta > 5 * 60 && peers.peerCount() >= config.getMaxPeerConns() / 2) {  //5分钟不活跃则释放连接 连接数不足最大连接数一半时不再释放
                                Logger.d("peer " + peer.peerId + " idle for " + delta + ", close it");
                                peer.sendClose();
                            }
                        }
                    }
                });
                mainHandler.postDelayed(this, 15 * 1000);
            }
        };

        if (isLive) {  //限制最大预取数量5个ts
            maxRequests = 5;  //预取+播放的ts总和
            prefetchOffset = 1;  //预取ts的offset
        } else {  //点播
            maxRequests = 100;
            prefetchOffset = 2;  //预取第二个ts
            // Prefetching in checkPeers stops past this sn.
            limitSN = Tracker.getLimitSN();
            mainHandler.postDelayed(checkPeersTask, getCheckDelay());  //点播开启定时器
        }

        // The idle sweep runs in both modes, first after 15 seconds.
        mainHandler.postDelayed(idleCloseTask, 15 * 1000);

        long maxBufferSize = thoConfig.getMaxBufferSize();

        completedSNs = new HashSet<>();
        peers = new PeerRegistry();

        requestCounts = new ConcurrentHashMap<>();

        snToSegId = new ConcurrentHashMap<>();

        requestingSNs = new HashMap<>();

        // Live streams get a disk limit of 0 unless on a set-top box; on demand uses the
        // configured max buffer size.
        long fileDiskLimit = isLive ? 0 : maxBufferSize;
        int memoryCacheLimit = thoConfig.getMemoryCacheCountLimit();
        Logger.i("scheduler cacheDir: " + Tracker.getCacheDir());
        if (thoConfig.isSetTopBox() && isLive) {
            // 83,886,080 (80 * 1024 * 1024) replaces the limit for live set-top boxes; both
            // branches then build the cache the same way.
            fileDiskLimit = 80 * 1024 * 1024;
            cache = new SegmentCache(memoryCacheLimit, fileDiskLimit, Tracker.getCacheDir());
        } else {
            cache = new SegmentCache(memoryCacheLimit, fileDiskLimit, Tracker.getCacheDir());
        }
        cache.setListener(new SegmentCacheListener(this));
    }

    /**
     * Serves a cached segment: it records currentSN, then on a new thread copies the buffer and
     * content type from the cached copy into the requested segment and adds its duration to the
     * BufferTimer.
     */
    private void loadFromCache(final Segment segment) {
        Logger.d("hit cache " + segment.getSegId());
        currentSN = segment.getSN();
        // 读缓存放到异步线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cache != null) {
                    Segment segmentCache = cache.getSegment(segment.getSegId(), segment.getKeyForDiskCache());
                    if (segmentCache != null && segmentCache.getBuffer() != null) {
                        segment.setBuffer(segmentCache.getBuffer());
                        segment.setContentType(segmentCache.getContentType());
                        BufferTimer.getInstance().addDuration(segment.getDuration());
                    }
                }
                // Woken even when the lookup returned nothing, so a waiting thread never blocks
                // past this point; it then finds no buffer set.
                synchronized (segment) {
                    segment.notifyAll();
                }
            }
        }).start();
    }

    /**
     * Resumes a segment a peer partly delivered by requesting the rest over an HTTP Range and
     * joining the two parts. Example: with 40,000 bytes held it sends bytes=40000-, and a
     * 60,000-byte reply yields a 100,000-byte buffer that Text.check judges on its full length.
     */
    private void continueDownload(final byte[] partialData, final Segment segment, final Map<String, String> headers) {
        Logger.d("continue download from " + segment.getUrlString() + " range: " + partialData.length + "-");
        // The header is added to the passed map itself.
        headers.put("Range", "bytes=" + partialData.length + "-");
        HttpLoader.loadSegmentAsync(segment, headers, new SegmentCallback() {
            @Override
            public void onFailure(String message, boolean end) {
                Logger.e("failed to request ts from %s", segment.getSegId());
                segment.setCompleted(true);
                synchronized (segment) {
                    segment.notifyAll();
                }
            }

            @Override
            public void onSuccess(byte[] buffer, String contentType) {
                Logger.i("receive ts from http size %d segId %s", buffer.length, segment.getSegId());
                segment.setContentType(contentType);
                byte[] data = new byte[partialData.length + buffer.length];
                System.arraycopy(partialData, 0, data, 0, partialData.length);
                System.arraycopy(buffer, 0, data, partialData.length, buffer.length);
                Boolean check = Text.check(contentType, data.length);
                if (check) {
                    segment.setBuffer(data);
                    snToSegId.put(segment.getSN(), segment.getSegId());
                    if (cache != null && !cache.contains(segment.getSegId(), segment.getKeyForDiskCache())) {
                        synchronized (cacheLock) {
                            if (cache != null)
                                cache.put(segment.getSegId(), segment);
                        }
                    }
                }
                if (!segment.isCompleted()) {
                    synchronized (segment) {
                        segment.notifyAll();
                    }
                }
                // Unlike HttpLoadCallback, this completed test runs before the content check, so
                // an sn that is already completed skips even the warning.
                if (completedSNs.contains(segment.getSN()))
                    return;
                if (check) {
                    currentSN = segment.getSN();
                    markSNCompleted(segment.getSN());
                    notifyAllPeers(segment.getSN());
                    // Only the newly fetched part counts toward httpDownloaded; the partial bytes
                    // came from a peer.
                    final long downloaded = buffer.length / 1024;
                    httpDownloaded += downloaded;
                    if (statsListener != null) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                statsListener.onHttpDownloaded(downloaded);
                            }
                        });
                    }
                } else {
                    Logger.w("loaded segment contentType is " + contentType);
                }
            }
        });
    }

    /**
     * Whole-segment HTTP fallback, used when a critical peer request fails and cannot be resumed.
     */
    private void downloadFromHttp(final Segment segment, final Map<String, String> headers) {
        final String segId = segment.getSegId();
        HttpLoader.loadSegmentAsync(segment, headers, new HttpLoadCallback(this, segment, segId));
    }

    /**
     * Removes the entry instead of storing 0, so containsKey stays the test for whether any peer
     * announced the sn. Example: 2 becomes 1, 1 removes the key, and an absent sn stays absent.
     */
    private void decreaseRequestCount(long sn) {
        if (requestCounts.containsKey(sn)) {
            Integer count = requestCounts.get(sn);
            if (count == null) {
                return;
            }
            if (count == 1) {
                requestCounts.remove(sn);
            } else {
                requestCounts.put(sn, count - 1);
            }
        }
    }

    /**
     * Starts an absent sn at 1; otherwise adds one.
     */
    private void increaseRequestCount(long sn) {
        if (!requestCounts.containsKey(sn)) {
            requestCounts.put(sn, 1);
        } else {
            Integer count = requestCounts.get(sn);
            if (count == null) {
                return;
            }
            requestCounts.put(sn, count + 1);
        }
    }

    private boolean isRequesting(long sn) {
        synchronized (requestingSNs) {
            return requestingSNs.containsKey(sn);
        }
    }

    /**
     * Returns true only when a prefetch for sn was outstanding; callers use that to decide whether
     * to wake prefetchLatch.
     */
    private boolean removeRequesting(long sn) {
        synchronized (requestingSNs) {
            return requestingSNs.remove(sn) != null;
        }
    }

    /**
     * Announces a newly held sn to each open peer not already marked as having it. In live mode it
     * sends only when sn is above the peer's have sn and records it with addHave, so live peers
     * hear only advancing sns; on demand it sends without recording.
     */
    final void notifyAllPeers(long sn) {
        Logger.d("notifyAllPeers " + sn);
        List<DataChannelPeer> allPeers = peers.getAllPeers();
        for (DataChannelPeer p : allPeers) {
            if (p.opened && !p.hasHave(sn)) {  //不需要重复发have消息给同一个peer
                if (isLive) {
                    if (sn > p.getHaveSn()) {
                        p.sendHave(sn);
                        p.addHave(sn);
                    }
                } else {
                    p.sendHave(sn);
                }
            }
        }
    }

    /**
     * Idempotent: a second call for the same sn returns inside the lock. The sn's announce count
     * is then dropped, because no peer fetch is needed any more.
     */
    final void markSNCompleted(long sn) {
        synchronized (completedSNs) {
            if (completedSNs.contains(sn)) {
                return;
            }
            completedSNs.add(sn);
        }

        if (requestCounts.containsKey(sn)) {
            requestCounts.remove(sn);
        }
    }

    /**
     * Prefetch timer interval in ms from the last round's peer count n: 3000 when n is 0,
     * otherwise 1000 * (0.33n + 0.67), truncated. Example: n = 1 gives 1000, and n = 3 gives about
     * 1660.
     */
    private long getCheckDelay() {
        long checkDelay;
        if (loadedPeerCount == 0) {
            checkDelay = 3000;
        } else {
            checkDelay = Double.valueOf(1000 * (0.33 * loadedPeerCount + 0.67)).longValue();
        }
        return checkDelay;
    }

    /**
     * Sends prefetch requests to ready peers for sns after latestSN. It does nothing before any
     * segment has loaded (currentSN 0), once on-demand playback sits at limitSN, when no peer is
     * ready, and until latestSN has moved more than 30 past the last round: with lastCheckedSN
     * 100, latestSN 130 skips and 131 proceeds.
     */
    private void checkPeers() {
        if (currentSN == 0) {
            return;
        }
        if (!isLive && currentSN == limitSN)
            return;
        if (lastCheckedSN > 0) {
            if (latestSN - lastCheckedSN <= 30) {
                return;
            }
        }
        if (!hasPeers())
            return;
        lastCheckedSN = latestSN;

        Logger.i("-------check peers--------");
        ArrayList<DataChannelPeer> list = peers.getReadyPeers();
        long nextSN;
        nextSN = latestSN + prefetchOffset;  //从偏移处开始预取
        HashSet<DataChannelPeer> uniquePeers = new HashSet<>();

        int i = 0;
        // Stops after 10 distinct peers, after every ready peer got one request, or after
        // maxRequests uncompleted sns were examined; completed sns are passed over without
        // counting. Example, live with offset 1: latestSN 50 with 51 already held examines 52 to
        // 56.
        while (uniquePeers.size() < 10 && uniquePeers.size() < list.size() && i < maxRequests) {
            if (!isLive) {
                // Going past limitSN ends the whole round here, leaving loadedPeerCount at its
                // previous value.
                if (nextSN > limitSN) {
                    return;
                }
            }
            if (!completedSNs.contains(nextSN)) {
                if (nextSN != latestSN && requestCounts.containsKey(nextSN) && !isRequesting(nextSN)) {  //请求过的不再请求
                    for (DataChannelPeer p : list) {
                        if (!uniquePeers.contains(p) && p.hasHave(nextSN)) {  //同一个peer不能发送2次请求
                            Logger.d("request prefetch %d from peer %s", nextSN, p.peerId);
                            p.sendRequest(nextSN, false);
                            uniquePeers.add(p);
                            // Recorded so that loadSegment can wait for this prefetch instead of
                            // going elsewhere, and can find the delivering peer to resume from.
                            synchronized (requestingSNs) {
                                requestingSNs.put(nextSN, p.peerId);
                            }
                            break;
                        }
                    }
                }
                i++;  // 只统计未完成的sn
            }
            nextSN++;
        }
        loadedPeerCount = uniquePeers.size();
    }

    /**
     * Takes the id list on the calling thread and delivers it to the listener on the main thread.
     */
    private void notifyPeerList() {
        final ArrayList<String> peerIds = peers.getPeerIds();
        if (statsListener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    statsListener.onPeers(peerIds);
                }
            });
        }
    }

    /**
     * Shuts the scheduler down: cancels HTTP loads, stops both timers and zeroes the BufferTimer.
     * It then queues cache clearing on the executor, so that it runs after any checkPeers or idle
     * sweep already queued, and finally drops the peers and reports the peer list.
     */
    public void destroy() {
        HttpLoader.cancelAllRequests();
        Logger.d("handler removeCallbacks");
        mainHandler.removeCallbacks(checkPeersTask);
        mainHandler.removeCallbacks(idleCloseTask);

        // reset CBTimer
        Logger.d("reset CBTimer");
        BufferTimer.getInstance().clear();
        BufferTimer.getInstance().setBufferedSeconds(0);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cache != null) {
                    cache.clear();
                    cache = null;
                }
            }
        });
        peers.clearPeers();
        notifyPeerList();
        Logger.d("scheduler destroy");
    }

    /**
     * Subtracts a statistics amount with a floor of 0: 10 minus 15 leaves 0.
     */
    public void reduceHttpDownloaded(long bytes) {
        if (httpDownloaded >= bytes) {
            httpDownloaded -= bytes;
        } else {
            httpDownloaded = 0;
        }
    }

    /**
     * Starts loading one segment and returns; the result arrives when the segment's buffer is set
     * and its monitor notified. It picks the buffered seconds, records latestSN and
     * pendingSegment, then goes to the cache, a peer or HTTP. The caller may be blocked up to 70
     * ms for player stats, up to 5000 ms on prefetchLatch or up to 4000 ms on hangupLatch.
     */
    public void loadSegment(final Segment segment, final Map<String, String> headers) {
        final String segId = segment.getSegId();
        long sn = segment.getSN();
        float bufferTime;
        // Live and sequential on-demand playback keep the BufferTimer's seconds; on demand, a jump
        // to an sn other than latestSN or latestSN + 1 counts as a seek and restarts from 0.
        // Example: with latestSN 40, a request for 41 keeps the value and a request for 60 resets
        // it.
        if (isLive) {
            bufferTime = BufferTimer.getInstance().getBufferedSeconds();
            BufferTimer.getInstance().clear();
            BufferTimer.getInstance().setBufferedSeconds(bufferTime);
        } else if (latestSN != 0 &&
                (segment.getSN() != latestSN && segment.getSN() != latestSN + 1)) {  // 点播原生seek 如果sn变了则清空buffertime
            Logger.d("reset CBTimer");
            BufferTimer.getInstance().clear();
            BufferTimer.getInstance().setBufferedSeconds(0);
            bufferTime = 0;
        } else {
            bufferTime = BufferTimer.getInstance().getBufferedSeconds();
            BufferTimer.getInstance().clear();
            BufferTimer.getInstance().setBufferedSeconds(bufferTime);
        }

        // When the player reports its own buffer, that value wins: the query runs on the main
        // thread and this thread waits at most 70 ms. On timeout or error bufferedDuration stays
        // -1 and the BufferTimer figure stands. Example: 7250 ms gives 7.25 seconds.
        if (config.getPlayerStats() != null) {
            FutureTask<Long> futureTask = new FutureTask<>(new Callable<Long>() {
                @Override
                public Long call() {
                    return config.getPlayerStats().onBufferedDuration();
                }
            });
            mainHandler.post(futureTask);
            long bufferedDuration = -1;
            try {
                bufferedDuration = futureTask.get(70, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            if (bufferedDuration >= 0) {
                bufferTime = Double.valueOf(bufferedDuration / 1000.).floatValue();
                Logger.d("onBufferedDuration: " + bufferTime);
            }
        }

        Logger.d("bufferTime: " + bufferTime);
        // Set before any wait, so peer requests and checkPeers already treat this sn as the
        // newest.
        latestSN = segment.getSN();
        pendingSegment = segment;
        if (cache != null && cache.contains(segId, segment.getKeyForDiskCache())) {
            loadFromCache(segment);
        } else {
            HttpLoadCallback httpLoadCallback;
            float threshold = 5;
            // More than 5 seconds buffered leaves time to try peers; at 5 or less the segment goes
            // straight to HTTP.
            if (bufferTime > threshold) {
                // The budget is the buffer beyond 5 seconds, clamped, with the dcDownloadTimeout
                // cap tested first. With dcDownloadTimeout above both values, 8.5 s gives 3500 ms
                // and 6 s gives 1000, raised to 2500.
                int timeout = (int) ((bufferTime - threshold) * 1000);
                if (timeout > config.getDcDownloadTimeout()) {
                    timeout = config.getDcDownloadTimeout();
                } else if (timeout < 2500) {
                    timeout = 2500;
                }
                DataChannelPeer targetPeer = null;
                // Only one caller waits on a prefetch at a time; while prefetchLatch is set,
                // another call for a requesting sn takes the peer path instead.
                if (isRequesting(sn) && prefetchLatch == null) {
                    // 已经向peer请求了该sn 等待
                    Logger.d("waiting for requesting sn " + sn);
                    if (isLive) {
                        notifyAllPeers(latestSN);
                    }
                    // Counted down by addSegment, onDataChannelError or onPieceNotFound when any
                    // outstanding prefetch ends; the wait is capped at 5000 ms.
                    prefetchLatch = new CountDownLatch(1);
                    try {
                        if (timeout > 5000) {
                            timeout = 5000;
                        }
                        try {
                            Logger.d("latch await for " + timeout);
                            prefetchLatch.await(timeout, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } finally {
                        // Cleared in finally, so the next call can wait again however this wait
                        // ended.
                        prefetchLatch = null;
                    }

                    // 等待之后如果缓存里有了则从缓存加载 否则续传未传完的部分或走http
                    if (cache != null && cache.contains(segId, segment.getKeyForDiskCache())) {
                        loadFromCache(segment);
                    } else {
                        String peerId;
                        synchronized (requestingSNs) {
                            peerId = requestingSNs.get(sn);
                        }
                        if (peerId != null) {
                            targetPeer = peers.getPeer(peerId);
                        }
                        byte[] partialData = new byte[]{};
                        if (targetPeer != null) {
                            try {
                                partialData = targetPeer.getPieceData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Resumes only when partial transfers are enabled, the peer that got the
                        // prefetch is still on this sn and its held length passes
                        // Text.isValidLength. Otherwise that peer's timeout is recorded and the
                        // whole segment is fetched by HTTP.
                        if (Tracker.isPartialEnabled() && targetPeer != null && targetPeer.getSn() == sn && Text.isValidLength(partialData.length)) {
                            Logger.d("miss cache, target has loaded partial");
                            continueDownload(partialData, segment, headers);
                        } else {
                            Logger.d("miss cache turn to http loadSegment " + segId);
                            if (targetPeer != null) {
                                targetPeer.recordTimeout();
                            }
                            httpLoadCallback = new HttpLoadCallback(this, segment, segId);
                            HttpLoader.loadSegmentAsync(segment, headers, httpLoadCallback);
                        }
                    }
                } else {
                    // get from peers
                    Logger.d("isUploader " + uploading + " isReceiver " + receiving);

                    // Time spent finding a peer, including the live wait, is taken off the request
                    // timeout below.
                    long before = System.currentTimeMillis();

                    if (hasPeers()) {
                        // No announce count means no peer announced this sn, so the ready list is
                        // not searched.
                        if (requestCounts.containsKey(sn)) {
                            ArrayList<DataChannelPeer> readyList = peers.getReadyPeers();
                            // Sorted by the peers' own ordering, so the first holder in that order
                            // is chosen.
                            Collections.sort(readyList);
                            for (DataChannelPeer p : readyList) {
                                if (p.hasHave(sn)) {
                                    targetPeer = p;
                                    break;
                                }
                            }
                            if (targetPeer != null) {
                                if (isLive) {
                                    notifyAllPeers(latestSN);
                                }
                                Logger.d("found sn %d from peer %s", sn, targetPeer.peerId);
                            }
                        }
                        if (targetPeer == null && isLive) {  // 直播互相等待“抽签”
                            boolean wasReceiving = receiving;
                            boolean wasUploading = uploading;
                            receiving = false;
                            uploading = false;
                            boolean shouldWait = false;
                            // Each lottery consumes both flags. It waits when this node received
                            // peer data since the last lottery, or with probability 0.8 when it
                            // neither received nor uploaded; a node that only uploaded goes to
                            // HTTP at once.
                            if ((!wasReceiving && !wasUploading && Math.random() > 0.2) || (wasReceiving && wasUploading) || wasReceiving) {
                                shouldWait = true;
                            }
                            // Only one live wait runs at a time, bounded by the timeout budget and
                            // a 4000 ms cap.
                            if (shouldWait && hangupLatch == null) {
                                // wait
                                liveRequestSN = sn;
                                Logger.d("getTargetPeerBySN strat hangup");
                                hangupLatch = new CountDownLatch(1);
                                try {
                                    // 最多等4秒
                                    int hangupTimeout = timeout;
                                    if (hangupTimeout > 4000) {
                                        hangupTimeout = 4000;
                                    }
                                    try {
                                        Logger.d("liveLatch await for " + hangupTimeout);
                                        hangupLatch.await(hangupTimeout, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } finally {
                                    hangupLatch = null;
                                }
                                // On timeout liveRequestSN still equals sn, so the peers are
                                // searched again only when the awaited have arrived; this second
                                // search uses the unsorted ready list.
                                if (liveRequestSN == 0) {  // 等待过程中peer返回了sn数据
                                    ArrayList<DataChannelPeer> list = peers.getReadyPeers();
                                    for (DataChannelPeer p : list) {
                                        if (p.hasHave(sn)) {
                                            Logger.d("found sn %d from peer %s", sn, p.peerId);
                                            targetPeer = p;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    long after = System.currentTimeMillis();
                    // Example: a budget of 3500 with 1200 ms spent leaves 2300, which is raised to
                    // the 3000 ms floor.
                    timeout -= (after - before);

                    if (timeout < 3000) {  // 超时最少3秒
                        timeout = 3000;
                    }
                    if (targetPeer != null) {
                        Logger.d("request ts from peer %s timeout %d", targetPeer.peerId, timeout);
                        final DataChannelPeer finalTargetPeer = targetPeer;
                        // Peer success fills the segment under its monitor and wakes waiters; this
                        // callback neither caches the data nor marks the sn completed.
                        targetPeer.startCriticalRequest(segId, sn, new SegmentCallback() {
                            @Override
                            public void onSuccess(byte[] buffer, String contentType) {
                                BufferTimer.getInstance().addDuration(segment.getDuration());
                                currentSN = segment.getSN();
                                synchronized (segment) {
                                    segment.setBuffer(buffer);
                                    segment.setContentType(contentType);
                                    segment.notifyAll();
                                }
                            }

                            @Override
                            public void onFailure(String message, boolean end) {
                                // On failure it resumes over an HTTP Range only if end is true,
                                // the peer is still on this sn and its partial length is valid.
                                // Otherwise it fetches the whole segment by HTTP and records the
                                // peer's timeout.
                                byte[] partialData = new byte[]{};
                                try {
                                    partialData = finalTargetPeer.getPieceData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (Tracker.isPartialEnabled() && finalTargetPeer.getSn() == sn && end && Text.isValidLength(partialData.length)) {
                                    continueDownload(partialData, segment, headers);
                                } else {
                                    Logger.w("load Segment " + message + " FromPeerById failed, turn to http");
                                    downloadFromHttp(segment, headers);
                                    finalTargetPeer.recordTimeout();
                                }
                            }
                        }, timeout);
                    } else {
                        Logger.d("http loadSegment " + segId);
                        httpLoadCallback = new HttpLoadCallback(this, segment, segId);
                        HttpLoader.loadSegmentAsync(segment, headers, httpLoadCallback);
                    }
                }

            } else {  // 去http
                if (isLive) {
                    notifyAllPeers(latestSN);
                }
                Logger.d("http loadSegment " + segId);
                httpLoadCallback = new HttpLoadCallback(this, segment, segId);
                HttpLoader.loadSegmentAsync(segment, headers, httpLoadCallback);
            }
        }
        // Live mode has no prefetch timer, so each load runs a prefetch round on the calling
        // thread.
        if (isLive) {
            checkPeers();
        }
    }

    /**
     * Copies completedSNs under its lock and hands the copy to the peer as its haves list.
     */
    public void syncCompletedSNs(DataChannelPeer peer) {
        if (peer != null) {
            ArrayList<Long> snapshot;
            synchronized (completedSNs) {
                snapshot = new ArrayList<>(completedSNs);
            }
            peer.setPeerHaves(new SessionArray(snapshot));
        }
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock.
     */
    public HashSet<Long> getCompletedSNs() {
        synchronized (completedSNs) {
            return new HashSet<>(completedSNs);
        }
    }

    /**
     * Registers a new peer, makes this scheduler its listener, chokes it when relay is enabled and
     * counts each announced sn this node still lacks. Example: haves 3, 4 and 5 with 4 completed
     * raise the counts of 3 and 5 only.
     */
    public void onPeerConnected(DataChannelPeer peer, SnList haves) {
        peers.addPeer(peer.peerId, peer);

        peer.setListener(this);

        if (relayEnabled) {
            peer.choke();
        }

        for (int i = 0; i < haves.size(); i++) {
            Long sn = haves.get(i);
            if (!completedSNs.contains(sn)) {
                increaseRequestCount(sn);
            }
        }

        notifyPeerList();
    }

    public void removePeer(String peerId) {
        peers.removePeer(peerId);
        notifyPeerList();
    }

    /**
     * Stores a segment a peer delivered, once per segment id and level/sn key; a repeat delivery
     * that is already cached changes nothing, not even the statistics. receiving is set before
     * that test, so even a duplicate counts for the live lottery.
     */
    public void addSegment(String peerId, int level, long sn, String segId, byte[] data) {
        receiving = true;
        String key = Segment.makeKeyForDiskCache(level, sn);
        if (cache != null && !cache.contains(segId, key)) {//防止重复缓存
            Segment segment = new Segment(level, sn, segId);
            segment.setBuffer(data);
            segment.setContentType(Segment.getDefaultContentType());
            markSNCompleted(segment.getSN());
            notifyAllPeers(segment.getSN());
            synchronized (cacheLock) {
                if (cache != null)
                    cache.put(segId, segment);
            }
            Logger.i("segment manager add seg %s", segId);
            snToSegId.put(segment.getSN(), segId);
            // Wakes a loadSegment waiting on a prefetch only if this sn was an outstanding
            // prefetch.
            if (removeRequesting(segment.getSN())) {
                CountDownLatch latch = prefetchLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
            final long downloaded = data.length / 1024;
            p2pDownloaded += downloaded;
            if (statsListener != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        statsListener.onP2pDownloaded(downloaded);
                    }
                });
            }
        }
    }

    /**
     * Records a peer's announcement and counts it if the sn is still needed. In live mode, a have
     * for the sn loadSegment is waiting on ends that wait and signals it by setting liveRequestSN
     * to 0.
     */
    public void onPeerHave(String peerId, long sn) {
        Logger.i("dc %s have %d", peerId, sn);
        DataChannelPeer peer = peers.getPeer(peerId);
        if (peer != null) {
            peer.addHave(sn);
            if (!completedSNs.contains(sn)) {
                increaseRequestCount(sn);
            }
        }

        if (isLive) {
            if (sn == liveRequestSN) {
                Logger.d("receive requestingSN " + sn);
                liveRequestSN = 0;
                CountDownLatch latch = hangupLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * A failed peer transfer of an outstanding prefetch ends any prefetch wait early, so
     * loadSegment moves on to the cache check and its fallbacks.
     */
    public void onDataChannelError(String peerId, String _segId, long sn) {
        Logger.w("datachannel download error " + sn + " from " + peerId);
        if (removeRequesting(sn)) {
            CountDownLatch latch = prefetchLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public void onDataChannelClosed(String peerId, String segId, long sn) {
    }

    /**
     * Counts an upload in whole KB (2047 bytes count as 1) and sets uploading for the next live
     * lottery.
     */
    public void onPeerUploaded(final String peerId, String segId, long sn, long bytes) {
        uploading = true;
        final long uploaded = bytes / 1024;
        p2pUploaded += uploaded;
        if (statsListener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    statsListener.onP2pUploaded(uploaded);
                }
            });
        }
        Logger.d("Uploaded sn " + sn + " to " + peerId);
    }

    /**
     * Serves a peer's request from the cache, building the disk key with level 0. If the segment
     * is not cached and sn is the one loadSegment is producing, it waits up to 5 s on that
     * segment's monitor and then looks again; any other miss is answered with piece-not-found.
     */
    public void onDataChannelRequest(String peerId, String segId, long sn, boolean urgent) {
        Logger.i("onDataChannelRequest " + sn + " thread: " + Thread.currentThread().getName());
        DataChannelPeer peer = peers.getPeer(peerId);
        if (peer != null && cache != null) {
            String _segId = segId;
            if (_segId == null) {
                _segId = snToSegId.get(sn);
            }
            Segment segment = null;
            String key = Segment.makeKeyForDiskCache(0, sn);
            if (_segId == null || !cache.contains(_segId, key)) {
                if (pendingSegment != null && latestSN == sn) {  // 请求最新的ts
                    Segment thisSegment = pendingSegment;
                    try {
                        Logger.d("peer request " + sn + " wait for 5000");
                        synchronized (thisSegment) {
                            // Wakes early when an HTTP callback, the cache loader or a peer
                            // success calls notifyAll on this segment; otherwise it returns after
                            // 5000 ms and the lookup below decides.
                            thisSegment.wait(5000);  // 等待http加载完毕
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    _segId = snToSegId.get(sn);
                    Logger.d("peer request notify _segId " + _segId + " to " + peerId);
                    if (_segId != null && cache != null) {
                        segment = cache.getSegment(_segId, key);
                        if (segment == null) {
                            peer.sendPieceNotFound(_segId, sn);
                            return;
                        }
                    } else {
                        peer.sendPieceNotFound(_segId, sn);
                        return;
                    }
                } else {
                    peer.sendPieceNotFound(_segId, sn);
                    return;
                }
            } else {
                // contains reported the entry but the read found nothing, so the cache is told
                // that the sn's disk copy is gone.
                segment = cache.getSegment(_segId, key);
                if (segment == null) {
                    peer.sendPieceNotFound(_segId, sn);
                    Logger.d("notify segment removed " + sn);
                    cache.notifyDiskEvicted(sn);
                    return;
                }
            }
            peer.sendSegment(segment);
        }
    }

    /**
     * Takes effect only for peers that connect afterwards, which onPeerConnected chokes.
     */
    public void setRelayEnabled(boolean relayEnabled) {
        this.relayEnabled = relayEnabled;
    }

    public long getHttpDownloaded() {
        return httpDownloaded;
    }

    public void reduceP2pDownloaded(long bytes) {
        if (p2pDownloaded >= bytes) {
            p2pDownloaded -= bytes;
        } else {
            p2pDownloaded = 0;
        }
    }

    /**
     * A peer dropped sn, so that peer no longer counts toward the sn's announce count.
     */
    public void onPeerLost(String peerId, long sn) {
        Logger.i("dc %s lost %d", peerId, sn);
        DataChannelPeer peer = peers.getPeer(peerId);
        if (peer != null) {
            peer.removeHave(sn);
        }
        decreaseRequestCount(sn);
    }

    public long getP2pDownloaded() {
        return p2pDownloaded;
    }

    public void reduceP2pUploaded(long bytes) {
        if (p2pUploaded >= bytes) {
            p2pUploaded -= bytes;
        } else {
            p2pUploaded = 0;
        }
    }

    /**
     * Handles a peer's refusal: it ends any prefetch wait if this sn was outstanding, forgets that
     * the peer has the sn and lowers the announce count.
     */
    public void onPieceNotFound(String peerId, String segId, long sn) {
        DataChannelPeer peer = peers.getPeer(peerId);
        Logger.d("piece %d not found", sn);

        if (removeRequesting(sn)) {
            CountDownLatch latch = prefetchLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
        if (peer != null) {
            peer.removeHave(sn);
        }
        decreaseRequestCount(sn);
    }

    public long getP2pUploaded() {
        return p2pUploaded;
    }

    public int getPeerCount() {
        return peers.peerCount();
    }

    /**
     * Logs the total count but answers whether any peer is ready, which is what loadSegment and
     * checkPeers test.
     */
    public boolean hasPeers() {
        Logger.d("total peers " + getPeerCount());
        return peers.hasReadyPeer();
    }
}
