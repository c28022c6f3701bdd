/*
 * Plays one media URI at a time in full screen with ExoPlayer. The launching intent decides what
 * plays: a shared or viewed URI, a timeshift URL, or one item in a list of streams or episodes.
 * That list comes from StreamDatabase or from the intent itself. handleIntent sets contentType and
 * the list, and playUrl finds the start index. playCurrent builds contentUri and the resume data,
 * and initializePlayer creates the player that PlayerEventListener watches for buffering, ready,
 * end and errors. Switching items runs releasePlayer, then an index change, then playCurrent,
 * because initializePlayer does nothing while a player exists; positions go to RecentWatchDatabase
 * on release and are sought back to once the new player is ready.
 */
package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.PlaybackPreparer
import com.p2p.meuapp.R
import app.data.RecentWatchDatabase
import app.data.PrefsStore
import app.data.StreamDatabase
import app.listeners.ConfirmCallback
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.DeviceUtils
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.DateHelper
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.AppSettings

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * The activity is the click listener for the control buttons. It is also the PlaybackPreparer, so
 * the PlayerView's own retry calls initializePlayer. As the controller visibility listener, it
 * handles focus and immersive mode.
 */
class StreamPlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {

    /**
     * Null whenever no player is live. initializePlayer only builds a player while this is null,
     * and releasePlayer sets it back to null.
     */
    private var player: SimpleExoPlayer? = null
    private var contentUri: Uri? = null
    /**
     * Counts delayed retries for the current item and is compared against maxRetries in
     * retryPlayback. Each new URI and each ready state reset it to 0.
     */
    var retryCount: Int = 0
    private val maxRetries: Int = 5
    /**
     * When true, retryPlayback schedules nothing and onPlayerError does nothing. A retry that was
     * already posted checks it again before running.
     */
    var isReleased = false
        private set

    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Track choices carried from one player instance to the next. updateTrackParams copies them
     * from the selector, initializePlayer applies them to each new selector, and they are written
     * to the instance state bundle.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Holds the FrameworkMediaDrm made by buildDrmSessionManager so that releaseDrmSession can
     * release it. At most one is kept at a time.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null
    /**
     * The last track group array seen by onTracksChanged, compared by identity so the
     * unsupported-track toasts appear once per new set. It is cleared for each new player.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    /**
     * autoPlay, resumeWindow and resumePosition form the resume state, written by
     * updateResumeState and by the saved bundle. A resumeWindow of -1 makes initializePlayer
     * prepare from the default position.
     */
    private var autoPlay = false
    private var resumeWindow: Int = 0
    private var resumePosition: Long = 0

    private var categoryId: String? = null
    /**
     * Items stepped through by index for movies, live streams and series under the "xtream code
     * m3u" login. episodeList plays the same role for series under other logins. When the database
     * query finds nothing, the list holds only the launching model.
     */
    private var streamList: ArrayList<StreamDataModel>? = null
    private var episodeList: List<EpisodeSeasonModel>? = null

    private var currentStream: StreamDataModel? = null
    private var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Index into streamList or episodeList, depending on contentType and the login type. nextItem
     * and previousItem wrap it at both ends.
     */
    private var currentIndex: Int = 0
    /**
     * Decides which list and which URL builder are used. handleIntent turns "recent_watch_series"
     * and "recent_watch_movie" into "movie" before the list is loaded.
     */
    private var contentType = "movie"
    private var dataSourceFactory: DataSource.Factory? = null
    /**
     * Position in milliseconds that the next ready state seeks to when resumeOnPrepare is set. It
     * is also refreshed on pause and on release.
     */
    private var lastPosition: Long = 0
    /**
     * One-shot flag: the ready state seeks to lastPosition and clears it. playCurrent sets it only
     * when a stored watch time exists, and releasePlayer sets it so that a rebuilt player returns
     * to the released position.
     */
    private var resumeOnPrepare = true

    private var titleView: TextView? = null
    private var clockView: TextView? = null

    private var overlayHandler: Handler? = null
    /**
     * Id-to-view map, created lazily, used by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var seekHandler: Handler? = null
    private var retryHandler: Handler? = null
    /**
     * Accumulated seek in milliseconds from repeated forward or back presses. SeekOverlayRunnable
     * applies it as one seek and then sets it back to 0.
     */
    private var seekOffset: Int = 0

    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var previousButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    var nextButton: ImageButton? = null
        private set
    private var trackButton: ImageButton? = null
    private var resizeButton: ImageButton? = null

    /**
     * Set once an on-demand item ends, so that the position save on release is skipped.
     * playCurrent clears it for the next item.
     */
    private var ignoreProgress = false
    private var uiHandler: Handler? = null

    /**
     * Values handed to PlayerView.setResizeMode. resizeModeIndex picks one; it starts at 3 and
     * onCreate replaces it with the stored aspect ratio.
     */
    private val resizeModes = intArrayOf(0, 1, 2, 3, 4)
    private var resizeModeIndex = 3
    private var resizeMode = resizeModes[resizeModeIndex]

