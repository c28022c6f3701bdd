/*
 * Plays one media URI with ExoPlayer in a full-screen activity, with optional DRM. The URI comes
 * from a view intent, a send intent or a "timeshift" action. handleIntent picks the URI, and
 * playUrl or initializePlayer builds the track selector, the player and a media source chosen by
 * content type. PlayerListener reacts to state changes and errors, and a delayed reconnect runs up
 * to maxRetries times. releasePlayer stores the position in resumePosition and shouldResume, and
 * the next player seeks back there once it is ready. Because initializePlayer does nothing while
 * player is non-null, every rebuild must release first.
 */
package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.content.pm.PackageManager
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
import com.p2p.meuapp.R.id as ViewIds
import app.data.PrefsStore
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
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.longToInt
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID
import kotlin.math.max

/**
 * An activity that plays media using [com.google.android.exoplayer2.ExoPlayer].
 */


class ExternalVideoPlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {

    /**
     * Read by the ended-state branch of PlayerListener to choose between a reconnect and the
     * settings-button path; no code in this class assigns it, so it stays null unless set
     * elsewhere.
     */
    private var streamData: StreamDataModel? = null
    private var dataSourceFactory: DataSource.Factory? = null
    /**
     * Set only by initializePlayer and cleared by releasePlayer, together with mediaSource and
     * trackSelector; many handlers treat null as "nothing to control" and return early.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Carries the user's track choices across player rebuilds and configuration changes: copied
     * from trackSelector before release or save, and applied to each new DefaultTrackSelector.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Saved and restored together with currentWindow; initializePlayer seeks to it only when
     * currentWindow is not -1.
     */
    private var playbackPosition: Long = 0
    private var drmSessionManager: FrameworkMediaDrm? = null
    private var mediaUri: Uri? = null
    /**
     * Identity of the last track group array seen, so the unsupported-track warnings fire once per
     * new set of tracks; reset to null for each new player so they fire again.
     */
    private var lastTrackGroups: TrackGroupArray? = null

    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var speedButton: ImageButton? = null
    private var settingsButton: ImageButton? = null
    /**
     * Position in milliseconds taken from the player in releasePlayer and onPause; applied by the
     * ready-state handler only while shouldResume is true.
     */
    private var resumePosition = 0
    /**
     * One-shot flag set by releasePlayer and cleared on the first ready state of the next player,
     * so the resume seek happens once per rebuild.
     */
    private var shouldResume: Boolean = false
    private var autoPlay = false
    /**
     * -1 means "no resume point" (see resetPlaybackPosition), and initializePlayer then lets
     * prepare reset the position.
     */
    private var currentWindow = 0
    private var trackSelectionButton: ImageButton? = null
    private var titleView: TextView? = null

    private var mediaSource: MediaSource? = null

    /**
     * Counts scheduled reconnects; reset to 0 when playback reaches the ready state and whenever a
     * new URI is played, so only consecutive failures add up to maxRetries.
     */
    private var retryCount = 0
    private val maxRetries: Int = 5
    /**
     * Carries the delayed reconnect posted by handlePlaybackError; onDestroy clears its queue.
     */
    private var retryHandler: Handler? = null

