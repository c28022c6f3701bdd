/*
 * Plays live TV channels: it takes either one channel or a live category from the launching
 * intent, builds the channel list from StreamDatabase, and plays the selected channel in a
 * SimpleExoPlayer whose URL first goes through the P2P engine. Every channel change ends in
 * playCurrentStream, which sets the name, logo and EPG and then calls initializePlayer.
 * releasePlayer must run before that, because initializePlayer does nothing while a player exists.
 * Category browsing reads the database in LoadDataTask and continues on the main thread in
 * onPostExecute. Remote keys, digit zapping, seeking and the on-screen controls all share
 * currentIndex, streamList, currentStream and the player. Failed playback is retried after 3 s up
 * to MAX_RETRIES, and falling behind the live window rebuilds the player at the live edge.
 */
package com.zenvizo.xtreamproiptv.player

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.p2p.meuapp.R.id as ViewIds
import app.ui.adapter.ChannelAdapter
import app.ui.adapter.ProgrammeAdapter as EpgAdapter
import app.data.AccountInfoStore
import app.data.ParentalControlDb
import app.data.PrefsStore
import app.data.RecentWatchDatabase
import app.data.StreamDatabase
import app.fragments.CategoryPickerDialog as ChannelInfoFragment
import iptv.app.main.listeners.CatchUpCallback
import app.listeners.CategoryClickListener
import app.listeners.ConfirmCallback
import app.listeners.OnChannelClickListener

import com.bumptech.glide.Glide
import com.galvilor.sdk.P2pEngine
import com.galvilor.sdk.P2pStatisticsListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.CatchUpItem
import com.zenvizo.xtreamproiptv.models.CatchUpResponse
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository
import com.zenvizo.xtreamproiptv.utils.DateHelper
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.decodeBase642
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs
import com.zenvizo.xtreamproiptv.utils.getBaseUrl
import com.zenvizo.xtreamproiptv.utils.getFileName
import com.zenvizo.xtreamproiptv.utils.StoragePermissionHelper
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * Acts as click listener for its own controls, as the PlaybackPreparer the PlayerView calls to
 * prepare playback again, and as the controller visibility listener that reacts when the controls
 * show or hide.
 */
