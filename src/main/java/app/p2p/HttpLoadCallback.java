/*
 * Handles the result of one HTTP segment load started by PeerScheduler. A response that passes
 * Text.check has its buffer stored and its sn mapped to segId, and it is cached under cacheLock;
 * waiting threads are then woken through the segment's monitor. A valid sn not yet completed
 * becomes the current and completed sn, is announced to peers and is added to httpDownloaded, with
 * the listener told on the main thread.
 */
package app.p2p;

import com.galvilor.core.segment.Segment;
import com.galvilor.core.segment.SegmentCallback;
import lib.logger.Logger;
import util.text.Text;

class HttpLoadCallback implements SegmentCallback {

    final Segment segment;
    final String segId;
    final PeerScheduler scheduler;

    HttpLoadCallback(PeerScheduler scheduler, Segment segment, String segId) {
        this.scheduler = scheduler;
        this.segment = segment;
        this.segId = segId;
    }

    @Override
    public void onSuccess(byte[] buffer, String contentType) {
        Logger.i("receive ts from http size %d SN %d segId %s", buffer.length, segment.getSN(), segment.getSegId());
        segment.setContentType(contentType);
        // The check uses only the content type and the length; a failed check still wakes waiters
        // but stores nothing.
        boolean check = Text.check(contentType, buffer.length);
        if (check) {
            segment.setBuffer(buffer);
            scheduler.snToSegId.put(segment.getSN(), segId);
            if (scheduler.cache != null && !scheduler.cache.contains(segment.getSegId(), segment.getKeyForDiskCache())) {
                synchronized (scheduler.cacheLock) {
                    if (scheduler.cache != null)
                        scheduler.cache.put(segId, segment);
                }
            }
        }
        if (!segment.isCompleted()) {
            synchronized (segment) {
                segment.notifyAll();
            }
        }
        if (check) {
            if (scheduler.completedSNs.contains(segment.getSN()))
                return;
            scheduler.currentSN = segment.getSN();
            scheduler.markSNCompleted(segment.getSN());
            scheduler.notifyAllPeers(segment.getSN());
            // Whole KB by integer division: 1500 bytes count as 1, and anything under 1024 counts
            // as 0.
            final long downloaded = buffer.length / 1024;
            scheduler.httpDownloaded += downloaded;
            if (scheduler.statsListener != null) {
                PeerScheduler.mainHandler.post(new HttpDownloadedNotifier(this, downloaded));
            }
        } else {
            Logger.w("loaded segment contentType is " + contentType);
        }
    }

    @Override
    public void onFailure(String message, boolean end) {
        Logger.e("failed to request ts from %s", segment.getSegId());
        // Flags the segment completed and wakes waiters, leaving its buffer unset.
        segment.setCompleted(true);
        synchronized (segment) {
            segment.notifyAll();
        }
    }
}