    /**
     * Index into resizeModes; cycleResizeMode advances it and persists it through PrefsStore, and
     * onCreate reads it back from there.
     */
    private var resizeModeIndex = 0
    private var resizeMode = resizeModes[0]

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flag is set before super.onCreate and setContentView, so the layout is
        // inflated into a window that is already full screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout0024)
        // Built once per activity; every media source built later in buildMediaSource reads from
        // this factory.
        dataSourceFactory = buildDataSourceFactory()
        // Installs one process-wide cookie manager shared by all network stacks that use
        // CookieHandler; the identity check keeps a later activity instance from replacing it.
        if (CookieHandler.getDefault() !== DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER)
        }
        // restore the saved aspect ratio index
        resizeModeIndex = PrefsStore.INSTANCE.getAspectRatio()
        findViewById<PlayerView>(ViewIds.playerView)?.setControllerVisibilityListener(this)
        findViewById<PlayerView>(ViewIds.playerView)?.requestFocus()
        // After a configuration change the saved track choices and resume point are taken from the
        // bundle; on a fresh start the defaults apply and resetPlaybackPosition marks "no resume
        // point".
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS)
            autoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetPlaybackPosition()
        }
        // The view ids looked up here are the same ones matched in onClick and clicked by the key
        // handlers, so the layout must contain all of them; a missing id leaves the field null and
        // its setOnClickListener call is skipped.
        pauseButton = findViewById(R.id.id0178)
        playButton = findViewById(R.id.id0179)
        speedButton = findViewById(R.id.id017c)
        rewindButton = findViewById(R.id.id0181)
        forwardButton = findViewById(R.id.id0170)
        settingsButton = findViewById(R.id.id0176)
        titleView = findViewById(R.id.id0187)
        trackSelectionButton = findViewById(R.id.id00ab)
        trackSelectionButton?.setOnClickListener(this)
        findViewById<View>(R.id.id00a2).setOnClickListener(this)
        speedButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)

        settingsButton?.setOnClickListener(this)
        // Settings and speed start hidden while rewind and forward are shown; the settings button
        // can still receive performClick calls from code.
        settingsButton?.visibility = View.GONE
        speedButton?.visibility = View.GONE
        rewindButton?.visibility = View.VISIBLE
        forwardButton?.visibility = View.VISIBLE

        // These handlers are created on the main thread in onCreate, so every runnable posted to
        // them later runs on the UI thread.
        seekHandler = Handler()
        mainHandler = Handler()
        retryHandler = Handler()
        handleIntent()

    }

    /**
     * Picks the media from the launching intent. Both the action and the MIME type must be
     * present, or the file is rejected. Each branch ends in playUrl, in initializePlayer, in
     * showUnsupportedFile, or (for send-multiple) in nothing at all.
     */
    private fun handleIntent() {
        val intent: Intent = intent
        val action = intent.action
        val type = intent.type

        if (type != null && action != null) {
            when (action) {
                Intent.ACTION_VIEW -> {
                    val dataurl = getIntent().dataString
                    if (dataurl != null && dataurl.isNotEmpty()) {
                        // The title is the text after the last slash, for example "a/b/movie.mp4"
                        // gives "movie.mp4"; a string without a slash gives lastIndex 0, so the
                        // whole string is used.
                        val lastIndex = dataurl.lastIndexOf("/") + 1
                        val title = dataurl.substring(lastIndex)
                        setTitle(title)
                        playUrl(dataurl)
                    } else {
                        showUnsupportedFile()
                    }
                }
                // Sending several items is accepted but starts nothing, so the activity stays open
                // with an empty player.
                Intent.ACTION_SEND_MULTIPLE -> {
                }
                Intent.ACTION_SEND -> {
                    // Only shared video or audio types are read from EXTRA_STREAM; any other type
                    // yields null and leads to the unsupported-file path.
                    val videoUri: Uri? = when {
                        type.startsWith("video/") || type.startsWith("audio/") -> {
                            intent.getParcelableExtra(Intent.EXTRA_STREAM)
                        }
                        else -> null
                    }
                    if (videoUri != null) {
                        mediaUri = videoUri
                        retryCount = 0
                        initializePlayer()
                    } else {
                        showUnsupportedFile()
                    }
                }
                "timeshift" -> {
                    // The timeshift action reads the URL from the "url" extra; an empty or missing
                    // value is treated as an unsupported file.
                    val uri : String? = getIntent()?.extras?.getString("url")
                    val title : String? = getIntent().extras?.getString("title")

                    if (uri != null && uri.isNotEmpty()){
                        playUrl(uri)
                    }else{
                        showUnsupportedFile()
                    }
                }
                else -> {
                    showUnsupportedFile()
                }
            }
        } else {
            showUnsupportedFile()
        }
        val handler = Handler()
    }


    /**
     * Resets the retry budget so that a new URI gets the full set of reconnects; if a player
     * already exists, initializePlayer does nothing, so callers must release it first.
     */
    fun playUrl(url: String) {
        mediaUri = Uri.parse(url)
        retryCount = 0
        initializePlayer()
    }

    /**
     * Shows the toast and then leaves through onBackPressed, so the activity closes after
     * rejecting the input.
     */
    private fun showUnsupportedFile() {
        ToastHelper.INSTANCE.showAppToast("file not supported")
        onBackPressed()
    }

    /**
     * Builds the player pipeline only when no player exists. It runs the cleartext and storage
     * checks, then the optional DRM setup and the choice of ABR algorithm, then the track selector
     * and player creation, then view binding and media source creation, and last a prepare with or
     * without a resume seek. Any early return leaves player null, so a later call through
     * preparePlayback, the permission result or a retry can try again.
     */
    private fun initializePlayer() {

        if (player == null) {
            val intent = intent

            val action = intent.action
            // The array starts from the intent's data and is then overwritten with mediaUri, so
            // send and timeshift URIs are checked and played the same way as view URIs.
            val uris = arrayOf(intent.data)
            uris[0] = mediaUri

            // Util.checkCleartextTrafficPermitted fails for plain HTTP URIs when the platform
            // forbids cleartext traffic; the method returns with player still null.
            if (!Util.checkCleartextTrafficPermitted(*uris)) {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str00ec))
                return
            }
            // When the URI needs storage access that is not yet granted, this requests it and
            // returns true; onRequestPermissionsResult calls initializePlayer again if the grant
            // succeeds.
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
                return
            }

            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null

            // DRM is set up only when the intent names a scheme; playback without these extras
            // goes on with a null session manager.
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                val drmLicenseUrl: String? = intent.getStringExtra(DRM_LICENSE_URL)
                val keyRequestPropertiesArray: Array<String>? =
                    intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES)
                val multiSession: Boolean = intent.getBooleanExtra(DRM_MULTI_SESSION, false)
                // The message shown depends on how far setup got: one string by default, another
                // for SDK below 18, and a third once a UUID resolved or the exception gave a
                // reason other than an unsupported scheme.
                var errorStringId = R.string.str00ef

                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.str00ed
                } else {
                    try {
                        // The plain scheme extra wins when both are present; its value is turned
                        // into a UUID by Util.getDrmUuid.
                        val drmSchemeExtra =
                            if (!intent.hasExtra(DRM_SCHEME_EXTRA)) DRM_SCHEME_UUID_EXTRA else DRM_SCHEME_EXTRA
                        val drmSchemeUuid: UUID? = Util.getDrmUuid(
                            intent.getStringExtra(drmSchemeExtra)
                        )
                        if (drmSchemeUuid != null) {
                            drmSessionManager = createDrmSessionManager(
                                drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray, multiSession
                            )
                            errorStringId = R.string.str00ee
                        }
                    } catch (e: UnsupportedDrmException) {
                        // An unsupported scheme keeps the default message; any other DRM failure
                        // switches to the other string.
                        if (e.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.str00ee
                        }
                    }

                }
                // With DRM requested but no session manager built, the activity shows the chosen
                // message and finishes rather than playing the content unprotected.
                if (drmSessionManager == null) {
                    ToastHelper.INSTANCE.showAppToast(getString(errorStringId))
                    finish()
                    return
                }
            }

            // A missing extra or "default" selects adaptive selection and "random" selects random
            // selection; any other value is rejected and the activity finishes.
            val override: String? =
                intent.getStringExtra(ABR_ALGORITHM_EXTRA)
            val trackSelectionFactory: com.google.android.exoplayer2.trackselection.TrackSelection.Factory
            if (override == null || ABR_ALGORITHM_DEFAULT == override) {
                trackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
            } else if (ABR_ALGORITHM_RANDOM == override) {
                trackSelectionFactory = com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory()
            } else {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str00f8))
                finish()
                return
            }

            // extension renderers are preferred
            val renderersFactory =
                DefaultRenderersFactory(this, 2)

            // The new selector starts from the saved parameters, so audio and subtitle choices
            // survive rebuilds caused by retries and configuration changes.
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            trackSelector?.setParameters(trackSelectorParameters)
            // Cleared so onTracksChanged sees the first track set of this player as new and can
            // warn again.
            lastTrackGroups = null


            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, drmSessionManager)

            // A new PlayerListener is attached to each new player, and the old one goes away with
            // the released player.
            player?.addListener(PlayerListener())
            player?.playWhenReady = true
            player?.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector))
            findViewById<PlayerView>(ViewIds.playerView)?.setPlayer(player)



            // Registering this activity as preparer routes the view's retry and play requests to
            // preparePlayback.
            findViewById<PlayerView>(ViewIds.playerView)?.setPlaybackPreparer(this)


            // One slot per URI in uris, which always holds exactly one entry here.
            val mediaSources = arrayOfNulls<MediaSource>(1)


            for (i in 0 until mediaSources.size) {
                mediaSources[i] = buildMediaSource(uris[i], "")
            }
            mediaSource = mediaSources[0]

            // With a saved window the player seeks first and prepare keeps that position
            // (resetPosition false); with -1 there is no seek and prepare resets to the default
            // position.
            val haveResumePosition = currentWindow != -1
            if (haveResumePosition) {
                player?.seekTo(currentWindow, playbackPosition)
            }
            // resetState is false, so the track selector state and manifest are not cleared when
            // the source is set.
            player?.prepare(mediaSource, !haveResumePosition, false)

        }

    }


    /**
     * Inner class so that it can read and write the activity's player, retry and resume state
     * directly.
     */
    private inner class PlayerListener : Player.EventListener {

        /**
         * Cases follow the inline labels: on ready the retry budget resets and any pending resume
         * seek runs; on buffering the spinner shows; on ended a live stream reconnects and other
         * content takes the settings-button path.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // ready
                3 -> {
                    retryCount = 0
                    findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                    try {
                        // Runs only on the first ready state after a rebuild. For example,
                        // releasePlayer stores 125000 ms, the new player becomes ready, and it
                        // seeks to 125000 while shouldResume returns to false.
                        if (player != null && shouldResume) {
                            shouldResume = false
                            val resumePositionMs: Long = (resumePosition).toLong()
                            player?.seekTo(resumePositionMs)
                        }
                    }catch (ex:Exception){
                        ex.printStackTrace()
                    }

                }
                // buffering
                2 -> findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.VISIBLE
                // ended
                4 -> {
                    // Live streams that end are treated as a failure, so they go through the same
                    // delayed reconnect and retry count as errors.
                    if (streamData?.streamType == "live") {
                        savePlayerState()
                        handlePlaybackError()
                    } else {
                        // For content that is not live, the position is saved and the settings
                        // button is clicked from code, which dispatches to onClick with that
                        // button's id.
                        seekPending = true
                        savePlayerState()
                        getSettingsButton()?.performClick()
                    }
                }

            }
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray
        ) {
            // Checks by reference, so a new track set warns once even when it has the same content
            // as the previous set.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // video renderer with unsupported tracks only
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        ToastHelper.INSTANCE.showAppToast(
                            getString(R.string.str00fa)
                        )
                    }
                    // audio renderer with unsupported tracks only
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        ToastHelper.INSTANCE.showAppToast(
                            getString(R.string.str00f9)
                        )
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        override fun onPlayerError(e: ExoPlaybackException) {
            // Errors are handled in three ways. A source-caused error clears the resume position
            // and re-prepares the player. An ffmpeg decoder error only warns and then re-prepares
            // it. Every other error goes through the delayed retry path and returns.
            // initializePlayer builds a new player only when player is null.
            if (isRetryStopped()) return
            if (hasSourceCause(e)) {
                resetPlaybackPosition()
            } else if (e.toString().contains(EXOPLAYER_DECODER_ERROR)) {
                ToastHelper.INSTANCE.showAppToast("Audio track issue found. Please change the audio track to none.")
            } else {
                savePlayerState()
                handlePlaybackError()
                return
            }
            // resetPosition equals hasSourceCause(e): on the source path the player restarts from
            // its default position, and on the decoder path it keeps its current position.
            player?.prepare(mediaSource, hasSourceCause(e), false)
        }

        /**
         * Saves the position only while the player holds an error, so a later rebuild can return
         * to the window and position reached at that point.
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
     * Tears the player down so that a later initializePlayer can build a new one. The live
     * position goes into resumePosition and shouldResume before the rewind, so the next player
     * seeks back to it when ready. Track choices and playback state are saved, then the player,
     * media source, track selector and any DRM session are released.
     */
    private fun releasePlayer() {
        player?.let { exoPlayer ->
            resumePosition = exoPlayer.currentPosition.toInt()
            shouldResume = true
            // The rewind happens before savePlayerState, so the saved playbackPosition reflects
            // the rewound player; the real resume point travels only in resumePosition.
            exoPlayer.seekTo(0)
            updateTrackSelectorParameters()
            savePlayerState()
            exoPlayer.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        // Runs even when no player exists, so a DRM session left from a failed setup is still
        // released.
        releaseDrmSession()
    }

    /**
     * Frees the FrameworkMediaDrm created in createDrmSessionManager and clears the field, so a
     * second call does nothing.
     */
    private fun releaseDrmSession() {
        drmSessionManager?.let { sessionManager ->
            sessionManager.release()
            drmSessionManager = null
        }
    }

    /**
     * Reconnect policy shared by player errors and ended live streams: each call either gives up
     * or schedules one rebuild after 3 seconds.
     */
    private fun handlePlaybackError() {
        // Once retryCount reaches maxRetries (5) the status text is shown and the player is
        // released without another attempt. For example, five failed reconnects count 1/5 through
        // 5/5 in the toasts, and the sixth failure ends here.
        if (retryCount >= maxRetries) {
            // Display error message and stop further retries
            showStatus(getString(R.string.str0215))
            releasePlayer() // Release the player
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        } else if (!isRetryStopped()) {
            // Attempt reconnect
            retryHandler?.postDelayed({
                // Checked again inside the delayed block because the stop flag may change during
                // the 3-second wait.
                if (!isRetryStopped()) {
                    retryCount++
                    ToastHelper.INSTANCE.showAppToast(getString(R.string.str020f) + " (" + retryCount + "/" + maxRetries + " )")
                    // Release must come before initialize, since initializePlayer does nothing
                    // while player is non-null.
                    releasePlayer()
                    initializePlayer()
                }
            }, 1000 * 3)
        }
    }

    // PlaybackPreparer implementation

    override fun preparePlayback() {
        // Called by the player view's retry or play request; it builds a player only when none
        // exists.
        initializePlayer()
    }

    /**
     * Only the first grant result is checked, matching the single storage permission requested in
     * initializePlayer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer()
        }
    }

    // OnClickListener methods

    override fun onClick(v: View) {
        // Ids match the views wired in onCreate: the aspect-ratio control, the track-selection
        // button, the forward button and the rewind button.
        when (v.id) {
            R.id.id00a2 -> {
                cycleResizeMode()
            }
            R.id.id00ab -> {
                TrackDialogsKt.showTrackTypeDialog(this, trackSelector, player)
            }

            R.id.id0170 -> {
                seekBy(true)
            }

            R.id.id0181 -> {
                seekBy(false)
            }
            else -> {}
        }
    }


    // Controller visibility listener

    override fun onVisibilityChange(visibility: Int) {
        // When the controls appear, focus goes to whichever of pause or play is showing, so remote
        // D-pad input starts on the active control.
        if (visibility == View.VISIBLE) {
            showSystemUi()
            // The pause button is visible while playing, so it takes focus then; otherwise the
            // play button does.
            if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else {
            hideSystemUi()
        }
    }

    /**
     * The same keys are first handled in dispatchKeyEvent, which passes them on to super and so to
     * this method; returning true here consumes the key-up.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Toggled once, on key-down in dispatchKeyEvent; the key-up is only consumed.
                return true
            }
            // Stop is handled in the same way as pause, through handlePauseKey.
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                handlePauseKey()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
                return true
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Runs after super.onPause and only while a player exists.
     */
    override fun onPause() {
        super.onPause()
        // Pausing the activity clicks the pause control, whether or not the controller is
        // showing. The position is then stored in resumePosition.
        if (player != null) findViewById<View>(R.id.id0178)?.performClick()
        player?.let {
            resumePosition = longToInt(it.currentPosition)
        }
    }

    /**
     * Shows the controls on every return to the foreground, which also moves focus through
     * onVisibilityChange.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<PlayerView>(ViewIds.playerView) != null) {
            findViewById<PlayerView>(ViewIds.playerView)?.showController()
        }

    }

    /**
     * Saves track choices, play-when-ready, window and position so that onCreate can restore them
     * on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        updateTrackSelectorParameters()
        savePlayerState()
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters)
        outState.putBoolean(KEY_AUTO_PLAY, autoPlay)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, playbackPosition)
    }

    /**
     * Runs before the focused view gets the key. Media keys are mapped first, then two shortcuts
     * follow while a player exists. A center or enter key-up with the controls hidden shows them
     * and consumes the key, and step or fast-forward and rewind key-downs click the forward or
     * rewind buttons. Any other key falls through to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Assumes the framework never passes a null event; a null here would throw before the try
        // block.
        val keycode = event!!.keyCode
        val down = event.action == KeyEvent.ACTION_DOWN
        when (keycode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> if (down) togglePlayPause()
            KeyEvent.KEYCODE_MEDIA_STOP -> handlePauseKey()
            KeyEvent.KEYCODE_MEDIA_PLAY -> handlePlayKey()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                handlePauseKey()
            }
        }
        try {
            player?.let {
                // Acts on key-up only, so the key-down still reaches the focused view normally.
                if (!findViewById<PlayerView>(ViewIds.playerView).isControllerVisible && !down && (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER)) {
                    if (player != null) {
                        if (!findViewById<PlayerView>(ViewIds.playerView).isControllerVisible) {
                            findViewById<PlayerView>(ViewIds.playerView).showController()
                            // Both buttons request focus in turn, and the second request decides
                            // which one ends up focused.
                            findViewById<ImageButton>(R.id.id0178).requestFocus()
                            findViewById<ImageButton>(R.id.id0179).requestFocus()
                        }
                    }
                    return true
                }
                // Forward and rewind act on key-down, and each press adds one 10-second step
                // through onClick and seekBy.
                if (down) {
                    if (keycode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD || keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        forwardButton?.performClick()
                        return true
                    } else if (keycode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keycode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        rewindButton?.performClick()
                        return true
                    }
                }
            }
        }catch (ex:Exception) {
            ex.printStackTrace()
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The first press with the controls hidden shows them and clicks pause while playing or play
     * while paused, so the press toggles playback; a press while the controls are visible only
     * hides them.
     */
    private fun togglePlayPause() {
        try {
            val player = this.player
            if (player != null) {
                if (findViewById<PlayerView>(ViewIds.playerView).isControllerVisible) {
                    findViewById<PlayerView>(ViewIds.playerView)?.hideController()
                } else {
                    findViewById<PlayerView>(ViewIds.playerView).showController()
                    val button: ImageButton
                    if (player.playWhenReady) {
                        findViewById<ImageButton>(R.id.id0178).requestFocus()
                        button = findViewById(R.id.id0178)
                    } else {
                        findViewById<ImageButton>(R.id.id0179).requestFocus()
                        button = findViewById(R.id.id0179)
                    }
                    button.performClick()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * With the controls visible this only hides them; otherwise it shows them, focuses the pause
     * button and clicks it.
     */
    private fun handlePauseKey() {
        try {
            if (player != null) {
                if (findViewById<PlayerView>(ViewIds.playerView) != null) {
                    if (findViewById<PlayerView>(ViewIds.playerView)!!.isControllerVisible) {
                        findViewById<PlayerView>(ViewIds.playerView)?.hideController()
                        return
                    }
                }
                findViewById<PlayerView>(ViewIds.playerView)?.showController()
                findViewById<View>(R.id.id0178).requestFocus()
                findViewById<View>(R.id.id0178).performClick()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same pattern as handlePauseKey, but it focuses and clicks the play button.
     */
    private fun handlePlayKey() {
        try {
            if (player != null) {
                if (findViewById<PlayerView>(ViewIds.playerView).isControllerVisible) {
                    findViewById<PlayerView>(ViewIds.playerView)?.hideController()
                } else {
                    findViewById<PlayerView>(ViewIds.playerView)?.showController()
                    findViewById<ImageButton>(R.id.id0179).requestFocus()
                    findViewById<ImageButton>(R.id.id0179).performClick()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Copies the live selector parameters so they outlive the selector, which releasePlayer
     * clears.
     */
    private fun updateTrackSelectorParameters() {
        trackSelector?.let {
            trackSelectorParameters = it.parameters
        }
    }

    /**
     * Records the window and position used as the resume point by initializePlayer and by the
     * saved instance state; with no player the previous values stay.
     */
    private fun savePlayerState() {
        player?.let { exoPlayer ->
            autoPlay = exoPlayer.playWhenReady
            currentWindow = player?.currentWindowIndex!!
            // Clamped at 0, so a negative content position is never stored as a resume point.
            playbackPosition = max(0L, exoPlayer.contentPosition)
        }
    }

    /**
     * Builds the DRM manager for a license server and stores the FrameworkMediaDrm in the field so
     * releaseDrmSession can free it later. UnsupportedDrmException from
     * FrameworkMediaDrm.newInstance reaches initializePlayer, which picks its error message from
     * the exception's reason.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(
        uuid: UUID, licenseUrl: String?, keyRequestPropertiesArray: Array<String>?, multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val dataSourceFactory = DownloadUtil.getInstance(this).getHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory)

        // The array is read as name, value pairs. For example, ["A","1","B","2","C"] loops with i
        // = 0 and 2, sets A=1 and B=2, and skips the unpaired "C".
        keyRequestPropertiesArray?.let {
            for (i in 0 until it.size - 1 step 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
            }
        }

        // Releases any earlier session before creating a new one, so only one FrameworkMediaDrm is
        // held at a time.
        releaseDrmSession()
        drmSessionManager = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(uuid, drmSessionManager, drmCallback, null, multiSession)
    }

    /**
     * The empty extension lets Util.inferContentType decide the type from the URI alone. Each
     * adaptive type's parser is limited to the stream keys the download tracker returns for that
     * URI, and plain files use the extractor source. Any other type throws.
     */
    private fun buildMediaSource(uri: Uri?, overrideExtension: String): MediaSource {
        return when (val type = Util.inferContentType(uri, overrideExtension)) {
            // DASH
            0 -> com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory)
                .setManifestParser(com.google.android.exoplayer2.offline.FilteringManifestParser(com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(), getOfflineStreamKeys(uri)))
                .createMediaSource(uri)

            // SmoothStreaming
            1 -> SsMediaSource.Factory(dataSourceFactory)
                .setManifestParser(com.google.android.exoplayer2.offline.FilteringManifestParser(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(), getOfflineStreamKeys(uri)))
                .createMediaSource(uri)

            // HLS
            2 -> com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                .setPlaylistParserFactory(com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri)))
                .createMediaSource(uri)

            // other
            3 -> com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    /**
     * Used to filter manifests and playlists for DASH, SmoothStreaming and HLS.
     */
    private fun getOfflineStreamKeys(uri: Uri?): List<com.google.android.exoplayer2.offline.StreamKey> {
        return DownloadUtil.getInstance(this).getDownloadTracker().getOfflineStreamKeys(uri)
    }

    private fun buildDataSourceFactory(): DataSource.Factory {
        return DownloadUtil.getInstance(this).getDataSourceFactory()
    }

    /**
     * Marks "no resume point": initializePlayer checks currentWindow against -1 and skips the
     * seek, and prepare then resets to the default position.
     */
    private fun resetPlaybackPosition() {
        autoPlay = true
        currentWindow = -1
        playbackPosition = -9223372036854775807L
    }

    // Control Seek Behaviour
    private var seekOffsetMs = 0
    /**
     * Shared with SeekRunnable, which uses it to hide the seek overlay 3 seconds after each seek.
     */
    private var mainHandler: Handler? = null
    private var seekHandler: Handler? = null
    private var rewindButton: ImageButton? = null
    private var forwardButton: ImageButton? = null

    /**
     * Returns the button that the ended-state branch clicks from code.
     */
    fun getSettingsButton(): ImageButton? {
        return settingsButton
    }

    private fun showSystemUi() {
        try {
            val decorView = findViewById<PlayerView>(ViewIds.playerView)
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun hideSystemUi() {
        try {
            if (findViewById<PlayerView>(ViewIds.playerView) != null) {
                val decorView = findViewById<PlayerView>(ViewIds.playerView)
                // Sticky immersive mode hides the status and navigation bars while the controls
                // are hidden; onVisibilityChange switches back to visible bars when they show.
                decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide the navigation bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Used when the retries run out; the status layout stays visible because nothing in this class
     * hides it again.
     */
    private fun showStatus(dataStatus: String) {

        findViewById<LinearLayout>(ViewIds.app_video_status)?.visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.app_video_status_text)?.text = dataStatus

    }

    /**
     * Sets only the custom title view in the layout, not the activity's window title.
     */
    private fun setTitle(title: String) {
        if (titleView != null) {
            titleView!!.text = title
        }
    }

    /**
     * Set when non-live content ends, before the settings button is clicked.
     */
    private var seekPending = false
    private var retryStopped = false

    /**
     * Checked before every retry and again inside the delayed reconnect block.
     */
    fun isRetryStopped(): Boolean {
        return retryStopped
    }

    fun getRetryCount(): Int {
        return retryCount
    }

    /**
     * Lets code outside the activity change the retry budget.
     */
    fun setRetryCount(value: Int) {
        retryCount = value
    }

    /**
     * Moves to the next resize mode, wrapping at the end, and applies it to the player view. It
     * shows a short overlay naming the mode and persists the index as the new default. The new
     * mode is returned even when the player view is missing and the overlay is skipped.
     */
    private fun cycleResizeMode(): Int {
        // Pre-increment, then modulo the five entries: index 3 becomes 4, and index 4 becomes 5 %
        // 5 = 0.
        resizeModeIndex = ++resizeModeIndex % resizeModes.size
        resizeMode = resizeModes[resizeModeIndex]
        // If we are here, we've had to set the resize mode. So let's show some information about
        // what the resize mode is.


        findViewById<PlayerView>(ViewIds.playerView)?.let {
            val aspectRatioLayout = findViewById<LinearLayout>(R.id.id0268)
            val aspectRatioText = findViewById<TextView>(R.id.id006c)

            // resizeMode is passed straight from resizeModes, so its values must be valid resize
            // modes for PlayerView.
            findViewById<PlayerView>(ViewIds.playerView)?.setResizeMode(resizeMode)

            when (resizeModeIndex) {
                0 -> {
                    aspectRatioText.text = getString(R.string.str010f)
                }

                1 -> {
                    aspectRatioText.text = getString(R.string.str0111)
                }

                2 -> {
                    aspectRatioText.text = getString(R.string.str0110)
                }

                3 -> {
                    aspectRatioText.text = getString(R.string.str010e)
                }

                4 -> {
                    aspectRatioText.text = getString(R.string.str0120)
                }
            }

            // Save the selected display mode as default
            PrefsStore.INSTANCE.setAspectRatio(resizeModeIndex)
            // The label stays visible for 3 seconds, until HideOverlayRunnable hides it again.
            aspectRatioLayout?.visibility = View.VISIBLE

            // Schedule a task to hide the layout after 3 seconds
            val handler = Handler()
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(HideOverlayRunnable(aspectRatioLayout), 3000) // 3000ms = 3 seconds
        }
        return resizeMode
    }

    /**
     * Static nested class holding only the layout it hides, not the activity.
     */
    private class HideOverlayRunnable(private val layout: LinearLayout?) : Runnable {
        override fun run() {
            // Hide the layout
            layout?.visibility = View.GONE
        }
    }

    /**
     * Applies the seek that seekBy accumulated; it reads the offset and handler from the activity
     * when it runs, not when it is created.
     */
    private class SeekRunnable(private val player: SimpleExoPlayer, private val activity: ExternalVideoPlayerActivity, forward: Boolean
    ) : Runnable {
        override fun run() {
            // The target is the current position plus the summed offset. For example, at 5000 ms
            // with an offset of -20000 the target is negative, so the player seeks to 0.
            val currentPosition: Long = player.currentPosition + activity.seekOffsetMs
            if (currentPosition > 0) {
                player.seekTo(player.currentPosition + activity.seekOffsetMs)
            } else {
                player.seekTo(0)
            }

            // The offset goes back to 0 after the seek, so the next press starts a new 10-second
            // batch.
            activity.seekOffsetMs = 0
            // Hide the overlay after a delay
            activity.mainHandler?.removeCallbacksAndMessages(null)
            // Any earlier hide is cancelled first, so the overlay always stays for 3 seconds after
            // the latest seek.
            activity.mainHandler?.postDelayed({
                val seekOverlayLayout = activity.findViewById<LinearLayout>(ViewIds.ll_seek_overlay)
                seekOverlayLayout?.visibility = View.GONE
            }, 3000)
        }
    }
    /**
     * Each press adds or subtracts 10 seconds and restarts a 1-second timer, so fast presses merge
     * into one seek. For example, three forward presses give 30000 ms and show "+30s", a single
     * rewind shows "-10s", and forward then back shows "0s". The seek runs only after the presses
     * stop for 1 second.
     */
    private fun seekBy(forward: Boolean) {
        try {
            // Does nothing without a player, so no offset builds up and no overlay shows.
            val player = this.player ?: return
            // Remove any existing callbacks from the seek handler to avoid multiple seeks
            seekHandler!!.removeCallbacksAndMessages(null)
            // Calculate the seek offset duration
            seekOffsetMs = if (forward) {
                seekOffsetMs + 10000
            } else {
                seekOffsetMs - 10000
            }

            // Show the accumulated offset in the overlay

            if (seekOffsetMs > 0) {
                val plusSeek = findViewById<TextView>(ViewIds.tv_seek_overlay)
                plusSeek?.text = "+${seekOffsetMs / 1000}s"
            } else {
                val plusSeek = findViewById<TextView>(ViewIds.tv_seek_overlay)
                plusSeek?.text = "${seekOffsetMs / 1000}s"
            }
            val seekOverlayLayout = findViewById<LinearLayout>(ViewIds.ll_seek_overlay)
            // Shown at once, with the text computed above; SeekRunnable hides it 3 seconds after
            // the seek.
            seekOverlayLayout?.visibility = View.VISIBLE

            // Schedule the seek operation after the delay

            seekHandler!!.postDelayed(SeekRunnable(player, this, forward), 1000)
        }

        catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Releases the player and DRM session, then drops pending reconnects so a queued retry cannot
     * build a new player after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        resumePosition = 0
        releasePlayer()
        retryHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Shared constants and one cookie manager per process; the manager is created and given its
     * policy once, when the class loads.
     */
    companion object {
        // Saved instance state keys.
        private const val KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters"
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        private const val KEY_AUTO_PLAY = "auto_play"

        // Activity extra keys.
        private const val DRM_SCHEME_EXTRA = "drm_scheme"
        private const val DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid"
        private const val DRM_LICENSE_URL = "drm_license_url"
        private const val DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties"
        private const val DRM_MULTI_SESSION = "drm_multi_session"
        private const val ABR_ALGORITHM_EXTRA = "abr_algorithm"
        private const val ABR_ALGORITHM_DEFAULT = "default"
        private const val ABR_ALGORITHM_RANDOM = "random"
        private const val EXOPLAYER_DECODER_ERROR =
            "com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException"

        // Resize modes the player view cycles through
        private val resizeModes = intArrayOf(0, 1, 2, 3, 4)

        /**
         * ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that set
         * them.
         */
        private var DEFAULT_COOKIE_MANAGER: CookieManager? = CookieManager()

        init {
            DEFAULT_COOKIE_MANAGER?.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        // True when a source error was caused by the given source exception type
        private fun hasSourceCause(error: ExoPlaybackException): Boolean {
            // Only source-type errors qualify; renderer and other error types always return false.
            if (error.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }

            // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth
            // still counts; a null source exception returns false.
            var cause: Throwable? = error.sourceException
            while (cause != null) {
                if (cause is com.google.android.exoplayer2.source.BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }

            return false
        }
    }

}
