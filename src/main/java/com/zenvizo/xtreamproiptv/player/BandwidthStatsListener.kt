/*
 * Shows the player's estimated bandwidth and the P2P data total on the live player screen by
 * listening to ExoPlayer analytics events. Only onBandwidthEstimate does any work. On each
 * estimate it logs the raw figures, reads the activity's P2P total in kilobytes through a
 * StreamLivePlayerActivity static accessor, and writes both as one line into the tvP2PRate
 * TextView. Every other override calls the AnalyticsListener default, so it adds nothing. The view
 * is looked up again on each event, and no view reference is kept between events.
 */
package com.zenvizo.xtreamproiptv.player

import android.util.Log
import android.view.Surface
import android.widget.TextView

import com.galvilor.sdk.P2pEngine
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.PlaybackParameters

import com.google.android.exoplayer2.analytics.AnalyticsListener

import com.p2p.meuapp.R.id as ViewIds

import java.io.IOException

internal class  BandwidthStatsListener(engine: P2pEngine,private val activity:StreamLivePlayerActivity) :
    AnalyticsListener {

    /**
     * From here on, apart from onBandwidthEstimate, each override only forwards to the
     * AnalyticsListener default, so filling one in will not change the rate display.
     */
    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime?) {
        super.onSeekStarted(eventTime)
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime?, i: Int) {
        super.onTimelineChanged(eventTime, i)
    }

    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime?, i: Int, i1: Int) {
        super.onSurfaceSizeChanged(eventTime, i, i1)
    }

    /**
     * In ExoPlayer's signature the arguments are width, height, unapplied rotation degrees and
     * pixel width-to-height ratio, passed on unchanged.
     */
    override fun onVideoSizeChanged(
        eventTime: AnalyticsListener.EventTime?,
        i: Int,
        i1: Int,
        i2: Int,
        f: Float
    ) {
        super.onVideoSizeChanged(eventTime, i, i1, i2, f)
    }

    /**
     * i is the count of dropped frames, and l is the elapsed ms over which they were counted.
     */
    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime?, i: Int, l: Long) {
        super.onDroppedVideoFrames(eventTime, i, l)
    }

    /**
     * In ExoPlayer's signature, i is the total load time in ms, l is the total bytes loaded and l1
     * is the bitrate estimate; only l1 and the activity's P2P total reach the screen.
     */
    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        i: Int,
        l: Long,
        l1: Long
    ) {
        // l1 is in bits per second; dividing by 1000.0 gives kbps, so 8,000,000 shows as 8000.0.
        val bitrateEstimate = l1 / 1000.0 //kbps
        // Logs every estimate at info level under the tag p2p, with i labelled as totalLoad.
        Log.i(
            "p2p",
            "bandwidth -> totalLoad-$i  totalbytesloaded $l  bitrateEstimate-${bitrateEstimate}kbps"
        )
        // Divides the kilobyte total by 1024 to get megabytes with two decimals and a leading
        // space, so 1536 kb gives " 1.50MB"; String.format uses the default locale, so the decimal
        // separator may be a comma.
        val strMb = String.format(" %.2fMB", StreamLivePlayerActivity.getP2pDataKb(activity)/1024)
        // Rounds to whole kbps, so 1234.6 becomes "1235kbps".
        val strKbps = String.format("%.0fkbps", bitrateEstimate)
        val tvP2pUpload = activity.findViewById<TextView>(ViewIds.tvP2PRate)
        // The ?. call leaves the screen unchanged when the layout has no tvP2PRate view; otherwise
        // the text reads like " 1.50MB - 1235kbps".
        tvP2pUpload?.text = "$strMb - $strKbps"
    }

    override fun onDecoderInputFormatChanged(
        eventTime: AnalyticsListener.EventTime?,
        i: Int,
        format: Format?
    ) {
        super.onDecoderInputFormatChanged(eventTime, i, format)
    }

    override fun onDecoderEnabled(
        eventTime: AnalyticsListener.EventTime?,
        i: Int,
        d: DecoderCounters?
    ) {
        super.onDecoderEnabled(eventTime, i, d)
    }

    /**
     * s is the decoder name, and l is the ms its initialization took.
     */
    override fun onDecoderInitialized(
        eventTime: AnalyticsListener.EventTime?,
        i: Int,
        s: String?,
        l: Long
    ) {
        super.onDecoderInitialized(eventTime, i, s, l)
    }

    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime?, surface: Surface?) {
        super.onRenderedFirstFrame(eventTime, surface)
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime?, j: ExoPlaybackException?) {
        super.onPlayerError(eventTime, j)
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime?, metadata: Metadata?) {
        super.onMetadata(eventTime, metadata)
    }

    /**
     * array holds the available track groups, and h holds the current selection.
     */
    override fun onTracksChanged(
        eventTime: AnalyticsListener.EventTime?,
        array: TrackGroupArray?,
        h: TrackSelectionArray?
    ) {
        super.onTracksChanged(eventTime, array, h)
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime?,
        b: MediaSourceEventListener.LoadEventInfo?,
        c: MediaSourceEventListener.MediaLoadData?
    ) {
        super.onLoadStarted(eventTime, b, c)
    }

    /**
     * z reports whether the failed load was canceled; the error is neither shown nor logged here.
     */
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime?,
        b: MediaSourceEventListener.LoadEventInfo?,
        c: MediaSourceEventListener.MediaLoadData?,
        e: IOException?,
        z: Boolean
    ) {
        super.onLoadError(eventTime, b, c, e, z)
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime?, c: MediaSourceEventListener.MediaLoadData?) {
        super.onDownstreamFormatChanged(eventTime, c)
    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime?, x: PlaybackParameters?) {
        super.onPlaybackParametersChanged(eventTime, x)
    }

    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime?, e: Exception?) {
        super.onDrmSessionManagerError(eventTime, e)
    }

    override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime?, z: Boolean) {
        super.onLoadingChanged(eventTime, z)
    }

    /**
     * z is playWhenReady, and i is the playback state constant.
     */
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime?, z: Boolean, i: Int) {
        super.onPlayerStateChanged(eventTime, z, i)
    }

    override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime?) {
        super.onSeekProcessed(eventTime)
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime?, i: Int) {
        super.onPositionDiscontinuity(eventTime, i)
    }

    /**
     * i is the buffer size in bytes, l is its length in ms and l1 is the ms since the audio sink
     * was last fed.
     */
    override fun onAudioUnderrun(
        eventTime: AnalyticsListener.EventTime?,
        i: Int,
        l: Long,
        l1: Long
    ) {
        super.onAudioUnderrun(eventTime, i, l, l1)
    }

    override fun onDecoderDisabled(
        eventTime: AnalyticsListener.EventTime?,
        i: Int,
        d: DecoderCounters?
    ) {
        super.onDecoderDisabled(eventTime, i, d)
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime?,
        b: MediaSourceEventListener.LoadEventInfo?,
        c: MediaSourceEventListener.MediaLoadData?
    ) {
        super.onLoadCompleted(eventTime, b, c)
    }

    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime?, c: MediaSourceEventListener.MediaLoadData?) {
        super.onUpstreamDiscarded(eventTime, c)
    }

    override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime?, z: Boolean) {
        super.onShuffleModeChanged(eventTime, z)
    }

    override fun onMediaPeriodCreated(eventTime: AnalyticsListener.EventTime?) {
        super.onMediaPeriodCreated(eventTime)
    }

    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime?, i: Int) {
        super.onRepeatModeChanged(eventTime, i)
    }

    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime?,
        b: MediaSourceEventListener.LoadEventInfo?,
        c: MediaSourceEventListener.MediaLoadData?
    ) {
        super.onLoadCanceled(eventTime, b, c)
    }

    override fun onMediaPeriodReleased(eventTime: AnalyticsListener.EventTime?) {
        super.onMediaPeriodReleased(eventTime)
    }

    override fun onAudioSessionId(eventTime: AnalyticsListener.EventTime?, i: Int) {
        super.onAudioSessionId(eventTime, i)
    }

    override fun onReadingStarted(eventTime: AnalyticsListener.EventTime?) {
        super.onReadingStarted(eventTime)
    }

    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime?) {
        super.onDrmKeysLoaded(eventTime)
    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime?) {
        super.onDrmKeysRestored(eventTime)
    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime?) {
        super.onDrmKeysRemoved(eventTime)
    }

    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime?) {
        super.onDrmSessionAcquired(eventTime)
    }
}