    /**
     * Used for the stop and pause keys. It hides the controller if it is showing; otherwise it
     * shows it and clicks id0178, the view onCreate stores as playButton. It does nothing without
     * a player, and any exception is only printed.
     */
    private fun toggleControls() {
        try {
            player?.let {
                if ((findCachedView(R.id.playerView) as PlayerView?)?.isControllerVisible == true) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.hideController()
                } else {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                    findViewById<View>(R.id.id0178)?.requestFocus()
                    findViewById<View>(R.id.id0178)?.performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For the play key. Only when DeviceUtils and the stored setting both allow remote keys does
     * it show the controller and click id0179, the view stored as pauseButton.
     */
    private fun handlePlayKey() {
        try {
            if (DeviceUtils.isRemoteKeySupported() && PrefsStore.INSTANCE.isRemoteControlEnabled()) {
                (findCachedView(R.id.playerView) as PlayerView).showController()
                findViewById<ImageButton>(R.id.id0179)?.requestFocus()
                findViewById<ImageButton>(R.id.id0179)?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns currentIndex into a playable item: picks the model from the active list, sets the
     * title, builds contentUri, clears retryCount and decides whether to resume. If
     * RecentWatchDatabase has a watch time, it sets resumeOnPrepare and lastPosition before
     * initializePlayer and then hides the controller. An empty list returns without playing.
     * Callers release the old player first, since initializePlayer only acts while player is null.
     */
    private fun playCurrent() {
        try {
            // Turns position saving back on after the previous item's end may have turned it off.
            ignoreProgress = false
            when (contentType) {
                "series" -> {
                    if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                        if (streamList.isNullOrEmpty()) return
                        currentStream = streamList!![currentIndex]
                        playerTitle(currentStream!!.name)
                        // Under this login the stream id itself is parsed as the URI;
                        // PlaybackUtils.buildStreamUrl is not called.
                        contentUri = Uri.parse(currentStream!!.streamId ?: "")
                        retryCount = 0
                        // Cleared first, so a stream with no stored watch time starts from the
                        // beginning rather than from a leftover resume.
                        resumeOnPrepare = false
                        val recentWatchDatabase = RecentWatchDatabase(this)
                        if (recentWatchDatabase.hasStream(currentStream?.streamId)) {
                            resumeOnPrepare = true
                            lastPosition =
                                RecentWatchDatabase(this).getStreamWatchtime((currentStream?.streamId))
                            // lastPosition is set before initializePlayer so that the ready state
                            // can seek to it.
                            initializePlayer()
                            (findCachedView(R.id.playerView) as PlayerView?)?.hideController()
                        } else {
                            initializePlayer()
                        }
                    } else {
                        if (episodeList.isNullOrEmpty()) return
                        currentEpisode = episodeList!![currentIndex]
                        playerTitle(currentEpisode!!.title)
                        contentUri =
                            Uri.parse(PlaybackUtils.buildSeriesUrl(currentEpisode))
                        retryCount = 0
                        resumeOnPrepare = false
                        if (RecentWatchDatabase(this).hasEpisode(
                                currentEpisode?.episodeId
                            )
                        ) {
                            resumeOnPrepare = true
                            lastPosition =
                                RecentWatchDatabase(this).getEpisodeWatchtime(
                                    currentEpisode?.episodeId
                                )
                            initializePlayer()
                            (findCachedView(R.id.playerView) as PlayerView?)?.hideController()
                        } else {
                            initializePlayer()
                        }
                    }
                }
                else -> {
                    if (streamList.isNullOrEmpty()) return
                    currentStream = streamList!![currentIndex]
                    playerTitle(currentStream!!.name)
                    contentUri = Uri.parse(PlaybackUtils.buildStreamUrl(currentStream))
                    retryCount = 0
                    // Reset so that a position left over from the previous item cannot carry into
                    // this one when no record exists.
                    lastPosition = 0L
                    resumeOnPrepare = false
                    if (RecentWatchDatabase(this).hasStream(
                            currentStream?.streamId
                        )
                    ) {
                        resumeOnPrepare = true
                        lastPosition =
                            RecentWatchDatabase(this).getStreamWatchtime(currentStream?.streamId)
                        initializePlayer()
                        (findCachedView(R.id.playerView) as PlayerView?)?.hideController()
                    } else {
                        initializePlayer()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives focus to whichever of play or pause is visible, so remote navigation starts on that
     * control.
     */
    private fun focusControls() {
        focusedButtonOrNull()?.apply {
            isFocusable = true
            requestFocus()
        }
    }

    /**
     * Returns playButton when it is visible and pauseButton otherwise, even if pauseButton is null
     * or hidden. Either one is made focusable as a side effect.
     */
    private fun focusedButtonOrNull(): ImageButton? {
        if (playButton?.visibility == View.VISIBLE) {
            playButton?.isFocusable = true
            return playButton
        } else {
            pauseButton?.isFocusable = true
            return pauseButton
        }
    }

    /**
     * Moves currentIndex back by one, wrapping from 0 to the last index of the active list. For
     * example, with 4 items, index 0 becomes 3.
     */
    private fun previousItem() {
        when (contentType) {
            "series" -> {
                if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                    if (currentIndex == 0) {
                        currentIndex = streamList!!.size - 1
                    } else {
                        --currentIndex
                    }
                } else {
                    if (currentIndex == 0) {
                        currentIndex = episodeList!!.size - 1
                    } else {
                        --currentIndex
                    }
                }
            }
            else -> {
                if (currentIndex == 0) {
                    currentIndex = streamList!!.size - 1
                } else {
                    --currentIndex
                }
            }
        }
    }

    /**
     * Saves the current position, stores the track and resume state, and releases the player and
     * the DRM session. Afterwards player, mediaSource and trackSelector are null, so
     * initializePlayer will build fresh ones. With no player, only the DRM session is released.
     */
    private fun releasePlayer() {
        player?.let { player ->
            lastPosition = player.getCurrentPosition()
            savePlaybackPosition(lastPosition)
            // Makes the next ready state seek back to lastPosition.
            resumeOnPrepare = true
            player.seekTo(0L)
            // Both calls copy state out of live objects, so they must run before release and
            // before the fields are nulled.
            updateTrackParams()
            updateResumeState()
            player.release()
            this.player = null
            mediaSource = null
            trackSelector = null
        }
        releaseDrmSession()
    }

    /**
     * Releases and forgets the FrameworkMediaDrm. With nothing held, a call does nothing.
     */
    private fun releaseDrmSession() {
        drmSessionManager?.let {
            it.release()
            drmSessionManager = null
        }
    }

    /**
     * Schedules one rebuild of the player 3000 ms later, or gives up once retryCount reaches
     * maxRetries. Starting from 0, each failure posts a run that raises the count and toasts
     * str020f with "(1/5 )", then "(2/5 )", and so on. After the fifth retry fails, the next call
     * shows str0215 in the status area, releases the player and hides the progress bar. Reaching
     * the ready state sets the count back to 0.
     */
    private fun retryPlayback() {
        if (retryCount >= maxRetries) {
            val string = getString(R.string.str0215)
            showStatusMessage(string)
            releasePlayer()
            (findCachedView(R.id.progressBar) as ProgressBar?)?.visibility = View.GONE
        } else if (!isReleased) {
            // Posted on retryHandler so onDestroy can drop a pending retry; isReleased is checked
            // again when the delay ends.
            retryHandler?.postDelayed({
                if (!isReleased) {
                    retryCount++
                    ToastHelper.INSTANCE.showAppToast(
                        getString(R.string.str020f) +
                                " (" + retryCount + "/" + maxRetries + " )"
                    )
                    // Release comes first because initializePlayer does nothing while a player
                    // exists.
                    releasePlayer()
                    initializePlayer()
                }
            }, 3000)
        }
    }

    private fun updateClock() {
        clockView?.text = DateHelper.getCurrentDateFormatted()
    }

    /**
     * Toasts and then leaves through onBackPressed, which only hides the controller if it is
     * showing.
     */
    private fun showUnsupportedFile() {
        ToastHelper.INSTANCE.showAppToast("file not supported")
        onBackPressed()
    }

    /**
     * Advances to the next resize mode, applies it to the PlayerView, shows its label in the
     * id0268 container for 3000 ms and stores the index with PrefsStore.setAspectRatio. For
     * example, index 3 becomes 4 with mode 4; the next call gives 5, which wraps to index 0 with
     * mode 0. Returns the mode applied.
     */
    private fun cycleResizeMode(): Int {
        resizeModeIndex++
        resizeMode = resizeModes[resizeModeIndex % resizeModes.size]
        // The index is stored already wrapped, so the label switch and the saved preference stay
        // in step with the mode just applied.
        resizeModeIndex = resizeModeIndex % resizeModes.size

        if ((findCachedView(R.id.playerView) as PlayerView?) != null) {
            val llContainer = findViewById<View>(R.id.id0268) as LinearLayout
            val tvAspectRatio = findViewById<View>(R.id.id006c) as TextView
            (findCachedView(R.id.playerView) as PlayerView?)?.setResizeMode(resizeMode)
            when (resizeModeIndex) {
                0 -> tvAspectRatio.text = getString(R.string.str010f)
                1 -> tvAspectRatio.text = getString(R.string.str0111)
                2 -> tvAspectRatio.text = getString(R.string.str0110)
                3 -> tvAspectRatio.text = getString(R.string.str010e)
                4 -> tvAspectRatio.text = getString(R.string.str0120)
            }

            PrefsStore.INSTANCE.setAspectRatio(resizeModeIndex)
            llContainer.visibility = View.VISIBLE
            // HideLayoutRunnable hides the label container once the delay ends.
            val handler = Handler()
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(
                HideLayoutRunnable(
                    llContainer
                ), 3000
            )
        }
        return resizeMode
    }

    /**
     * Shows the controller, then clicks id0178 while playWhenReady is true and id0179 otherwise,
     * or id0179 when there is no player. Play/pause therefore goes through the controller's own
     * buttons.
     */
    private fun togglePlayPause() {
        try {
            (findCachedView(R.id.playerView) as PlayerView).showController()
            player?.let { player ->
                findViewById<ImageButton>(if (player.playWhenReady) R.id.id0178 else R.id.id0179)?.run {
                    requestFocus()
                    performClick()
                }
            } ?: findViewById<ImageButton>(R.id.id0179)?.run {
                requestFocus()
                performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies play-when-ready, the window index and the content position into the resume fields.
     * Without a player, the fields keep their values.
     */
    private fun updateResumeState() {
        player?.let { player ->
            autoPlay = player.playWhenReady
            resumeWindow = player.currentWindowIndex
            // Negative positions are clamped to 0, so the resume seek never targets a negative
            // time.
            resumePosition = Math.max(0L, player.contentPosition)
        }
    }

    private fun updateTrackParams() {
        trackSelector?.let { trackSelector ->
            trackSelectorParameters = trackSelector.parameters
        }
    }

    /**
     * Builds the DRM session manager for initializePlayer; license requests go to licenseUrl
     * through DownloadUtil's HTTP data source factory. keyRequestPropertiesArray holds names and
     * values in turn. For ["k1","v1","k2","v2"] the loop sets k1=v1 and k2=v2, and a trailing
     * unpaired name is skipped because the loop stops at size - 1.
     */
    private fun buildDrmSessionManager(
        uuid: UUID, licenseUrl: String, keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val factory = DownloadUtil.getInstance(this)
        val dataSourceFactory = factory.getHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }
        // Any earlier FrameworkMediaDrm is released before a new one replaces it in the field.
        releaseDrmSession()
        drmSessionManager = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(
            uuid, drmSessionManager,
            drmCallback, null, multiSession
        )
    }

    /**
     * Chooses the ExoPlayer source type from the URI, or from overrideExtension when it is not
     * empty. initializePlayer passes an empty one, so only the URI decides. DASH, SmoothStreaming
     * and HLS sources filter their manifests or playlists with the stream keys the download
     * tracker holds for this URI. Other media uses ExtractorMediaSource, and every source uses the
     * dataSourceFactory set in onCreate.
     */
    private fun buildMediaSource(uri: Uri, overrideExtension: String): MediaSource {
        val type = Util.inferContentType(uri, overrideExtension)
        // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = other
        when (type) {
            0 -> {
                return com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory)
                    .setManifestParser(
                        com.google.android.exoplayer2.offline.FilteringManifestParser(
                            com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(),
                            getOfflineStreamKeys(uri)
                        )
                    )
                    .createMediaSource(uri)
            }
            1 -> {
                return SsMediaSource.Factory(dataSourceFactory)
                    .setManifestParser(
                        com.google.android.exoplayer2.offline.FilteringManifestParser(
                            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(),
                            getOfflineStreamKeys(uri)
                        )
                    )
                    .createMediaSource(uri)
            }
            2 -> {
                return com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                    .setPlaylistParserFactory(com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri)))
                    .createMediaSource(uri)
            }
            3 -> {
                return com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }
            else -> {
                // Any other inferred type is thrown to the caller as an IllegalStateException.
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * The stream keys come from DownloadUtil's download tracker for this exact URI.
     */
    private fun getOfflineStreamKeys(uri: Uri): List<com.google.android.exoplayer2.offline.StreamKey> {
        return DownloadUtil.getInstance(this).getDownloadTracker().getOfflineStreamKeys(uri)
    }

    /**
     * Records a position in milliseconds in RecentWatchDatabase, skipping it when ignoreProgress
     * is set or the position is 100 ms or less. A movie, or any current stream under the "xtream
     * code m3u" login, is updated if present or else inserted with type "movie". Otherwise the
     * current episode, if any, is updated or inserted, and each branch also raises its own
     * AppSettings flag.
     */
    private fun savePlaybackPosition(position: Long) {
        if (!ignoreProgress && position > 100) {
            val streamDataModel = currentStream
            if (streamDataModel != null && (streamDataModel.streamType == "movie" ||
                        PrefsStore.INSTANCE.getLoginType() == "xtream code m3u")
            ) {
                AppSettings.instance.setFlagOne(true)
                val recentWatchDatabase = RecentWatchDatabase(this)
                if (recentWatchDatabase.hasStream(
                        currentStream?.streamId
                    )
                ) {
                    RecentWatchDatabase(this)
                        .updateStreamWatchtime(currentStream?.streamId, position)
                } else {
                    // A new record takes its start position from the model's watchtime field, so
                    // that field is set before saving.
                    currentStream?.watchtime = position.toString()
                    currentStream?.let {
                        RecentWatchDatabase(this).saveStream(it, "movie")
                    }
                }
                // Returns here so a stream save never falls through into the episode branch.
                return
            }
            // Reached for other stream types or when there is no current stream. With no current
            // episode, only the flag is set.
            AppSettings.instance.setFlagTwo(true)
            currentEpisode?.let { episode ->
                if (RecentWatchDatabase(this).hasEpisode(
                        episode.episodeId
                    )
                ) {
                    RecentWatchDatabase(this)
                        .updateEpisodeWatchtime(episode.episodeId, position)
                } else {
                    episode.watchedPosition = position
                    RecentWatchDatabase(this).saveEpisode(episode)
                }
            }
        }
    }

    /**
     * Accumulates 10 s steps and applies them as one seek 1000 ms after the last press. For
     * example, two forward presses make seekOffset 20000, the overlay reads "+20s" and a single
     * +20 s seek follows; one back press from 0 shows "-10s". Each press cancels the pending seek
     * and the pending overlay hide, so both delays start over.
     */
    private fun seekBy(forward: Boolean) {
        try {
            // Without a player there is nothing to seek, so the call returns.
            val i0Player = player ?: return
            seekHandler!!.removeCallbacksAndMessages(null)
            overlayHandler?.removeCallbacksAndMessages(null)
            seekOffset = if (forward) {
                seekOffset + 10000 // 10 seconds
            } else {
                seekOffset - 10000
            }
            val tvSeekOverlay =
                findCachedView(R.id.tv_seek_overlay) as TextView?
            if (seekOffset > 0) {
                // Only positive offsets get a plus sign; negative ones already carry their minus,
                // and 0 shows "0s".
                tvSeekOverlay?.text = "+" + (seekOffset / 1000) + "s"
            } else {
                tvSeekOverlay?.text = "" + (seekOffset / 1000) + "s"
            }
            (findCachedView(R.id.ll_seek_overlay) as LinearLayout?)?.visibility =
                View.VISIBLE
            seekHandler!!.postDelayed(SeekOverlayRunnable(i0Player, this, forward), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the accumulated seekOffset to the player it was created with, clamping the target at
     * 0, and schedules the overlay to hide 3000 ms later. For example, at 5000 ms with an offset
     * of -10000 the target is -5000, so it seeks to 0.
     */
    private class SeekOverlayRunnable(
        var i0Player: SimpleExoPlayer, activity: StreamPlayerActivity,
        forward: Boolean
    ) :
        Runnable {
        private var activity: StreamPlayerActivity

        init {
            this.activity = activity
        }

        override fun run() {
            // The offset is read when the run happens rather than when it was posted, so every
            // press made before this point is included.
            val currentPosition: Long = i0Player.getCurrentPosition() + activity.seekOffset
            if (currentPosition > 0) {
                i0Player
                    .seekTo(i0Player.getCurrentPosition() + activity.seekOffset)
            } else {
                i0Player.seekTo(0L)
            }
            activity.seekOffset = 0
            activity.overlayHandler?.removeCallbacksAndMessages(null)
            activity.overlayHandler?.postDelayed(
                object : Runnable {
                    override fun run() {
                        // The overlay is hidden after this delay; seekOffset was already set
                        // back to 0 once the seek was applied.
                        activity.seekOffset = 0
                        activity.findCachedView(R.id.ll_seek_overlay)?.visibility =
                            View.GONE
                    }
                },
                3000
            )
        }
    }

    private fun playerTitle(name: String?) {
        titleView?.text = name
    }

    /**
     * Handles playback started from another app. ACTION_SEND needs an audio or video MIME type and
     * a Uri in EXTRA_STREAM. ACTION_VIEW needs a data string and takes the part after the last
     * slash as the title, so "movies/clip.mp4" gives "clip.mp4" and a string with no slash is used
     * whole. ACTION_SEND_MULTIPLE does nothing; any other action ends in showUnsupportedFile.
     */
    private fun handleIntentAction(action: String?) {
        when (action) {
            Intent.ACTION_SEND, Intent.ACTION_VIEW -> {
                when (action) {
                    Intent.ACTION_SEND -> {
                        if (intent.type?.startsWith("audio/") == true || intent.type?.startsWith("video/") == true) {  // the shared media type, not the "type" extra
                            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                            if (uri != null) {
                                contentUri = uri
                                retryCount = 0
                                initializePlayer()
                            } else {
                                showUnsupportedFile()
                            }
                        } else {
                            showUnsupportedFile()
                        }
                    }
                    Intent.ACTION_VIEW -> {
                        val urlString = intent.dataString
                        if (urlString.isNullOrEmpty()) {
                            showUnsupportedFile()
                        } else {
                            val title = urlString.substring(urlString.lastIndexOf("/") + 1)
                            playerTitle(title)
                            playUri(urlString)
                        }
                    }
                }
            }
            Intent.ACTION_SEND_MULTIPLE -> {
            }
            else -> {
                showUnsupportedFile()
            }
        }

        Handler()
    }

    /**
     * Finds the list position whose stream id, or episode id as text, equals the given value; the
     * first match wins. When nothing matches it returns 0, so playback starts at the first item.
     */
    private fun findStreamIndex(title: String?): Int {
        when (contentType) {
            "series" -> {
                if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                    for (i in 0 until streamList!!.size) {
                        if (streamList!![i].streamId == title) {
                            return i
                        }
                    }
                } else {
                    for (i in 0 until episodeList!!.size) {
                        if (episodeList!![i].episodeId.toString() == title) {
                            return i
                        }
                    }
                }
            }
            else -> {
                for (i in 0 until streamList!!.size) {
                    if (streamList!![i].streamId == title) {
                        return i
                    }
                }
            }
        }

        return 0
    }

    /**
     * Starts the item with the given id from the active list, or backs out through onBackPressed
     * when that list is null or empty.
     */
    private fun playUrl(title: String?) {
        when (contentType) {
            "series" -> {
                if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                    if (streamList.isNullOrEmpty()) {
                        onBackPressed()
                    } else {
                        currentIndex = findStreamIndex(title)
                        playCurrent()
                    }
                } else {
                    if (episodeList.isNullOrEmpty()) {
                        onBackPressed()
                    } else {
                        currentIndex = findStreamIndex(title)
                        playCurrent()
                    }
                }
            }
            else -> {
                if (streamList.isNullOrEmpty()) {
                    onBackPressed()
                } else {
                    currentIndex = findStreamIndex(title)
                    playCurrent()
                }
            }
        }
    }

    /**
     * Plays a raw URI outside any list. Only contentUri and retryCount are set before
     * initializePlayer.
     */
    private fun playUri(urlString: String) {
        contentUri = Uri.parse(urlString)
        retryCount = 0
        initializePlayer()
    }

    /**
     * Makes the status panel visible and puts the given text in it.
     */
    private fun showStatusMessage(message: String?) {
        (findCachedView(R.id.app_video_status) as LinearLayout?)?.visibility =
            View.VISIBLE
        (findCachedView(R.id.app_video_status_text) as TextView?)?.text = message
    }

    /**
     * The shared data source factory from DownloadUtil, used by every media source built here.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return DownloadUtil.getInstance(this).getDataSourceFactory()
    }

    /**
     * Resume state for a fresh start: autoPlay on and resumeWindow -1, which makes
     * initializePlayer skip the resume seek and prepare from the default position.
     */
    private fun resetPlayerState() {
        autoPlay = true
        resumeWindow = -1
        resumePosition = -9223372036854775807L
    }

    /**
     * Returns the display name of the item after currentIndex, wrapping to the first, for the
     * autoplay countdown dialog. For example, with 3 items at index 2 it returns the name of item
     * 0. An empty list, or a null name or title, gives an empty string.
     */
    private fun getNextUrl(): String {
        when (contentType) {
            "series" -> {
                if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                    if (streamList.isNullOrEmpty()) {
                        return ""
                    }
                    return when (currentIndex) {
                        streamList!!.size - 1 -> streamList!![0].name
                        else -> {
                            streamList!![currentIndex + 1].name
                        }
                    } ?: ""
                } else {
                    if (episodeList.isNullOrEmpty()) {
                        return ""
                    }
                    var title = ""
                    when (currentIndex) {
                        episodeList!!.size - 1 -> {
                            title = episodeList!![0].title ?: ""
                        }
                        else -> {
                            title = episodeList!![currentIndex + 1].title ?: ""
                        }
                    }
                    return title
                }
            }
            else -> {
                if (streamList.isNullOrEmpty()) {
                    return ""
                }
                return when (currentIndex) {
                    streamList!!.size - 1 -> streamList!![0].name
                    else -> {
                        streamList!![currentIndex + 1].name
                    }
                } ?: ""
            }
        }
    }

    /**
     * Reapplies the immersive full-screen flags to the PlayerView; onVisibilityChange calls it
     * whenever the controller hides.
     */
    private fun hideSystemUi() {
        try {
            (findCachedView(R.id.playerView) as PlayerView?)?.apply {
                systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the launching intent from onCreate, where "type" picks the mode and defaults to
     * "movie". SEND and VIEW intents go to handleIntentAction. Otherwise "timeshift" plays a
     * single URL, "series" loads streams or episodes depending on the login type, and any other
     * type loads the model's category from StreamDatabase. Each list path ends in playUrl with the
     * launching model's id, so playback starts on that item.
     */
    private fun handleIntent() {
        contentType = intent?.getStringExtra("type") ?: "movie"
        val intentAction = intent.action

        if (intentAction != null && (intentAction == Intent.ACTION_SEND || intentAction == Intent.ACTION_VIEW)) {
            handleIntentAction(intentAction)
        } else {
            when (contentType) {
                "timeshift" -> {
                    val url = intent?.getStringExtra("url")
                    playerTitle(intent.getStringExtra("title") ?: "")
                    // A timeshift URL has no list, so next and previous are hidden and the seek
                    // buttons are shown.
                    nextButton?.visibility = View.GONE
                    previousButton?.visibility = View.GONE
                    rewindButton?.visibility = View.VISIBLE
                    forwardButton?.visibility = View.VISIBLE
                    if (url.isNullOrEmpty()) {
                        showUnsupportedFile()
                    } else {
                        playUri(url)
                    }
                }
                "series" -> {
                    if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                        currentStream =
                            intent.getParcelableExtra<StreamDataModel>("model")
                        if (currentStream == null) {
                            onBackPressed()
                            return
                        }
                        streamList = ArrayList()
                        val streamsDatabase = StreamDatabase(this)
                        // Streams that share the model's category, content type and stream type
                        // become the list to step through.
                        streamList = streamsDatabase.getPlaylistStreams(
                            currentStream!!.categoryId,
                            contentType,
                            currentStream?.streamType
                        )

                        // With no matching streams, the list holds just the launching model, so
                        // index 0 is that model.
                        if (streamList.isNullOrEmpty()) {
                            streamList = ArrayList()
                            streamList?.add(currentStream!!)
                        }
                        currentStream?.let {
                            com.google.android.exoplayer2.ui.q.a.b()
                                .a(it.streamType)
                            playUrl(it.streamId)
                        }
                    } else {
                        currentEpisode =
                            intent.getParcelableExtra<EpisodeSeasonModel>(
                                "model"
                            )
                        // Under this login the episodes come from the intent rather than from the
                        // database.
                        episodeList =
                            intent.getParcelableArrayListExtra<EpisodeSeasonModel>("episode_list")
                        com.google.android.exoplayer2.ui.q.a.b()
                            .a("movie")
                        if (episodeList.isNullOrEmpty()) {
                            onBackPressed()
                        }
                        currentEpisode?.let {
                            playUrl(it.episodeId.toString())
                        } ?: run {
                            onBackPressed()
                            return
                        }
                    }
                }
                else -> {
                    // A missing model ends the activity.
                    currentStream =
                        intent.getParcelableExtra<StreamDataModel>("model")
                    if (currentStream == null) {
                        onBackPressed()
                        finish()
                        return
                    }
                    // "-3" keeps the category id passed with the intent
                    var id = intent?.getStringExtra("category_id")
                    if (id != "-3") {
                        id = currentStream?.categoryId
                    }
                    categoryId = id
                    streamList = ArrayList()
                    // The recent-watch types are turned into "movie" before the query, and the
                    // field keeps that value from then on.
                    if (contentType == "recent_watch_series" ||
                        contentType == "recent_watch_movie"
                    ) {
                        contentType = "movie"
                    }
                    val streamsDatabase = StreamDatabase(this)
                    streamList = streamsDatabase.getPlaylistStreams(
                        categoryId, contentType,
                        currentStream?.streamType
                    )
                    if (streamList.isNullOrEmpty()) {
                        streamList = ArrayList()
                        streamList?.add(currentStream!!)
                    }
                    currentStream?.let {
                        com.google.android.exoplayer2.ui.q.a.b()
                            .a(it.streamType)
                        playUrl(it.streamId)
                    }
                }
            }
        }
        Handler()
    }

    /**
     * Builds and prepares a player for contentUri when none exists, and does nothing when a player
     * is already present. It can stop without a player when cleartext traffic is not permitted or
     * a storage permission request starts. It also stops, after finishing the activity, when DRM
     * setup or the ABR extra fails. contentUri must be set, since it is asserted non-null when the
     * source is built.
     */
    private fun initializePlayer() {
        if (player == null) {
            val intent = intent
            // The intent's data only fills the array at first; it is overwritten with contentUri
            // right away.
            val mediaUris = arrayOf(intent.data)
            mediaUris[0] = contentUri

            // Util.checkCleartextTrafficPermitted reports whether plain http is allowed for these
            // URIs under the platform network security policy.
            if (!Util.checkCleartextTrafficPermitted(*mediaUris)) {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str00ec))
                return
            }

            // When this starts a permission request it returns true, and the player is not built
            // in this call.
            if (Util.maybeRequestReadExternalStoragePermission(this, *mediaUris)) {
                return
            }

            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
            // DRM is set up only when the intent names a scheme or a scheme UUID; otherwise the
            // player gets a null DRM manager.
            if (intent.hasExtra(DRM_SCHEME) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                val drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL)
                val drmKeyRequestProperties = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES)
                val drmMultiSession = intent.getBooleanExtra(DRM_MULTI_SESSION, false)
                // Message shown on DRM failure: str00ed below SDK 18, and str00ee once a UUID
                // resolved or when the scheme is supported but setup failed. In every other case
                // it is str00ef.
                var errorStringId = R.string.str00ef
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.str00ed
                } else {
                    try {
                        val drmSchemeUuid = Util.getDrmUuid(
                            intent.getStringExtra(
                                if (intent.hasExtra(DRM_SCHEME)) DRM_SCHEME else DRM_SCHEME_UUID_EXTRA
                            )
                        )
                        if (drmSchemeUuid != null) {
                            // drmLicenseUrl is asserted non-null here, so a DRM intent must carry
                            // the license URL extra.
                            drmSessionManager =
                                buildDrmSessionManager(
                                    drmSchemeUuid, drmLicenseUrl!!, drmKeyRequestProperties,
                                    drmMultiSession
                                )
                            errorStringId = R.string.str00ee
                        }
                    } catch (e: UnsupportedDrmException) {
                        if (e.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.str00ee
                        }
                    }
                }
                // A protected item cannot play without a DRM manager, so the activity finishes.
                if (drmSessionManager == null) {
                    ToastHelper.INSTANCE.showAppToast(
                        getString(errorStringId)
                    )
                    finish()
                    return
                }
            }

            // The ABR extra picks adaptive selection when it is missing or "default" and random
            // selection for "random". Any other value finishes the activity.
            val trackSelectionFactory: com.google.android.exoplayer2.trackselection.TrackSelection.Factory =
                when (intent.getStringExtra(ABR_ALGORITHM_EXTRA)) {
                    null, ABR_ALGORITHM_DEFAULT -> {
                        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
                    }
                    ABR_ALGORITHM_RANDOM -> {
                        com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory()
                    }
                    else -> {
                        ToastHelper.INSTANCE.showAppToast(getString(R.string.str00f8))
                        finish()
                        return
                    }
                }

            val renderersFactory = DefaultRenderersFactory(this, 2)

            trackSelector = DefaultTrackSelector(trackSelectionFactory)

            // Carries over the track choices from the previous player or from the restored bundle.
            trackSelector?.setParameters(trackSelectorParameters)
            // Cleared so that the first onTracksChanged of this player always counts its groups as
            // new.
            lastTrackGroups = null

            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(
                this,
                renderersFactory,
                trackSelector,
                drmSessionManager
            )

            player?.addListener(PlayerEventListener())
            // The new player starts playing as soon as it is ready.
            player?.playWhenReady = true
            player?.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector))

            (findCachedView(R.id.playerView) as PlayerView?)?.setPlayer(player)
            (findCachedView(R.id.playerView) as PlayerView?)?.setPlaybackPreparer(this)

            // A one-element array built from the one-element URI array; only index 0 is used.
            val mediaSource = arrayOfNulls<MediaSource>(1)
            for (i in 0..0) {
                mediaSource[i] = buildMediaSource(mediaUris[i]!!, "")
            }

            this.mediaSource = mediaSource[0]

            // A resume window other than -1, set by updateResumeState or the saved bundle, makes
            // the player seek there before preparing and keep that position. A value of -1
            // prepares from the default position.
            val haveResumePosition = resumeWindow != -1
            if (haveResumePosition) {
                player?.seekTo(resumeWindow, resumePosition)
            }
            player?.prepare(this.mediaSource, !haveResumePosition, false)
        }
    }

    /**
     * Moves currentIndex forward by one, wrapping from the last index to 0. An empty or null list
     * leaves it unchanged.
     */
    private fun nextItem() {
        when (contentType) {
            "series" -> {
                if (PrefsStore.INSTANCE.getLoginType() == "xtream code m3u") {
                    if (streamList.isNullOrEmpty())
                        return
                    if (currentIndex == streamList!!.size - 1) {
                        currentIndex = 0
                    } else {
                        ++currentIndex
                    }
                } else {
                    if (episodeList.isNullOrEmpty())
                        return
                    if (currentIndex == episodeList!!.size - 1) {
                        currentIndex = 0
                    } else {
                        ++currentIndex
                    }
                }
            }
            else -> {
                if (streamList.isNullOrEmpty())
                    return
                if (currentIndex == streamList!!.size - 1) {
                    currentIndex = 0
                } else {
                    ++currentIndex
                }
            }
        }
    }

    /**
     * Runs when an on-demand item ends. It removes the item's record from RecentWatchDatabase so
     * it will not be resumed. If auto-play is enabled, it then shows PlaybackUtils' countdown
     * dialog with the next item's name; confirming goes through the next button, and cancelling
     * leaves the activity.
     */
    fun playbackEnded() {
        val contentType = contentType
        val playStream = currentStream

        // Episodes are keyed by episode id, except under the "xtream code m3u" login, where series
        // items are streams.
        if (contentType == "series" || contentType == "recent_watch_series") {
            if (PrefsStore.INSTANCE.getLoginType() != "xtream code m3u") {
                currentEpisode?.let {
                    RecentWatchDatabase(this)
                        .deleteEpisode(it.episodeId)
                }

            } else {
                playStream?.let {
                    RecentWatchDatabase(this)
                        .deleteStream(it.streamId)
                }
            }
        } else {
            playStream?.let {
                RecentWatchDatabase(this)
                    .deleteStream(it.streamId)
            }
        }

        if (PrefsStore.INSTANCE.isAutoPlayEnable()) {
            PlaybackUtils.showCountdownDialog(this, getNextUrl(),
                uiHandler, object : ConfirmCallback {
                    override fun onConfirm() {
                        (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                        nextButton?.performClick()
                    }

                    override fun onCancel() {
                        onBackPressed()
                        finish()
                    }
                }
            )
        }
    }


    /**
     * Watches the player. It reports unsupported tracks, drives the progress bar and resumes the
     * saved position once ready. Ends and errors are routed to retryPlayback or playbackEnded.
     */
    private inner class PlayerEventListener : Player.EventListener {
        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray
        ) {
            // Compared by identity, so a new array with the same content is still treated as new.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo

                mappedTrackInfo?.let {
                    // track type 2 = video, 1 = audio; support 1 = unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        ToastHelper.INSTANCE.showAppToast(getString(R.string.str00fa))
                    }

                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        ToastHelper.INSTANCE.showAppToast(getString(R.string.str00f9))
                    }
                }

                lastTrackGroups = trackGroups
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // buffering
                2 -> {
                    (findCachedView(R.id.progressBar) as ProgressBar?)?.visibility =
                        View.VISIBLE
                }
                // ready
                3 -> {
                    // A successful start restores the full retry budget for later failures.
                    retryCount = 0
                    (findCachedView(R.id.progressBar) as ProgressBar?)?.visibility =
                        View.GONE
                    try {
                        // resumeOnPrepare is cleared before the seek, so later ready states, such
                        // as those after buffering, do not seek again.
                        if (player != null && resumeOnPrepare) {
                            resumeOnPrepare = false
                            player?.seekTo(lastPosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // ended
                4 -> {
                    val stream =
                        currentStream
                    // A live stream that ends is treated like a dropped connection and retried.
                    if (stream?.streamType == "live") {
                        updateResumeState()
                        retryPlayback()
                    } else {
                        // Set before playbackEnded deletes the record, so the later release does
                        // not write the end position back.
                        ignoreProgress = true
                        updateResumeState()
                        playbackEnded()
                    }
                }
            }
        }

        /**
         * While a playback error is present, each position change refreshes the resume state.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null && player?.playbackError != null) {
                updateResumeState()
            }
        }

        /**
         * A source error resets the resume state and prepares the player again right away, with no
         * retry counting. An FFmpeg decoder error shows a message and also prepares it again. Every
         * other error goes through the limited delayed retry.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            if (!isReleased) {
                if (Companion2.isSourceError(error)) {
                    resetPlayerState()
                } else if (!error.toString()
                        .contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")
                ) {
                    updateResumeState()
                    retryPlayback()
                    return
                } else {
                    ToastHelper.INSTANCE.showAppToast(
                        "Audio track issue found. Please change the audio track to none."
                    )
                }
                // While a player still exists, it is prepared again with the current source.
                val current = player
                val source = mediaSource
                if (current != null && source != null) {
                    // The resetPosition flag is true only for a behind-live-window error. That
                    // case restarts at the default live position, while the FFmpeg case keeps its
                    // position.
                    current.prepare(source, Companion2.isSourceError(error), false)
                } else {
                    // With no player or no source, a fresh player is built from contentUri.
                    initializePlayer()
                }
            }
        }

    }

    /**
     * Controller visibility callback. On show it refreshes the clock and focuses the visible play
     * or pause button, also from touch mode. On hide it reapplies immersive mode.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            updateClock()
            if (playButton?.visibility == View.VISIBLE) {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton
            } else {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton
            }?.requestFocusFromTouch()
        } else {
            hideSystemUi()
        }
    }

    /**
     * Handles keys before the view hierarchy sees them. DPAD_UP on a hidden controller shows it
     * and focuses play or pause, and the event still passes on. The rewind and forward keys click
     * their buttons on key-down only and return true for both down and up, so each press seeks
     * once and goes no further.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                    focusControls()
                }
            }
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                if (event.action == KeyEvent.ACTION_DOWN) rewindButton?.performClick()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                if (event.action == KeyEvent.ACTION_DOWN) forwardButton?.performClick()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns a view by id, calling findViewById only when no non-null view is cached for it. A
     * null result is stored but counts as a miss, so a missing view is looked up again on the next
     * call. The cache relies on the content view that onCreate sets once.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * PlaybackPreparer hook the PlayerView calls to retry; it only builds a player if none exists.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * The first back press hides a visible controller; otherwise the activity goes back with the
     * anim001d/anim001c transition. Other methods here call this to leave, so while the controller
     * is showing they only hide it.
     */
    override fun onBackPressed() {
        if (findCachedView(R.id.playerView) != null
            && (findCachedView(R.id.playerView) as PlayerView).isControllerVisible
        ) {
            (findCachedView(R.id.playerView) as PlayerView?)?.hideController()
        } else {
            super.onBackPressed()
            overridePendingTransition(
                R.anim.anim001d,
                R.anim.anim001c
            )
        }
    }

    override fun onClick(view: View) {
        // Every control follows the same rule: with the controller hidden, the first click only
        // shows it, and the action runs once the controller is already visible.
        when (view.id) {
            R.id.id00ab -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                } else {
                    trackButton?.requestFocus()
                    // TrackDialogsKt.showTrackTypeDialog receives the live selector and player, so
                    // track choices apply to the current player.
                    TrackDialogsKt.showTrackTypeDialog(
                        this, trackSelector, player
                    )
                }
            }
            R.id.id00a2 -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                } else {
                    resizeButton?.requestFocus()
                    cycleResizeMode()
                }
            }
            R.id.id0170 -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                } else {
                    forwardButton?.requestFocus()
                    seekBy(true)
                }
            }
            R.id.id0176 -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                } else {
                    nextButton?.requestFocus()
                    // The release saves the current item's position and clears the player, and the
                    // index then moves. lastPosition is zeroed so the new item starts at 0 unless
                    // playCurrent finds a stored watch time.
                    releasePlayer()
                    nextItem()
                    lastPosition = 0L
                    playCurrent()
                }
            }
            R.id.id0181 -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                } else {
                    rewindButton?.isFocusable = true
                    rewindButton?.requestFocus()
                    seekBy(false)
                }
            }
            R.id.id017c -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                } else {
                    previousButton?.isFocusable = true
                    previousButton?.requestFocus()
                    // Cleared before releasePlayer, so the position of the item being left is
                    // saved even if that item had ended.
                    ignoreProgress = false
                    releasePlayer()
                    previousItem()
                    lastPosition = 0L
                    playCurrent()
                }
            }
        }
    }

    /**
     * Sets up the window, layout, data source factory, process-wide cookie handler, resize mode,
     * resume state and controls. It then starts playback through handleIntent, which comes last
     * because it uses the buttons, handlers and factory set up above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flags are set before super.onCreate and setContentView, so the first
        // layout is already full screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout0024)
        StreamDatabase(this)
        dataSourceFactory = createDataSourceFactory()
        // The shared cookieManager becomes the process default, so java.net connections share its
        // cookies across players and instances.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // The stored index picks the initial mode: 0, 1, 2 and 4 are used as they are, and any
        // other value gives 3.
        resizeModeIndex = PrefsStore.INSTANCE.getAspectRatio()
        (findCachedView(R.id.playerView) as PlayerView?)?.apply {
            when (resizeModeIndex) {
                0 -> {
                    setResizeMode(0)
                }
                1 -> {
                    setResizeMode(1)
                }
                2 -> {
                    setResizeMode(2)
                }
                4 -> {
                    setResizeMode(4)
                }
                else -> {
                    setResizeMode(3)
                }
            }
        }

        (findCachedView(R.id.playerView) as PlayerView?)?.setControllerVisibilityListener(this)
        (findCachedView(R.id.playerView) as PlayerView?)?.requestFocus()

        // After recreation, the bundle restores the track parameters and resume state; a fresh
        // start uses default parameters and resetPlayerState.
        if (savedInstanceState != null) {
            trackSelectorParameters =
                savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS)
            autoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            resumeWindow = savedInstanceState.getInt(KEY_WINDOW)
            resumePosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetPlayerState()
        }

        clockView = findViewById(R.id.id0480)
        playButton = findViewById(R.id.id0178)
        pauseButton = findViewById(R.id.id0179)
        previousButton = findViewById(R.id.id017c)
        rewindButton = findViewById(R.id.id0181)
        forwardButton = findViewById(R.id.id0170)
        nextButton = findViewById(R.id.id0176)
        titleView = findViewById(R.id.id0187)
        // uiHandler is handed to the countdown dialog in playbackEnded.
        uiHandler = Handler()

        trackButton = findViewById(R.id.id00ab)
        trackButton?.setOnClickListener(this)
        resizeButton = findViewById(R.id.id00a2)
        resizeButton?.setOnClickListener(this)

        previousButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        // Separate handlers let seeks, overlay hiding and retries each be cancelled with
        // removeCallbacksAndMessages(null) without affecting the others.
        seekHandler = Handler()
        overlayHandler = Handler()
        retryHandler = Handler()

        handleIntent()
    }

    /**
     * Clearing retryHandler keeps a pending retry from building a player after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        lastPosition = 0
        releasePlayer()
        retryHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Keys handled here are consumed by returning true, and the rest go to super. Play/pause
     * toggles only on key-down.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
            }
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayPause()
            }
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                forwardButton?.performClick()
            }
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                rewindButton?.performClick()
            }
            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                toggleControls()
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
        return true
    }

    /**
     * Enter and DPAD_CENTER show a hidden controller on key-up.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (findCachedView(R.id.playerView) != null
                    && !(findCachedView(R.id.playerView) as PlayerView).isControllerVisible
                ) {
                    (findCachedView(R.id.playerView) as PlayerView?)?.showController()
                }
            }
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Toggled once, on key-down; the key-up is only consumed.
            }
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                forwardButton?.performClick()
            }
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                rewindButton?.performClick()
            }
            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                toggleControls()
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
            }
            else -> {
                return super.onKeyUp(keyCode, event)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The pause control is clicked whether or not the controller is showing, before the
        // position is read so that lastPosition reflects the moment of pausing.
        if (player != null) findViewById<View>(R.id.id0178)?.performClick()
        player?.run { lastPosition = getCurrentPosition() }
    }

    /**
     * Each time the activity resumes, it shows the controller and puts focus on play or pause for
     * remote use.
     */
    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.playerView) as PlayerView?)?.showController()
        focusControls()
    }

    /**
     * The live values are copied into the fields first, then written under the keys that onCreate
     * reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        updateTrackParams()
        updateResumeState()
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters)
        outState.putBoolean(KEY_AUTO_PLAY, autoPlay)
        outState.putInt(KEY_WINDOW, resumeWindow)
        outState.putLong(KEY_POSITION, resumePosition)
    }

    companion object {
        // Saved instance state keys.
        private const val KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters"
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        private const val KEY_AUTO_PLAY = "auto_play"

        // Extras
        private const val DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid"
        private const val DRM_SCHEME = "drm_scheme"
        private const val DRM_LICENSE_URL = "drm_license_url"
        private const val DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties"
        private const val DRM_MULTI_SESSION = "drm_multi_session"
        private const val ABR_ALGORITHM_EXTRA = "abr_algorithm"
        private const val ABR_ALGORITHM_DEFAULT = "default"
        private const val ABR_ALGORITHM_RANDOM = "random"

        /**
         * Shared by every instance and installed as the java.net default in onCreate.
         * ACCEPT_ORIGINAL_SERVER accepts only cookies from the server that sent them.
         */
        private var cookieManager: CookieManager = CookieManager()

        init {
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    /**
     * isSourceError is true only for a source error whose cause chain contains a
     * BehindLiveWindowException. onPlayerError answers that case by restarting at the default
     * position.
     */
    private object Companion2 {
        fun isSourceError(e: ExoPlaybackException): Boolean {
            // type 0 is a source error
            if (e.type == ExoPlaybackException.TYPE_SOURCE) {
                var cause: Throwable? = e.sourceException
                while (cause != null) {
                    if (cause is com.google.android.exoplayer2.source.BehindLiveWindowException) {
                        return true
                    }
                    cause = cause.cause
                }
            }
            return false
        }
    }

    /**
     * Hides the given container; cycleResizeMode posts it to clear the aspect ratio label.
     */
    private inner class HideLayoutRunnable(
        private val llContainer: LinearLayout?
    ) : Runnable {
        override fun run() {
            llContainer?.visibility = View.GONE
        }
    }
}