class StreamLivePlayerActivity : AppCompatActivity(),
    View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    private var clockView: TextView? = null
    private var channelNameView: TextView? = null
    private var actionView: TextView? = null

    private var context: Context? = null
    /**
     * Replaced in readIntent by the "type" extra, or "live" when that is absent, and passed to
     * getPlaylistStreams in setupFromIntentModel.
     */
    private var streamType: String = "movie"
    /**
     * Built by PlaybackUtils.buildStreamUrl in playCurrentStream; initializePlayer falls back to
     * it when the P2P engine yields no URL.
     */
    private var currentUrl: String? = null

    private var logoView: ImageView? = null

    /**
     * Programme list from the last successful CatchUpRepository fetch; entry 0 is shown as the
     * current programme, entry 1 as the next, and the EPG control opens a dialog over the whole
     * list.
     */
    var epgItems: List<CatchUpItem>? = null

    // EPG views
    private var epgCurrentTitle: TextView? = null
    private var epgCurrentTime: TextView? = null
    private var epgNextTitle: TextView? = null
    private var epgNextTime: TextView? = null
    private var epgProgress: ProgressBar? = null
    /**
     * Bound to the same view id that onClick handles as the EPG case; hidden when the fetched list
     * is empty or the fetch fails.
     */
    var epgToggle: TextView? = null
        private set
    private var backButton: ImageButton? = null

    // ── Player state ──────────────────────────────────────────────────────────
    private var player: SimpleExoPlayer? = null
    /**
     * Set when the player reaches STATE_READY and cleared by the two channel buttons;
     * releasePlayer records the channel as recently watched only while it is true.
     */
    private var isPlaybackReady = false
    /**
     * While true, onPlayerError returns at once and pending retry runnables skip their work; this
     * class sets it only when an error arrives after the activity is finished and destroyed.
     */
    var isRetrying = false
    /**
     * Retries made since playback last reached READY or since playCurrentStream started a channel;
     * onPlaybackError stops retrying once it reaches MAX_RETRIES.
     */
    var retryCount = 0
    /**
     * Posts the delayed retries; onDestroy removes anything still pending.
     */
    private var retryHandler: Handler? = null
    private var seekHandler: Handler? = null
    /**
     * Milliseconds summed by repeated seekBy presses, applied in a single seek and reset to 0 when
     * the delayed runnable runs.
     */
    private var seekOffsetMs = 0
    private var currentStream: StreamDataModel? = null
    private var intentAction: String? = null

    // ── Stream list / category ────────────────────────────────────────────────
    private var currentIndex = 0
    private var currentCategory: CategoryModel? = null
    /**
     * Position of currentCategory in categoriesList, moved by the category arrows and realigned by
     * syncCategoryIndex.
     */
    private var categoryIndex = 0
    private var categoriesList: ArrayList<CategoryModel>? = null
    /**
     * Decides whether the category list and EPG panels show and whether channel keys act;
     * readIntent starts the screen with it set.
     */
    private var isFullScreen = false
    /**
     * Most recent LoadDataTask; the category arrows ignore clicks while it runs, and onDestroy
     * cancels it.
     */
    private var loadTask: LoadDataTask? = null

    // ── P2P stats ─────────────────────────────────────────────────────────────
    private var httpDownloaded = 0.0
    private var p2pUploaded = 0.0
    /**
     * Kept so that onDestroy removes the same listener instance from the engine.
     */
    private var p2pListener: P2pStatisticsListener? = null

    // ── Aspect ratio / controls ───────────────────────────────────────────────
    private var aspectIndex = 0
    /**
     * Resize mode last applied by toggleAspectRatio; it starts at the first entry whatever the
     * saved aspectIndex is, because onCreate applies the saved mode to the view directly.
     */
    private var resizeMode = resizeModes[0]
    private var rewindButton: ImageButton? = null
    private var trackButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var prevChannelButton: ImageButton? = null
    private var nextChannelButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var dataSourceFactory: DataSource.Factory? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Track groups last checked in onTracksChanged; reset to null for each new player so that
     * player's first tracks are checked.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    /**
     * autoPlay, resumeWindow and resumePosition survive recreation through onSaveInstanceState;
     * resumeWindow equal to C.INDEX_UNSET means there is no position to restore.
     */
    private var autoPlay = false
    private var resumeWindow = 0
    private var resumePosition = 0L
    /**
     * Holds the FrameworkMediaDrm made by buildDrmSessionManager so releaseDrm can release it; the
     * session manager itself is not stored.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null
    /**
     * When true, the next STATE_READY seeks once to savedPosition. releasePlayer sets it, and
     * channel switches clear it after releasing so a new channel is not moved to the old channel's
     * position.
     */
    private var shouldSeekOnReady = true
    /**
     * noChannel and channelLocked are read from resources in onCreate and shown in the zapping
     * overlay when no channel matches the typed number or the PIN dialog is cancelled.
     */
    var noChannel: String = ""
        private set
    var channelLocked: String = ""
        private set
    /**
     * Digits typed on the remote; onKeyUp appends them and they are cleared two seconds after each
     * lookup.
     */
    val zappingChannelNumber = StringBuilder()
    /**
     * Last dialog opened by showChannelInfoDialog, kept so handleMenuKey can close it instead of
     * opening a second one.
     */
    private var channelInfoFragment: ChannelInfoFragment? = null
    /**
     * Runs the delayed channel-number lookup; each new digit removes the pending lookup, so only
     * the pause after the last digit triggers it.
     */
    private val zappingHandler = Handler()

    companion object {
        // One cookie manager shared by every instance; onCreate installs it as the process-wide
        // CookieHandler default.
        private val DEFAULT_COOKIE_MANAGER = CookieManager()
        // Number of retries allowed before onPlaybackError shows the status overlay and releases
        // the player.
        private const val MAX_RETRIES = 5

        // Resize modes cycled by the aspect ratio button
        private val resizeModes = intArrayOf(0, 1, 2, 3, 4)

        // Accessors for SeekRunnable and BandwidthStatsListener.
        fun getSeekOffset(activity: StreamLivePlayerActivity): Int = activity.seekOffsetMs

        // Stores the value as seekOffsetMs, the millisecond total that seekBy builds in steps of
        // 10 000.
        fun setSeekCount(activity: StreamLivePlayerActivity, count: Int) {
            activity.seekOffsetMs = count
        }

        // Returns mainHandler, which stays null until onCreate creates it.
        fun getHandler(activity: StreamLivePlayerActivity): Handler? = activity.mainHandler

        // Returns the raw p2pUploaded total, which onP2pUploaded builds by adding byte counts; no
        // unit conversion happens here.
        fun getP2pDataKb(activity: StreamLivePlayerActivity): Double = activity.p2pUploaded

        // Sets the policy once, the first time the companion is used, before any onCreate can
        // install the manager.
        init {
            DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        // True when the source error was caused by falling behind the live window
        private fun isSourceError(e: ExoPlaybackException): Boolean {
            // Only errors of source type are inspected; the cause chain is then walked until a
            // BehindLiveWindowException turns up or the chain ends. Example: a source exception
            // that wraps an IOException, which wraps BehindLiveWindowException, returns true on
            // the third step, while a renderer error returns false at once.
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            var cause: Throwable? = e.sourceException
            while (cause != null) {
                if (cause is BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }
    }

    /**
     * Order matters here: the theme is applied before super.onCreate and setContentView so the
     * inflated views get it. dataSourceFactory, the bound views and the handlers are all set up
     * before readIntent, because readIntent can start playback at once, which writes the channel
     * name and logo, builds media sources and may post retries.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(1024, 1024)
        com.google.android.exoplayer2.ui.q.a.b().a("live")
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout00cf)
        context = this
        StreamDatabase(this)
        dataSourceFactory = getDataSourceFactory()
        // The shared manager is installed only when a different handler is the current default, so
        // opening the screen again does not replace it.
        val cookieManager = CookieHandler.getDefault()
        val defaultCookieManager = DEFAULT_COOKIE_MANAGER
        if (cookieManager !== defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager)
        }
        aspectIndex = PrefsStore.INSTANCE.aspectRatio
        // A saved index of 0, 1, 2 or 4 maps straight to that resize mode; 3 and any other stored
        // value give 3, so an out-of-range value such as 7 falls back to 3.
        findViewById<PlayerView?>(ViewIds.playerView)?.let { playerView ->
            val mode = when (aspectIndex) {
                0 -> 0
                1 -> 1
                2 -> 2
                4 -> 4
                else -> 3
            }
            playerView.setResizeMode(mode)
        }
        findViewById<PlayerView?>(ViewIds.playerView)?.setControllerVisibilityListener(this)
        findViewById<PlayerView?>(ViewIds.playerView)?.requestFocus()
        // After recreation, track parameters and the resume position come from the bundle written
        // in onSaveInstanceState; on a first start, resetPlaybackState marks that there is no
        // position to resume.
        if (savedInstanceState != null) {
            trackSelectorParameters =
                savedInstanceState.getParcelable<DefaultTrackSelector.Parameters>("track_selector_parameters")
            autoPlay = savedInstanceState.getBoolean("auto_play")
            resumeWindow = savedInstanceState.getInt("window")
            resumePosition = savedInstanceState.getLong("position")
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetPlaybackState()
        }
        bindViews()
        seekHandler = Handler()
        mainHandler = Handler()
        retryHandler = Handler()
        noChannel = getString(R.string.str01e5)
        channelLocked = getString(R.string.str0095)
        readIntent()
        setupP2p()
    }

    /**
     * Does nothing without a P2P engine instance or before a player exists. initializePlayer calls
     * it after building each new player, so the engine gets buffering and bandwidth listeners for
     * the current player.
     */
    private fun attachP2pStats() {
        val p2pEngine = P2pEngine.getInstance() ?: return
        player?.let { exoPlayer ->
            p2pEngine.setPlayStats(BufferedDurationCallback(exoPlayer))
            exoPlayer.addAnalyticsListener(BandwidthStatsListener(p2pEngine, this))
        }
    }

    /**
     * Registers one statistics listener for this activity. Its callbacks update the byte totals,
     * the P2P status text and colour, and the peer count, and onDestroy removes it again. Any
     * exception during setup is printed and otherwise ignored.
     */
    private fun setupP2p() {
        try {
            findViewById<TextView?>(ViewIds.tvP2PConnectionStatus)?.text = "P2P Conexão"
            // The player is still null here; the buffering and bandwidth listeners are attached
            // by attachP2pStats once initializePlayer has built it.
            P2pEngine.getInstance()?.let { p2pEngine ->
                attachP2pStats()
                p2pEngine.setSegmentId(SegmentIdFormatter)
                p2pEngine.addP2pStatisticsListener(object : P2pStatisticsListener {
                    override fun onHttpDownloaded(bytes: Long) {
                        // Adds each callback's byte count to the running total; nothing resets the
                        // total while the activity lives.
                        httpDownloaded += bytes.toDouble()
                        Log.i("P2p", "onHttpDownloaded $httpDownloaded")
                    }

                    // P2P download byte counts are not recorded.
                    override fun onP2pDownloaded(bytes: Long) {
                    }

                    override fun onP2pUploaded(bytes: Long) {
                        p2pUploaded += bytes.toDouble()
                        Log.i("P2p", "onP2pUploaded $p2pUploaded")
                    }

                    // Switches the status text and colour between the connected and disconnected
                    // forms on every callback.
                    override fun onServerConnected(connected: Boolean) {
                        Log.i("P2p", " onServerConnected $connected")

                        val ctx = this@StreamLivePlayerActivity

                        findViewById<TextView?>(ViewIds.tvP2PConnectionStatus)?.apply {
                            if (connected) {
                                setTextColor(ContextCompat.getColor(ctx, R.color.color0079))
                                text = "P2P conectado"
                            } else {
                                setTextColor(ContextCompat.getColor(ctx, R.color.color0060))
                                text = "P2P Conexão"
                            }
                        }
                    }

                    override fun onPeers(peers: List<String>) {
                        // No peer count is shown until a channel list exists. Example: three peers
                        // give the text "3 Peers Conectado".
                        if (streamList.isNullOrEmpty()) return
                        val peersList = String.format("%d Peers Conectado", peers.size)
                        findViewById<TextView?>(ViewIds.tvP2PCount)?.text = peersList
                        Log.i("P2p", " onPeers $peersList")
                    }
                }.also { p2pListener = it })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * cancel(false) lets a running background load finish, but AsyncTask then skips onPostExecute,
     * so no channel starts after the screen closes; the P2P listener is removed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pending retries, zapping and seeks are dropped so none runs after the screen is gone.
        retryHandler?.removeCallbacksAndMessages(null)
        zappingHandler.removeCallbacksAndMessages(null)
        seekHandler?.removeCallbacksAndMessages(null)
        loadTask?.cancel(false)
        savedPosition = 0
        releasePlayer()
        P2pEngine.getInstance()?.removeP2pStatisticsListener(p2pListener)
    }

    override fun onPause() {
        super.onPause()
        // Pausing the activity clicks the pause button, whether or not the controller is showing.
        if (player != null) prevButton?.performClick()
    }

    /**
     * Focus goes to prevButton when it is visible, otherwise to nextButton, and only in full
     * screen; the controller is shown in full screen and hidden in the windowed layout.
     */
    override fun onResume() {
        super.onResume()
        val prev = prevButton
        if (prev != null && prev.visibility == View.VISIBLE) {
            if (isFullScreen) {
                prev.isFocusable = true
                prev.requestFocus()
            }
        } else if (isFullScreen) {
            nextButton?.apply {
                isFocusable = true
                requestFocus()
            }
        }
        findViewById<PlayerView?>(ViewIds.playerView)?.let { player ->
            if (isFullScreen) {
                player.showController()
            } else {
                player.hideController()
            }
        }
    }

    /**
     * Track parameters and the player position are first refreshed from the live player, so the
     * bundle holds current values under the keys onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveTrackParameters()
        savePlayerState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", resumeWindow)
        outState.putLong("position", resumePosition)
    }

    /**
     * With the controller visible, Back only hides it; with the controller hidden, Back leaves the
     * screen with the custom exit animation.
     */
    override fun onBackPressed() {
        val closed = findViewById<PlayerView?>(ViewIds.playerView)?.isControllerVisible ?: false
        if (closed) {
            findViewById<PlayerView?>(ViewIds.playerView)?.hideController()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.anim001d, R.anim.anim001c)
        }
    }

    /**
     * Channel and D-pad up and down are consumed even outside full screen, so focus does not move
     * through the controls. They change channel only in full screen, by first showing the
     * controller and then clicking a channel button, because the onClick cases act only while the
     * controller is visible.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (isFullScreen) {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                    // Up clicks prevChannelButton, whose onClick case moves to nextIndex.
                    prevChannelButton?.performClick()
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (isFullScreen) {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                    // Down clicks nextChannelButton, whose onClick case moves through prevIndex.
                    nextChannelButton?.performClick()
                }
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                handleEnterKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayNextKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                handlePlayPrevKey()
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                // Opened or closed once, on key-up; the key-down is only consumed.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Select and Enter show a hidden controller and leave a visible one as it is.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                val playerView = findViewById<PlayerView?>(ViewIds.playerView)
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView.showController()
                }
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Toggled once, on key-down; the key-up is only consumed.
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayNextKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                handlePlayPrevKey()
                return true
            }

            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // Subtracting KEYCODE_0 gives the digit, so KEYCODE_4 appends 4; each digit
                // restarts the lookup delay in showChannelZapping.
                zappingChannelNumber.append(keyCode - KeyEvent.KEYCODE_0)
                showChannelZapping()
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                handleMenuKey()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }


    /**
     * Full screen hides the category list and the EPG panel and removes the player padding. The
     * windowed layout shows both panels, pads the player by 10, 20, 30 and 10 pixels, and hides
     * the controller.
     */
    private fun updateLayoutForFullScreen() {
        val visibility: Int

        if (isFullScreen) {
            visibility = View.GONE
            findViewById<RelativeLayout?>(ViewIds.llPlayerLayout)?.setPadding(0, 0, 0, 0)
            findViewById<LinearLayout?>(ViewIds.ll_showCategory)?.visibility = visibility

            findViewById<RelativeLayout?>( ViewIds.rlEPGLayout)?.visibility = visibility
        } else {
            findViewById<PlayerView?>(ViewIds.playerView)?.hideController()
            visibility = View.VISIBLE
            findViewById<RelativeLayout?>(ViewIds.llPlayerLayout)?.setPadding(10, 20, 30, 10)

            findViewById<LinearLayout?>(ViewIds.ll_showCategory)?.visibility = visibility

            findViewById<RelativeLayout?>(ViewIds.rlEPGLayout)?.visibility = visibility

        }

    }

    /**
     * Every case except the id00a4 button works in two steps: with the controller hidden, a click
     * only shows it, and a click while it is visible runs the action. The id00a4 button opens or
     * closes the channel dialog at once.
     */
    override fun onClick(v: View) {
        val playerView = findViewById<PlayerView?>(ViewIds.playerView)
        when (v.id) {
            R.id.id00ab -> {
                if (playerView!!.isControllerVisible) {
                    TrackDialogsKt.showTrackTypeDialog(this, trackSelector, player)
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            R.id.id00a2 -> {
                if (playerView!!.isControllerVisible) {
                    toggleAspectRatio()
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            R.id.id00a4 -> handleMenuKey()
            R.id.id0170 -> {
                if (playerView!!.isControllerVisible) {
                    seekBy(true)
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            R.id.id0181 -> {
                if (playerView!!.isControllerVisible) {
                    seekBy(false)
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            // Channel switch order: releasePlayer stores savedPosition and sets shouldSeekOnReady
            // for the old channel, so both are cleared after it, before playCurrentStream starts
            // the new index from its live point.
            R.id.id0176 -> {
                if (playerView!!.isControllerVisible) {
                    isPlaybackReady = false
                    releasePlayer()
                    currentIndex = nextIndex()
                    savedPosition = 0
                    shouldSeekOnReady = false
                    playCurrentStream()
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            R.id.id017c -> {
                if (playerView!!.isControllerVisible) {
                    isPlaybackReady = false
                    releasePlayer()

                    // prevIndex changes currentIndex itself, whereas nextIndex returns the new
                    // value for the caller to store.
                    prevIndex()
                    savedPosition = 0
                    shouldSeekOnReady = false
                    playCurrentStream()
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            // Recording needs storage permission, and a toast refuses it while PrefsStore still
            // reports a recording as "processing".
            R.id.id017e -> {
                if (playerView!!.isControllerVisible) {
                    val isStoragePermissionEnabled = StoragePermissionHelper.ensureStoragePermission(this)
                    if (isStoragePermissionEnabled) {
                        if (PrefsStore.INSTANCE.recordingCurrentStatus == "processing") {
                            ToastHelper.INSTANCE.showAppToast(getString(R.string.str0234))
                        } else {
                            currentStream?.let { stream ->
                                DialogUtils.showRecordingDialog(this, stream)
                            }
                        }
                    }
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            // Opens the programme list only once EPG data has been fetched.
            R.id.id016d -> {
                if (playerView!!.isControllerVisible) {
                    if (!epgItems.isNullOrEmpty()) {
                        DialogUtils.showChannelListDialog(this, epgItems!!)
                    }
                } else {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                }
            }

            else -> {}
        }

    }

    private fun updateClock() {
        clockView?.text = DateHelper.getCurrentDateFormatted()
    }

    /**
     * In the windowed layout the controller is hidden again as soon as it appears, so in practice
     * it shows only in full screen. When it shows, the P2P panel appears, the clock refreshes and
     * focus goes to prevButton if it is visible, else to nextButton. When it hides, the P2P panel
     * goes and the immersive flags are applied again.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            findViewById<LinearLayout?>(ViewIds.llP2PInfo)?.visibility = View.VISIBLE

            if (!isFullScreen) {
                findViewById<PlayerView?>(ViewIds.playerView)?.hideController()
            }
            updateClock()
            val prev = prevButton
            if (prev != null && prev.visibility == View.VISIBLE) {
                prev.isFocusable = true
                prev.requestFocus()
                prev.requestFocusFromTouch()
            } else {
                nextButton?.apply {
                    isFocusable = true
                    requestFocus()
                    requestFocusFromTouch()
                }
            }
        } else {
            findViewById<LinearLayout?>(ViewIds.llP2PInfo)?.visibility = View.GONE
            setFullScreen()
        }
    }

    /**
     * initializePlayer does nothing while a player still exists, so this prepares again only after
     * a release.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * Fills the side channel list from streamList with currentStream marked; it needs streamList
     * and context to be set. Picking a channel replaces the current stream, category and list and
     * plays it by id, while the favourite path only switches to full screen.
     */
    private fun showChannelRecycler() {

        val stream = currentStream
        if (stream != null) {
            findViewById<RecyclerView?>(ViewIds.recyclerView)?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val liveCategory = currentCategory
            val adapter = ChannelAdapter(
                context!!, streamList!!, stream, liveCategory, true,
                object : OnChannelClickListener {
                    // A click that carries only the stream opens the playlist category picker for
                    // that channel, with NoOpActionR as its callback.
                    override fun onChannelClick(stream: StreamDataModel) {
                        PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(
                            this@StreamLivePlayerActivity, stream,
                            NoOpActionR()
                        )
                    }

                    override fun onChannelClick(
                        stream: StreamDataModel, category: CategoryModel?, list: ArrayList<StreamDataModel>,
                        isFavourite: Boolean
                    ) {
                        if (isFavourite) {
                            isFullScreen = true
                            updateLayoutForFullScreen()
                        } else {
                            currentStream = stream
                            currentCategory = category
                            streamList = list
                            playChannelById(currentStream?.streamId)
                        }
                    }
                }
            )
            findViewById<RecyclerView?>(ViewIds.recyclerView)?.setAdapter(adapter)
        }

    }

    // ── UI helpers ────────────────────────────────────────────────────────────

    private fun bindViews() {
        // Looks up each control once and registers this activity as the click listener. prevButton
        // and nextButton get no listener from this activity; the key handlers call performClick on
        // them.
        epgToggle = findViewById(R.id.id016d)
        clockView = findViewById(R.id.id0480)

        epgToggle?.setOnClickListener(this)

        prevButton = findViewById(R.id.id0178)
        nextButton = findViewById(R.id.id0179)

        nextChannelButton = findViewById(R.id.id017c)
        rewindButton = findViewById(R.id.id0181)
        forwardButton = findViewById(R.id.id0170)
        prevChannelButton = findViewById(R.id.id0176)

        channelNameView = findViewById(R.id.id0187)
        actionView = findViewById(R.id.id017e)
        logoView = findViewById(R.id.id0164)

        epgCurrentTitle = findViewById(R.id.id0165)
        epgCurrentTime = findViewById(R.id.id0166)
        backButton = findViewById(R.id.id00a4)
        epgNextTitle = findViewById(R.id.id0174)
        epgNextTime = findViewById(R.id.id0175)
        epgProgress = findViewById(R.id.id037a)


        findViewById<View>(R.id.id00a2).setOnClickListener(this) // aspect
        trackButton = findViewById<ImageButton>(R.id.id00ab)

        trackButton?.setOnClickListener(this)



        nextChannelButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)
        prevChannelButton?.setOnClickListener(this)
        actionView?.setOnClickListener(this)
        backButton?.setOnClickListener(this)

        findViewById<RecyclerView?>(ViewIds.epgRecyclerView)
            ?.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))

        // A tap on the video in the windowed layout switches to full screen; taps in full screen
        // are ignored here.
        findViewById<PlayerView?>(ViewIds.playerView)?.setOnClickListener {
            if (!isFullScreen) {
                isFullScreen = true
                updateLayoutForFullScreen()
            }
        }

        findViewById<ImageView?>(ViewIds.iv_sort)?.setOnClickListener { showSortDialog() }
    }

    /**
     * After the sort order changes, streamList is reloaded for the current category index; with
     * playFirst false, onPostExecute neither plays a channel nor rebuilds the side list.
     */
    private fun showSortDialog() {
        DialogUtils.showSortOrderDialog(
            this, "live", object : CategoryClickListener {
                override fun onCategoryChanged() {
                    loadStreams(false, false)
                }
            }
        )
    }

    // ── Intent / data loading ─────────────────────────────────────────────────

    private fun readIntent() {
        // There are two entry paths. The "live_category" action carries a CategoryModel and plays
        // once categories and streams have loaded in the background; any other action carries the
        // StreamDataModel to play at once. A missing model leaves the screen before anything
        // loads.
        streamType = intent?.getStringExtra("type") ?: "live"
        intentAction = intent.action
        if (intentAction != null && intentAction == "live_category") {
            isFullScreen = true
            updateLayoutForFullScreen()
            currentCategory = intent.getParcelableExtra<CategoryModel>("model")
            if (currentCategory == null) {
                onBackPressed()
                finish()
                return
            }
            loadStreams(true, true)
        } else {
            isFullScreen = true
            updateLayoutForFullScreen()
            currentStream = intent.getParcelableExtra<StreamDataModel>("model")
            if (currentStream == null) {
                onBackPressed()
                finish()
                return
            }
            setupFromIntentModel()
        }
        // Arrow clicks are ignored until loadCategories has filled categoriesList and while the
        // last LoadDataTask is still running.
        findViewById<ImageView?>(ViewIds.ivPrev)?.setOnClickListener {
            val task = loadTask
            if (categoriesList == null || (task != null && task.status == AsyncTask.Status.RUNNING)) {
                return@setOnClickListener
            }
            prevCategoryIndex()
            loadStreams(false, true)
        }

        findViewById<ImageView?>(ViewIds.ivNext)?.setOnClickListener {
            val task = loadTask
            if (categoriesList == null || (task != null && task.status == AsyncTask.Status.RUNNING)) {
                return@setOnClickListener
            }
            nextCategoryIndex()
            loadStreams(false, true)
        }

        findViewById<ImageView?>(ViewIds.ivBack)?.setOnClickListener {
            finish()
        }
        Handler()
    }

    /**
     * A "-3" category id from the intent, the id loadCategories labels FAVORITES, is kept as it
     * is; any other value is replaced by the stream's own category id. When the database returns
     * no streams for that category, the list falls back to the opened channel alone.
     */
    private fun setupFromIntentModel() {
        currentCategory = CategoryModel()
        val categoryId = intent?.getStringExtra("category_id")
        if (categoryId != null && categoryId == "-3") {
            currentCategory?.categoryId = categoryId
        } else {
            currentCategory?.categoryId = currentStream?.categoryId
        }
        streamList = ArrayList()
        streamList = StreamDatabase(this).getPlaylistStreams(currentCategory?.categoryId, streamType, "live")
        // Fall back to a list holding only the channel that was opened
        if (streamList.isNullOrEmpty()) {
            streamList = ArrayList()
            streamList?.add(currentStream!!)
        }
        currentStream?.let { stream ->
            com.google.android.exoplayer2.ui.q.a.b().a(stream.streamType)
            playChannelById(stream.streamId)
        }
    }

    /**
     * Runs on the thread pool, so LoadDataTask instances are not queued one after another; only
     * the newest is kept in loadTask.
     */
    private fun loadStreams(isCategory: Boolean, playFirst: Boolean) {
        loadTask = LoadDataTask(isCategory, playFirst)
        loadTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Runs on the LoadDataTask background thread. Only categories with at least one live stream
     * are kept; the favourites entry "-3" goes first and the "-2" entry goes last. Example:
     * categories A and B with streams, plus favourite and uncategorised streams, give [FAVORITES,
     * A, B, UnCategories]. Returns false when the result is empty or any exception occurs.
     */
    private fun loadCategories(): Boolean {
        var categoryExist = false
        try {
            categoriesList = ArrayList<CategoryModel>()
            val streamDbHelper = StreamDatabase(context)
            val list = streamDbHelper.getCategories("live")
            if (list != null && !list.isEmpty()) {
                for (category in list) {
                    if (StreamDatabase(context).streamExists(category.categoryId, "live", "live")) {
                        categoriesList?.add(category)
                    }
                }
            }
            if (StreamDatabase(context).streamExists("-2", "live", "live")) {
                val category1 = CategoryModel()
                category1.categoryName = "UnCategories"
                category1.categoryId = "-2"
                categoriesList?.add(category1)
            }
            if (StreamDatabase(context).streamExists("-3", "favourite", "live")) {
                val category1 = CategoryModel()
                category1.categoryName = "FAVORITES"
                category1.categoryId = "-3"
                categoriesList?.add(0, category1)
            }
            if (categoriesList?.isEmpty() == false) {
                categoryExist = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return categoryExist
    }


    // ── Player lifecycle ──────────────────────────────────────────────────────

    private fun initializePlayer() {
        // Builds a player only when none exists. The steps are: resolve the URL through the P2P
        // engine; check cleartext and storage permission; set up optional DRM and track selection
        // from intent extras; create the player with its listeners; then prepare one media source,
        // restoring the resume position when there is one.
        if (player == null) {
            val intent = intent
            intent.action
            val uri = intent.data
            val uris = arrayOf<Uri?>(uri)
            // Any exception from the engine, including a missing instance hitting the !!, falls
            // back to currentUrl; a null or empty result falls back the same way below.
            var parseStreamUrl: String? = try {
                P2pEngine.getInstance()!!.parseStreamUrl(
                    currentUrl ?: "", currentStream?.streamId ?: ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                currentUrl
            }
            if (!parseStreamUrl.isNullOrEmpty()) {
                Log.i("P2p", "url -> $parseStreamUrl")
            } else {
                parseStreamUrl = currentUrl
            }
            uris[0] = Uri.parse(parseStreamUrl)

            // A cleartext http URL that the app's network security config forbids shows a toast
            // and stops here; a local file URI that needs storage permission requests it and also
            // stops.
            if (!Util.checkCleartextTrafficPermitted(*uris)) {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str00ec))
                return
            }
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
                return
            }
            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
            // DRM is used only when the intent names a scheme. errorStringId tracks the failure
            // reason: it starts with one message, changes below SDK 18, and changes again once a
            // UUID resolves or the DRM exception is anything but an unsupported scheme. The toast
            // and finish happen only when no manager was built.
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                var errorStringId = R.string.str00ef
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.str00ed
                } else {
                    try {
                        val drmSchemeExtra: String =
                            if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                        val drmSchemeUuid: UUID? = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid != null) {
                            drmSessionManager = buildDrmSessionManager(
                                drmSchemeUuid,
                                intent.getStringExtra("drm_license_url") ?: "",
                                intent.getStringArrayExtra("drm_key_request_properties"),
                                intent.getBooleanExtra("drm_multi_session", false)
                            )
                            errorStringId = R.string.str00ee
                        }
                    } catch (e: UnsupportedDrmException) {
                        if (e.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.str00ee
                        }
                    }
                }
                if (drmSessionManager == null) {
                    ToastHelper.INSTANCE.showAppToast(getString(errorStringId))
                    finish()
                    return
                }
            }

            val trackSelectionFactory: TrackSelection.Factory
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            // A missing or "default" abr_algorithm uses adaptive selection and "random" uses
            // random selection; any other value shows a toast and closes the screen.
            if (abrAlgorithm == null || abrAlgorithm == "default") {
                trackSelectionFactory = AdaptiveTrackSelection.Factory()
            } else if (abrAlgorithm == "random") {
                trackSelectionFactory = RandomTrackSelection.Factory()
            } else {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str00f8))
                finish()
                return
            }
            val renderersFactory = DefaultRenderersFactory(this, 2)
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            // Restored parameters, such as tracks chosen earlier, carry over to the new player.
            trackSelector?.setParameters(trackSelectorParameters)
            // Cleared so that onTracksChanged checks the new player's first track groups.
            lastTrackGroups = null
            player = ExoPlayerFactory.newSimpleInstance(
                this, renderersFactory, trackSelector,
                drmSessionManager
            )
            player?.addListener(PlayerEventListener())
            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))
            attachP2pStats()
            findViewById<PlayerView?>(ViewIds.playerView)?.setPlayer(player)
            findViewById<PlayerView?>(ViewIds.playerView)?.setPlaybackPreparer(this)
            // uris holds one entry, so one source is built and used; passing an empty extension
            // lets Util infer the type from the URI.
            val sources = arrayOfNulls<MediaSource>(uris.size)
            for (i in sources.indices) {
                sources[i] = buildMediaSource(uris[i], "")
            }

            this.mediaSource = sources[0]
            // With a stored window, the player seeks there first and prepare keeps that position;
            // otherwise prepare resets the position. resetPlaybackState is what puts resumeWindow
            // back to unset.
            val haveResumePosition = resumeWindow != C.INDEX_UNSET
            if (haveResumePosition) {
                player?.seekTo(resumeWindow, resumePosition)
            }
            player?.prepare(mediaSource, !haveResumePosition, false)
        }
    }

    /**
     * Wraps to 0 after the last entry, so index 4 of 5 gives 0; streamList must not be null.
     */
    private fun nextIndex(): Int {
        return if (currentIndex == streamList!!.size - 1) 0 else currentIndex + 1
    }

    /**
     * Wraps the same way for categories; categoriesList must not be null, which the arrow click
     * guard checks first.
     */
    private fun nextCategoryIndex() {
        categoryIndex =
            if (categoryIndex == categoriesList!!.size - 1) 0 else categoryIndex + 1
    }

    /**
     * Shows the controller, then clicks the id0178 control (prevButton's id) while the player
     * wants to play, and the id0179 control (nextButton's id) otherwise; focus moves first only in
     * full screen. A missing PlayerView throws inside the try and is only printed.
     */
    private fun handleEnterKey() {
        try {
            val playerView = findViewById<PlayerView?>(ViewIds.playerView)
            playerView!!.showController()
            if (player != null && player!!.playWhenReady) {
                if (isFullScreen) {
                    findViewById<ImageButton?>(R.id.id0178)?.requestFocus()
                }
                findViewById<ImageButton?>(R.id.id0178)?.performClick()
            } else {
                if (isFullScreen) {
                    findViewById<ImageButton?>(R.id.id0179)?.requestFocus()
                }
                findViewById<ImageButton?>(R.id.id0179)?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With a player present, a visible controller is only hidden and the key does nothing more;
     * otherwise nextButton is clicked, after the controller is shown and the button focused in
     * full screen.
     */
    private fun handlePlayNextKey() {
        try {
            if (player != null) {
                val playerView = findViewById<PlayerView?>(ViewIds.playerView)
                if (playerView != null && playerView.isControllerVisible) {
                    playerView.hideController()
                    return
                }
                if (isFullScreen) {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                    nextButton?.requestFocus()
                }
                nextButton?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors handlePlayNextKey but clicks prevButton.
     */
    private fun handlePlayPrevKey() {
        try {
            if (player != null) {
                val playerView = findViewById<PlayerView?>(ViewIds.playerView)
                if (playerView != null && playerView.isControllerVisible) {
                    playerView.hideController()
                    return
                }
                if (isFullScreen) {
                    findViewById<PlayerView?>(ViewIds.playerView)?.showController()
                    prevButton?.requestFocus()
                }
                prevButton?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Closes the channel dialog when it is showing, otherwise opens it
    private fun handleMenuKey() {
        val fragment = channelInfoFragment
        if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
            fragment.dismiss()
            return
        }
        showChannelInfoDialog()
    }

    /**
     * Needs a current stream. The dialog's transaction goes on the back stack so Back dismisses
     * it, and the stored reference lets handleMenuKey close it.
     */
    private fun showChannelInfoDialog() {
        val stream = currentStream
        if (stream != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            val dialog = ChannelInfoFragment(
                stream, currentCategory,
                object : OnChannelClickListener {
                    override fun onChannelClick(stream: StreamDataModel) {
                        PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(
                            this@StreamLivePlayerActivity, stream,
                            NoOpActionS()
                        )
                    }

                    override fun onChannelClick(
                        stream: StreamDataModel, model: CategoryModel?, list: ArrayList<StreamDataModel>,
                        isFavourite: Boolean
                    ) {
                        if (isFavourite) {
                            isFullScreen = true
                            updateLayoutForFullScreen()
                        } else {
                            currentStream = stream
                            currentCategory = model
                            streamList = list
                            // A null stream id becomes "0", which indexOfStream matches only if
                            // some stream has that id; otherwise it falls back to index 0.
                            val streamId = currentStream?.streamId ?: "0"
                            playChannelById(streamId)
                        }
                    }
                }
            )
            channelInfoFragment = dialog
            dialog.show(transaction, "dialog")
        }
    }

    /**
     * Shows and starts the channel at currentIndex: the name as num-name (num 12 and name News
     * give "12-News", a null num gives "-News"), then the logo, the stream URL, an EPG fetch, a
     * fresh retry budget and initializePlayer. The caller must already have released the previous
     * player. An index out of range throws and is only printed.
     */
    private fun playCurrentStream() {
        try {
            if (streamList == null || streamList!!.isEmpty()) return
            currentStream = streamList!![currentIndex]
            currentStream?.let {
                setChannelName("${it.num ?: ""}-${it.name ?: ""}")
                loadLogo(currentStream?.streamIcon)
                currentUrl =
                    PlaybackUtils.buildStreamUrl(currentStream)
                loadEpgData()
                retryCount = 0
                initializePlayer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * From 0 it jumps to size before the decrement, so index 0 of 5 becomes 4; any other index
     * simply decreases by one.
     */
    private fun prevIndex() {
        if (currentIndex == 0) {
            currentIndex = streamList!!.size
        }
        currentIndex--
    }

    /**
     * Wraps from 0 to the last category.
     */
    private fun prevCategoryIndex() {
        categoryIndex =
            if (categoryIndex == 0) categoriesList!!.size - 1 else categoryIndex - 1
    }


    /**
     * Inner AsyncTask that holds a reference to the activity: doInBackground does the database
     * work off the main thread, and onPostExecute continues on it. Its second flag, passed in as
     * playFirst, shadows the activity's isFullScreen inside this class.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class LoadDataTask internal constructor(
        private val isCategory: Boolean,
        private val isFullScreen: Boolean
    ) :
        AsyncTask<Void, Void, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            findViewById<View>(ViewIds.include_progress_bar)?.visibility = View.VISIBLE
        }

        /**
         * isCategory chooses between loading the category list and loading the streams of
         * categoriesList[categoryIndex].
         */
        override fun doInBackground(vararg params: Void?): Boolean {
            return if (isCategory) loadCategories() else hasStreamsForCategory()
        }

        /**
         * After a category load, syncCategoryIndex starts a second task for the streams. After
         * that stream load, with playFirst set, the live_category path takes the first stream
         * while other paths keep currentStream; the chosen channel then plays and the side list is
         * rebuilt. A false result only hides the progress view.
         */
        override fun onPostExecute(isLoaded: Boolean) {
            super.onPostExecute(isLoaded)
            findViewById<View>(ViewIds.include_progress_bar)?.visibility = View.GONE
            if (isLoaded) {
                if (isCategory) {
                    syncCategoryIndex()
                } else if (isFullScreen) {
                    if (intentAction != null && intentAction == "live_category") {
                        currentStream = streamList?.get(0)
                    }
                    playChannelById(currentStream?.streamId)
                    showChannelRecycler()
                }
            }
        }
    }

    /**
     * Replaces currentCategory and streamList from categoriesList[categoryIndex] and returns
     * whether that category has streams; a null categoriesList leaves currentCategory null.
     */
    private fun hasStreamsForCategory(): Boolean {
        // Runs on a background thread from LoadDataTask; the title TextView is set on the main
        // thread.
        currentCategory = categoriesList?.get(categoryIndex)
        val title = currentCategory?.categoryName ?: ""
        runOnUiThread { findViewById<TextView?>(ViewIds.tvTitle)?.text = title }
        streamList =
            StreamDatabase(context).getPlaylistStreams(
                currentCategory?.categoryId,
                "live", "live"
            )

        return !(streamList.isNullOrEmpty())
    }


    /**
     * Finds currentCategory by id in categoriesList so the arrows step on from it. With no match,
     * categoryIndex keeps its value, which is 0 on the first load, so the first category's streams
     * are loaded. It then shows the name and starts a stream load that plays a channel.
     */
    private fun syncCategoryIndex() {
        try {
            for (item in 0 until categoriesList!!.size) {
                if (categoriesList!![item].categoryId == (currentCategory?.categoryId ?: 0)) {
                    categoryIndex = item
                    break
                }
            }
            findViewById<TextView?>(ViewIds.tvTitle)?.text =
                currentCategory?.categoryName ?: ""
            loadStreams(false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Tears down the player but keeps what the next one needs: the position, track parameters and
     * resume state. It then records the channel in the recent list if it ever reached READY. DRM
     * is released even when no player exists.
     */
    private fun releasePlayer() {
        if (player != null) {
            // The position is captured before the seek to zero so the next READY state can return
            // to it; channel switches clear shouldSeekOnReady afterwards so a new channel starts
            // from its live point.
            savedPosition = player!!.getCurrentPosition().toInt()
            shouldSeekOnReady = true
            player!!.seekTo(0)

            saveTrackParameters()
            savePlayerState()
            player!!.release()
            // With player null, the next initializePlayer call builds a new one.
            player = null
            mediaSource = null
            trackSelector = null
            // Move the stream to the top of the recently watched list
            if (isPlaybackReady) {
                AppSettings.instance.setFlagThree(true)
                if (!RecentWatchDatabase(this).hasStream(currentStream?.streamId)) {
                    currentStream?.let { RecentWatchDatabase(this).saveStream(it, "live") }
                } else {
                    currentStream?.let { RecentWatchDatabase(this).deleteStream(it.streamId) }
                    currentStream?.let { RecentWatchDatabase(this).saveStream(it, "live") }
                }
            }

        }
        releaseDrm()
    }

    /**
     * Releases the FrameworkMediaDrm and nulls the field, so a repeated call does nothing.
     */
    private fun releaseDrm() {
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
    }

    /**
     * At MAX_RETRIES the status overlay replaces playback. Below that, a retry is posted for 3 s
     * later; when it runs it counts itself, shows "(1/5 )" after the message on the first retry,
     * and rebuilds the player. Example: with retryCount at 4 the fifth retry runs, and the next
     * error shows the status instead. retryCount returns to 0 whenever playback reaches READY.
     */
    private fun onPlaybackError() {
        if (retryCount >= MAX_RETRIES) {
            showStatus(getString(R.string.str0215))
            releasePlayer()
            findViewById<ProgressBar?>(ViewIds.progressBar)?.visibility = View.GONE
        } else if (!isRetrying) {
            retryHandler?.postDelayed(object : Runnable {
                override fun run() {
                    if (!isRetrying) {
                        retryCount++
                        ToastHelper.INSTANCE.showAppToast(getString(R.string.str020f) + " ($retryCount/$MAX_RETRIES )")
                        releasePlayer()
                        initializePlayer()
                    }
                }
            }, 3000)
        }
    }

    /**
     * initializePlayer adds one instance to each new player; its callbacks drive the progress
     * spinner, the one-time position restore and the error handling.
     */
    private inner class PlayerEventListener : Player.EventListener {

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            // Identity check: the unsupported-track toasts appear once per new set of track
            // groups, not on every change of selection.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        ToastHelper.INSTANCE.showAppToast(
                            getString(
                                R.string.str00fa
                            )
                        )
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        ToastHelper.INSTANCE.showAppToast(
                            getString(
                                R.string.str00f9
                            )
                        )
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        /**
         * BUFFERING shows the spinner. READY marks that playback started, resets the retry budget,
         * hides the spinner and does the one-time seek back to savedPosition. ENDED goes through
         * the same delayed retry path as a playback error.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_BUFFERING) {
                findViewById<ProgressBar?>(ViewIds.progressBar)?.visibility = View.VISIBLE
            } else if (playbackState == Player.STATE_READY) {
                isPlaybackReady = true
                retryCount = 0
                findViewById<ProgressBar?>(ViewIds.progressBar)?.visibility = View.GONE
                try {
                    val p = player
                    if (p != null && shouldSeekOnReady) {
                        shouldSeekOnReady = false
                        player?.seekTo(savedPosition.toLong())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (playbackState == Player.STATE_ENDED) {
                savePlayerState()
                onPlaybackError()
            }
        }

        /**
         * There are three outcomes. Falling behind the live window drops the resume position, so
         * the rebuilt player starts at the live edge. An ffmpeg decoder failure, recognised by its
         * class name in the error text, shows a toast and rebuilds. Any other error goes through
         * the delayed retry and returns without rebuilding here.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            // An error that arrives after the activity is finished and destroyed sets isRetrying,
            // which from then on stops this handler and any pending retry runnables.
            if (isFinishing && isDestroyed) {
                isRetrying = true
                releasePlayer()
            }
            if (isRetrying) {
                return
            }
            if (isSourceError(error)) {
                releasePlayer()
                shouldSeekOnReady = false
                resetPlaybackState()
            } else if (!error.toString().contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
                savePlayerState()
                onPlaybackError()
                return
            } else {
                ToastHelper.INSTANCE.showAppToast(
                    "Audio track issue found. " +
                            "Please change the audio track to none."
                )
                releasePlayer()
            }
            // initializePlayer does nothing while player is non-null, so this rebuilds playback
            // only once the player has been released, as both branches above do.
            initializePlayer()
        }

        /**
         * Saves the resume state only when the discontinuity comes while the player reports an
         * error.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null) {
                if (player?.playbackError != null) {
                    savePlayerState()
                }
            }
        }

    }

    /**
     * Key request properties come as a flat array of name and value pairs; the loop reads two
     * entries at a time and ignores an odd trailing entry, so [a, 1, b] sets only a=1. Any
     * previous FrameworkMediaDrm is released before a new one is made for the UUID.
     */
    private fun buildDrmSessionManager(
        uuid: UUID, licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?, multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val drmCallback = HttpMediaDrmCallback(
            licenseUrl,
            DownloadUtil.getInstance(context).getHttpDataSourceFactory()
        )
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(
                    keyRequestPropertiesArray[i],
                    keyRequestPropertiesArray[i + 1]
                )
                i += 2
            }
        }
        releaseDrm()
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        drmSessionManager = mediaDrm
        return DefaultDrmSessionManager(
            uuid, mediaDrm, drmCallback, null, multiSession
        )
    }

    /**
     * Util.inferContentType chooses the source type from the URI. DASH, SmoothStreaming and HLS
     * manifests are filtered to the offline stream keys the download tracker has for that URI,
     * other URIs use the extractor source, and an unknown type throws IllegalStateException. All
     * of them read through the dataSourceFactory set in onCreate.
     */
    private fun buildMediaSource(uri: Uri?, extension: String?): MediaSource {
        val type = Util.inferContentType(uri, extension)
        when (type) {
            C.TYPE_DASH -> {
                val dashMediaSourceFactory = DashMediaSource.Factory(
                    dataSourceFactory
                )
                dashMediaSourceFactory.setManifestParser(
                    FilteringManifestParser(
                        DashManifestParser(),
                        offlineStreamKeys(uri)
                    )
                )
                return dashMediaSourceFactory.createMediaSource(uri)
            }

            C.TYPE_SS -> {
                val factory =
                    SsMediaSource.Factory(dataSourceFactory)
                factory.setManifestParser(
                    FilteringManifestParser(
                        SsManifestParser(),
                        offlineStreamKeys(uri)
                    )
                )
                return factory.createMediaSource(uri)
            }

            C.TYPE_HLS -> {
                val hlsMediaSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
                hlsMediaSourceFactory.setPlaylistParserFactory(DefaultHlsPlaylistParserFactory(offlineStreamKeys(uri)))
                return hlsMediaSourceFactory.createMediaSource(uri)
            }

            C.TYPE_OTHER -> {
                return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }

            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    private fun offlineStreamKeys(uri: Uri?): List<StreamKey> {
        return DownloadUtil.getInstance(context).getDownloadTracker().getOfflineStreamKeys(uri)
    }

    private fun getDataSourceFactory(): DataSource.Factory {
        return DownloadUtil.getInstance(this).getDataSourceFactory()
    }

    // ── EPG helpers ───────────────────────────────────────────────────────────

    private fun loadLogo(url: String?) {
        // An empty URL or a missing view shows the default drawable directly; Glide shows the same
        // drawable while loading and when loading fails.
        if (!url.isNullOrEmpty() && logoView != null) {
            Glide.with(this)
                .load(url)
                .placeholder(R.drawable.draw0104)
                .error(R.drawable.draw0104)
                .into(logoView!!)
        } else {
            logoView?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.draw0104))
        }
    }

    private fun setChannelName(text: String) {
        channelNameView?.text = text
    }

    // ── Status overlay ────────────────────────────────────────────────────────

    private fun showStatus(message: String) {
        // Shown when onPlaybackError has used up its retries.
        findViewById<LinearLayout?>(ViewIds.app_video_status)?.visibility = View.VISIBLE
        findViewById<TextView?>(ViewIds.app_video_status_text)?.text = message
    }

    // Looks up the typed channel number after a short pause and switches to it
    private fun showChannelZapping() {
        findViewById<LinearLayout?>(ViewIds.ll_channel_zapping)?.visibility = View.VISIBLE

        // Each digit removes the pending lookup, so the channel is looked up 3 s after the last
        // digit. Example: typing 1 and then 2 within 3 s looks up "12" once.
        zappingHandler.removeCallbacksAndMessages(null)
        findViewById<TextView?>(ViewIds.tv_channel_zapping)?.text = zappingChannelNumber
        zappingHandler.postDelayed({
            // The typed number is looked up as a live channel; a missing channel, or one without a
            // category id, shows noChannel instead.
            val selectedCategoryPin = StreamDatabase(this).getLiveChannel(zappingChannelNumber.toString())
            val categoryId = selectedCategoryPin?.categoryId
            if (selectedCategoryPin != null && !categoryId.isNullOrEmpty()) {
                val isExistsCategory = ParentalControlDb(this).categoryExists(
                    selectedCategoryPin.streamType, selectedCategoryPin.categoryId,
                    false
                )
                // A channel whose category is in the parental-control table asks for the PIN when
                // one is set; any other channel plays at once.
                if (isExistsCategory) {
                    val pin = ParentalControlDb(this).getPassword()
                    if (pin.isNullOrEmpty()) {
                        selectCategoryChannel(selectedCategoryPin)
                    } else {
                        DialogUtils.showParentalPasswordDialog(
                            this, pin,
                            object : ConfirmCallback {
                                override fun onConfirm() {
                                    selectCategoryChannel(selectedCategoryPin)
                                }

                                override fun onCancel() {
                                    findViewById<TextView?>(ViewIds.tv_channel_zapping)?.text = channelLocked
                                    findViewById<LinearLayout?>(ViewIds.ll_channel_zapping)?.visibility = View.VISIBLE
                                }
                            }
                        )
                    }
                } else {
                    selectCategoryChannel(selectedCategoryPin)
                }
            } else {
                findViewById<TextView?>(ViewIds.tv_channel_zapping)?.text = noChannel
                findViewById<LinearLayout?>(ViewIds.ll_channel_zapping)?.visibility = View.VISIBLE
            }
            // Two seconds after the lookup result, the typed digits are cleared and the overlay
            // hidden, whatever the outcome was.
            val handler = Handler()
            handler.postDelayed({
                zappingChannelNumber.setLength(0)
                findViewById<TextView?>(ViewIds.tv_channel_zapping)?.text = ""
                findViewById<LinearLayout?>(ViewIds.ll_channel_zapping)?.visibility = View.GONE
            }, 2000)
        }, 3000)
    }

    /**
     * Replaces the contents of streamList with the channel's category, then plays the entry whose
     * num, as text, equals the typed digits. The match is on exact text, so typed "07" does not
     * match num 7, and with no match nothing plays.
     */
    private fun selectCategoryChannel(selectedCategoryPin: StreamDataModel) {
        val streams =
            StreamDatabase(this).getPlaylistStreams(selectedCategoryPin.categoryId, "live", "live")
        if (streams != null && streams.isNotEmpty()) {
            streamList?.clear()
            streamList?.addAll(streams)
            for (i in streamList!!.indices) {
                if (streamList!![i].num.toString() == zappingChannelNumber.toString()) {
                    releasePlayer()
                    playChannelById(streamList!![i].streamId)
                    return
                }
            }
        }
    }

    /**
     * Applies immersive sticky mode to the PlayerView, hiding the status and navigation bars;
     * onVisibilityChange calls it each time the controller hides.
     */
    private fun setFullScreen() {
        try {
            findViewById<PlayerView?>(ViewIds.playerView)?.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For the "xtream code m3u" login type, both the server base URL and the stream id are derived
     * from the stored values through getBaseUrl and getFileName; other login types use the values
     * as stored. Nothing is fetched when either value is empty.
     */
    private fun loadEpgData() {
        val baseUrl = if (PrefsStore.INSTANCE.loginType == "xtream code m3u") {
            getBaseUrl(AccountInfoStore.INSTANCE.url ?: "")
        } else {
            AccountInfoStore.INSTANCE.url
        }
        val streamId = if (PrefsStore.INSTANCE.loginType == "xtream code m3u") {
            getFileName(currentStream?.streamId)
        } else {
            currentStream?.streamId
        }
        if (!baseUrl.isNullOrEmpty() && !streamId.isNullOrEmpty()) {
            CatchUpRepository.fetchCatchUp(baseUrl, streamId, false, object : CatchUpCallback {
                override fun onFailed() {
                    setEpgVisibility(false)
                }

                // An empty response hides the EPG button and panel; a non-empty one replaces
                // epgItems and redraws them.
                override fun onSuccess(response: CatchUpResponse?) {
                    val list = response?.items
                    if (list.isNullOrEmpty()) {
                        epgToggle?.visibility = View.GONE
                        setEpgVisibility(false)
                    } else {
                        epgItems = list
                        loadEpgStatus()
                    }
                }
            })
        }
    }

    /**
     * Fills the programme list and header from epgItems: entry 0 is the current programme, and
     * entry 1 is the next when there are at least two entries; otherwise the next row is hidden.
     */
    fun loadEpgStatus() {
        try {
            if (epgItems.isNullOrEmpty()) {
                setEpgVisibility(false)
                return
            }

            findViewById<TextView?>(ViewIds.tvNoTvGuide)?.visibility = View.GONE
            val adapter = EpgAdapter(this, epgItems!!, true)
            findViewById<RecyclerView?>(ViewIds.epgRecyclerView)?.setAdapter(adapter)
            epgToggle?.visibility = View.VISIBLE
            updateCurrentProgramInfo(epgItems?.get(0))

            if (epgItems!!.size >= 2) {
                updateNextProgramInfo(epgItems?.get(1))
            } else {
                epgNextTime?.visibility = View.GONE
                epgNextTitle?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * true only reveals the rows; false also clears titles and progress and hides the EPG button.
     */
    private fun setEpgVisibility(visible: Boolean) {
        if (visible) {
            findViewById<TextView?>(ViewIds.tvNoTvGuide)?.visibility = View.VISIBLE
            epgCurrentTime?.visibility = View.VISIBLE
            epgCurrentTitle?.visibility = View.VISIBLE
            epgNextTime?.visibility = View.VISIBLE
            epgNextTitle?.visibility = View.VISIBLE
        } else {
            findViewById<TextView?>(ViewIds.tvNoTvGuide)?.visibility = View.GONE
            epgToggle?.visibility = View.GONE
            epgProgress?.progress = 0
            epgCurrentTitle?.text = ""
            epgNextTitle?.text = ""
            epgCurrentTime?.visibility = View.GONE
            epgCurrentTitle?.visibility = View.GONE
            epgNextTime?.visibility = View.GONE
            epgNextTitle?.visibility = View.GONE
        }
    }

    /**
     * Titles pass through decodeBase642 before display. The value from
     * DateHelper.getProgressPercent is inverted unless it is 0, so 30 becomes 70 and 100 becomes
     * 0. The time row shows start-end only when both times exist.
     */
    private fun updateCurrentProgramInfo(item: CatchUpItem?) {
        if (item == null) return
        try {
            val title = item.title
            if (!title.isNullOrEmpty()) {
                epgCurrentTitle?.visibility = View.VISIBLE
                epgCurrentTitle?.text = "${getString(R.string.str01fc)}: ${decodeBase642(title)}"
            } else {
                epgCurrentTitle?.text = ""
                epgCurrentTitle?.visibility = View.GONE
            }
            val start = item.start
            val stop = item.stop
            if (!start.isNullOrEmpty() && !stop.isNullOrEmpty()) {
                val dateStart = DateHelper.parseUtcTimeMillis(start)
                val dateEnd = DateHelper.parseUtcTimeMillis(stop)
                var progress = DateHelper.getProgressPercent(dateStart, dateEnd)
                progress = when (progress) {
                    0 -> progress
                    else -> 100 - progress
                }
                epgProgress?.progress = progress
                epgCurrentTime?.text = "${DateHelper.formatTimestamp(dateStart)}-${DateHelper.formatTimestamp(dateEnd)}"
            } else {
                epgCurrentTime?.text = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works like updateCurrentProgramInfo but for the next programme, and without a progress bar.
     */
    private fun updateNextProgramInfo(item: CatchUpItem?) {
        if (item == null) return
        try {
            val title = item.title
            if (!title.isNullOrEmpty()) {
                epgNextTitle?.visibility = View.VISIBLE
                epgNextTitle?.text = "${getString(R.string.str01e1)}: ${decodeBase642(title)}"
            } else {
                epgNextTitle?.text = ""
                epgNextTitle?.visibility = View.GONE
            }
            val start = item.start
            val stop = item.stop
            if (!start.isNullOrEmpty() && !stop.isNullOrEmpty()) {
                val dateStart = DateHelper.parseUtcTimeMillis(start)
                val dateEnd = DateHelper.parseUtcTimeMillis(stop)

                epgNextTime?.text = "${DateHelper.formatTimestamp(dateStart)}-${DateHelper.formatTimestamp(dateEnd)}"
            } else {
                epgNextTime?.text = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Linear search by stream id. A null streamId or no match returns 0, the same as a match on
     * the first entry, so an unknown id plays the first channel.
     */
    private fun indexOfStream(streamId: String?): Int {
        for (index in streamList!!.indices) {
            val sid = streamList!![index]
            val id = sid.streamId ?: ""
            if (id == streamId) return index
        }
        return 0
    }

    // Accumulates 10 s steps and seeks once the key presses stop
    private fun seekBy(forward: Boolean) {
        try {
            val player = this.player ?: return
            seekHandler?.let {
                it.removeCallbacksAndMessages(null)
                // Example: three forward presses less than a second apart give 30 000 ms and
                // "+30s"; a single back press gives "-10s"; one forward and one back press cancel
                // to "0s" and a seek to the current position. Each press removes the pending
                // runnable, so one seek runs 1 s after the last press.
                seekOffsetMs += if (forward) 10000 else -10000
                val tvSeekOverlay = findViewById<TextView?>(ViewIds.tv_seek_overlay)
                if (seekOffsetMs > 0) {
                    tvSeekOverlay?.text = "+${seekOffsetMs / 1000}s"
                } else {
                    tvSeekOverlay?.text = "${seekOffsetMs / 1000}s"
                }

                findViewById<LinearLayout?>(ViewIds.ll_seek_overlay)?.visibility = View.VISIBLE
                // Both branches do the same thing: the target is contentPosition plus the signed
                // offset, and the offset is reset before the seek.
                seekHandler?.postDelayed(object : Runnable {
                    override fun run() {
                        if (forward) {
                            val backTo: Long =
                                player.contentPosition + seekOffsetMs
                            seekOffsetMs = 0
                            findViewById<LinearLayout?>(ViewIds.ll_seek_overlay)?.visibility = View.GONE
                            player.seekTo(backTo)
                        } else {
                            val backTo: Long =
                                player.contentPosition + seekOffsetMs
                            seekOffsetMs = 0
                            findViewById<LinearLayout?>(ViewIds.ll_seek_overlay)?.visibility = View.GONE
                            player.seekTo(backTo)
                        }
                    }
                }, 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Captures play-when-ready, the window and the position for onSaveInstanceState and the next
     * prepare; a negative content position is stored as 0, and without a player nothing changes.
     */
    private fun savePlayerState() {
        val p = player ?: return

        autoPlay = p.playWhenReady

        resumeWindow = p.currentWindowIndex

        resumePosition = Math.max(0L, p.contentPosition)
    }

    /**
     * Keeps the selector's current parameters so a rebuilt player and onSaveInstanceState reuse
     * them.
     */
    private fun saveTrackParameters() {
        val selector = trackSelector ?: return

        trackSelectorParameters = selector.parameters
    }

    // ── Aspect ratio ──────────────────────────────────────────────────────────

    private fun toggleAspectRatio(): Int {

        // Steps to the next resize mode and wraps: aspectIndex 4 becomes 5, selects resizeModes[0]
        // and is stored as 0. The new index is saved to PrefsStore for the next onCreate, and a
        // label overlay shows until HideLayoutRunnable, posted for 3 s later, runs.
        aspectIndex++
        resizeMode = resizeModes[aspectIndex % resizeModes.size]
        aspectIndex %= resizeModes.size

        if (findViewById<PlayerView?>(ViewIds.playerView) != null) {

            val ll_show_position = findViewById<View>(R.id.id0268) as LinearLayout
            val tv_position_value = findViewById<View>(R.id.id006c) as TextView
            findViewById<PlayerView?>(ViewIds.playerView)!!.setResizeMode(resizeMode)

            tv_position_value.text = when (aspectIndex) {
                0 -> getString(R.string.str010f)
                1 -> getString(R.string.str0111)
                2 -> getString(R.string.str0110)
                3 -> getString(R.string.str010e)
                else -> getString(R.string.str0120)
            }

            PrefsStore.INSTANCE.aspectRatio = aspectIndex

            ll_show_position.visibility = View.VISIBLE
            val handler = Handler()
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(
                HideLayoutRunnable(ll_show_position),
                3000
            )
        }
        return resizeMode
    }

    /**
     * Created in onCreate and handed out through getHandler; nothing else in this class posts to
     * it.
     */
    private var mainHandler: Handler? = null
    /**
     * Channels of the category being played. The index helpers, the side list, the peer display
     * and zapping all use it, and LoadDataTask replaces it from a background thread.
     */
    var streamList: ArrayList<StreamDataModel>? = null
    /**
     * Position in milliseconds captured by releasePlayer and restored at the next READY while
     * shouldSeekOnReady is still set, as happens when the same channel is retried.
     */
    private var savedPosition = 0


    /**
     * Common entry point for playing a given channel: release the player, clear the restore seek,
     * then look up the id in streamList. An empty or null list leaves the screen through
     * onBackPressed instead.
     */
    private fun playChannelById(streamId: String?) {
        releasePlayer()
        // A new channel starts at its live point, not at the old channel's position.
        shouldSeekOnReady = false
        if (!streamList.isNullOrEmpty()) {
            currentIndex = indexOfStream(streamId)
            playCurrentStream()
        } else {
            onBackPressed()
        }
    }

    /**
     * Marks that there is no position to resume, so the next prepare resets the position; autoPlay
     * goes back to true.
     */
    private fun resetPlaybackState() {
        autoPlay = true
        resumeWindow = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

}
