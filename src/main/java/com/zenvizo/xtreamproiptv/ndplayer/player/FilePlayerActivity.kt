/*
 * Plays a list of local audio or video files with an ExoPlayer shown in a PlayerView, starting
 * from the entry named by the FileModel passed in the intent. onCreate wires the views, handlers
 * and position store, then initializeFromIntent picks the audio or video list and hands the start
 * index to playCurrentFile. For videos that have a stored position, playCurrentFile shows a resume
 * dialog first and builds the player only from its callback. The fields currentItemIndex,
 * cacheContentId, resumePosition and shouldSeekOnReady connect the steps: releasePlayer records
 * the position before the player is freed, and the listener performs a single seek once the player
 * reaches its ready state. The previous and next buttons release the player, move the index with
 * wraparound and play again, and the end of a file clicks next.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.p2p.meuapp.R.id as ViewIds
import app.media.player.common.callbacks.ResumeDialogCallback
import app.media.player.common.storage.PlaybackPositionStore
import app.media.player.files.prefs.Preferences as PlayerPreferences
import app.media.player.common.utils.DialogUtils
import app.media.player.files.util.cache.AudioIndex as AudioListHolder
import app.media.player.files.util.cache.VideoIndex as VideoListHolder

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.upstream.HttpDataSource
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
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.player.DownloadUtil
import com.zenvizo.xtreamproiptv.player.TrackDialogsKt
import com.zenvizo.xtreamproiptv.utils.ToastHelper

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

class FilePlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Mode currently applied to the PlayerView; cycleResizeMode replaces it with the entry that
     * follows in RESIZE_MODES.
     */
    private var resizeMode: Int = RESIZE_MODES[0]

    private var mediaSource: MediaSource? = null

    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Survives player rebuilds and saved state: saveTrackParameters copies it from the live
     * selector, and initializePlayer applies it to each new selector.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last group array seen by onTracksChanged, compared by reference so the support toasts appear
     * once per new set; initializePlayer resets it to null for each new player.
     */
    private var lastTrackGroups: TrackGroupArray? = null

    /**
     * Set when a video finishes and its stored position is removed, so releasePlayer does not
     * write that position back; playCurrentFile clears it for each new file.
     */
    private var resumeRequested: Boolean = false
    /**
     * One-shot flag: the listener seeks to resumePosition on the next ready state and then clears
     * it.
     */
    private var shouldSeekOnReady: Boolean = false
    private var autoPlay: Boolean = false
    /**
     * windowIndex, playbackPosition and autoPlay are a snapshot taken by updatePlaybackFlags and
     * written to the saved state; a windowIndex of -1 means initializePlayer prepares without
     * seeking first.
     */
    private var windowIndex: Int = 0
    private var playbackPosition: Long = 0
    /**
     * Net seek in milliseconds built up by repeated presses; reset to 0 once it is applied.
     */
    private var seekOffset: Int = 0
    /**
     * Target in ms for the ready-state seek. It comes from the dialog choice or from
     * releasePlayer, and next and previous set it to 0 before playing.
     */
    private var resumePosition: Long = 0
    /**
     * File URI of the current entry; initializePlayer plays it in place of the intent's data URI.
     */
    private var contentUri: Uri? = null

    /**
     * seekHandler delays the accumulated seek and uiHandler hides the seek overlay afterwards;
     * each one cancels only its own pending work.
     */
    private var uiHandler: Handler? = null
    private var seekHandler: Handler? = null

    /**
     * List walked by currentItemIndex, taken from the audio or video index singleton; it can be
     * null or empty, and playFileByName then backs out.
     */
    private var fileList: List<FileModel>? = null

    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    private var currentFile: FileModel? = null
    /**
     * Compared against "type_video" and "type_audio"; only the video value turns on orientation
     * locking, the resume dialog, position storage and pause on onPause. It is set once from the
     * intent's model and navigation does not change it.
     */
    private var contentType = "type_video"

    /**
     * Id of the current entry, used as the key into PlaybackPositionStore and to find the start
     * index.
     */
    private var cacheContentId: String? = "0"

    private var appContext: Context? = null
    private var playbackPositionStore: PlaybackPositionStore? = null

    private var resizeModeIndex: Int = 0
    private var previousButton: ImageButton? = null
    var nextButton: ImageButton? = null
        private set
    private var titleView: TextView? = null
    private var playPauseButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var progressBar: ProgressBar? = null
    private var seekTimeView: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var settingsButton: ImageButton? = null
    private var seekPreviousButton: ImageButton? = null
    private var seekNextButton: ImageButton? = null
    /**
     * Index into fileList of the entry playing now; selectNext and selectPrevious wrap it at both
     * ends.
     */
    private var currentItemIndex: Int = 0

    /**
     * FrameworkMediaDrm created by createDrmSessionManager; releaseDrmSessionManager frees it and
     * sets the field back to null.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null
    private var playerView: PlayerView? = null

    /**
     * The views, handlers and position store must all exist before initializeFromIntent runs,
     * because starting playback sets the title, reads the store and attaches the player to
     * playerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(1024, 1024)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout0024)
        appContext = this

        playerView = findViewById(R.id.id036f)
        progressBar = findViewById(R.id.id0376)
        seekTimeView = findViewById(R.id.id04d1)
        val videoSizeView = findViewById<TextView>(R.id.id0076)
        val infoLayout = findViewById<LinearLayout>(R.id.id0075)
        progressLayout = findViewById(R.id.id02ab)
        playbackPositionStore = PlaybackPositionStore(this)
        mediaDataSourceFactory = createDataSourceFactory()
        // CookieHandler's default is process wide; it is replaced only when it is not already the
        // shared manager, so recreating the activity keeps the same instance.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // The saved index makes cycleResizeMode continue from the last mode chosen, though the
        // mode itself is applied only on the next cycle.
        resizeModeIndex = PlayerPreferences.getResizeModeIndex()
        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()
        // After recreation the track parameters and the position snapshot come back from the
        // bundle; on a fresh start the parameters are defaults and resetPlayerState marks that
        // there is no resume position.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable<DefaultTrackSelector.Parameters>(KEY_TRACK_SELECTOR_PARAMETERS)
            autoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            windowIndex = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetPlayerState()
        }
        playPauseButton = findViewById(R.id.id0178)
        pauseButton = findViewById(R.id.id0179)
        previousButton = findViewById(R.id.id017c)
        seekPreviousButton = findViewById(R.id.id0181)
        seekNextButton = findViewById(R.id.id0170)
        nextButton = findViewById(R.id.id0176)
        titleView = findViewById(R.id.id0187)
        val bitRateView = findViewById<TextView>(R.id.id0165)
        val hdIndicator = findViewById<TextView>(R.id.id0166)
        val loadingBar = findViewById<ProgressBar>(R.id.id037a)
        findViewById<View>(R.id.id00a2).setOnClickListener(this)
        settingsButton = findViewById(R.id.id00ab)
        settingsButton?.setOnClickListener(this)
        previousButton?.setOnClickListener(this)
        seekPreviousButton?.setOnClickListener(this)
        seekNextButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        seekHandler = Handler()
        uiHandler = Handler()
        Handler()
        Handler()
        // Runs last because playFileByName can start the player at once.
        initializeFromIntent()
    }

    /**
     * releasePlayer overwrites resumePosition with the player's current position when a player
     * exists, and stores a video's position before the player is freed.
     */
    override fun onDestroy() {
        super.onDestroy()
        resumePosition = 0
        releasePlayer()
    }

    /**
     * Without a "model" extra the activity backs out. The model's type chooses contentType (video
     * when null) and which index supplies the list: "type_audio" uses the audio list, and any
     * other type, null included, uses the video list.
     */
    private fun initializeFromIntent() {
        val fileModel = intent.getParcelableExtra<FileModel>("model")
        currentFile = fileModel

        if (fileModel != null) {
            cacheContentId = fileModel.id
            contentType = fileModel.type ?: "type_video"
            val service =
                com.google.android.exoplayer2.ui.q.a.b()
            service.a(contentType)
            val intent = intent
            intent.action
            Handler()
            fileList = ArrayList()
            // When the index singleton or its list is null, fileList becomes null and
            // playFileByName backs out.
            fileList = if (currentFile!!.type == "type_audio") {
                AudioListHolder.getInstance()?.getFiles()
            } else {
                VideoListHolder.getInstance()?.getFiles()
            }

            // The model's id, not the model itself, selects the start entry; an id that is not in
            // the list falls back to index 0.
            playFileByName(cacheContentId)
        } else
            onBackPressed()
    }

    /**
     * Hides the backdrop, then shows it again only when the file holds an embedded picture that
     * decodes to a bitmap. A null or empty path leaves the backdrop as it was.
     */
    private fun showAudioArtwork(path: String?): Unit {
        if (path != null && !path.isEmpty()) {

            val backdropLayout = findCachedView(ViewIds.rl_backdrop) as RelativeLayout?
            backdropLayout?.visibility = View.GONE

            val mediaDataRetriever = MediaMetadataRetriever()
            mediaDataRetriever.setDataSource(path)

            val image = mediaDataRetriever.embeddedPicture
            // Released before decoding because only the picture bytes are needed from here on.
            mediaDataRetriever.release()
            if ((image != null)) {
                val backgroundBitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
                if (backgroundBitmap != null) {

                    val backdropLayout = findCachedView(ViewIds.rl_backdrop) as RelativeLayout?
                    backdropLayout?.visibility = View.VISIBLE
                    val bac = findCachedView(ViewIds.iv_backdrop) as ImageView?
                    bac?.setImageBitmap(backgroundBitmap)
                }
            }
        }
    }

    private fun setTitleText(title: String?) {
        this.titleView?.setText(title)
    }

    /**
     * A null or empty list backs out; otherwise the index of the matching id becomes current and
     * is played.
     */
    private fun playFileByName(name: String?) {

        if (fileList == null || fileList?.isEmpty() == true) {
            onBackPressed()

            return
        }

        currentItemIndex = indexOfFile(name)
        playCurrentFile()
    }

    /**
     * Ids are compared ignoring case and the first match wins, so "ABC" finds "abc". When nothing
     * matches, the result is 0, so the first entry plays.
     */
    private fun indexOfFile(name: String?): Int {
        for (i in 0 until fileList!!.size) {
            if (fileList!![i].id.equals(name, true)) {
                return i
            }
        }

        return 0
    }

    /**
     * Makes the entry at currentItemIndex current and sets the title. A video is probed for its
     * size to lock orientation, and any other type gets artwork instead. A video with a stored
     * position defers initializePlayer to the resume dialog; anything else starts at once. Any
     * exception is printed and no player is built.
     */
    private fun playCurrentFile(): Unit {
        try {
            // Cleared so that releasePlayer will store the position of this new file.
            resumeRequested = false
            if (fileList == null || fileList?.isEmpty() == true) return

            currentFile = fileList!![currentItemIndex]
            cacheContentId = fileList!![currentItemIndex].id
            val name = fileList!![currentItemIndex].title
            var filename = fileList!![currentItemIndex].path
            if (filename == null) filename = ""
            setTitleText(name)

            if (contentType == "type_video") {
                // prepare() is synchronous here and used only to read the frame size. For example,
                // 1080x1920 gives height > width and portrait, while 1920x1080 or a square frame
                // gives sensor landscape.
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(filename)
                mediaPlayer.prepare()
                val width = mediaPlayer.videoWidth
                val height = mediaPlayer.videoHeight
                mediaPlayer.release()

                requestedOrientation =
                    if (height > width) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                showAudioArtwork(filename)
            }
            val fileModel = currentFile
            contentUri = Uri.fromFile(fileModel?.file)
            if (contentType == "type_video") {
                // Only videos with an entry under cacheContentId ask; the controller is hidden so
                // it does not cover the dialog.
                if (playbackPositionStore!!.hasPosition(cacheContentId!!)) {
                    playerView?.hideController()

                    // Ask whether to start over, resume from the stored position or leave
                    DialogUtils.showResumeDialog(this, name, object : ResumeDialogCallback {
                        override fun onOptionSelected(resumeType: Int) {
                            // 1 restarts from 0 and 2 reads the stored position, and both set
                            // shouldSeekOnReady so the listener seeks once the player is ready. 3
                            // backs out, and any other value returns without building a player.
                            when (resumeType) {
                                1 -> {
                                    resumePosition = 0
                                    shouldSeekOnReady = true
                                }
                                2 -> {
                                    // Recreates the store when it is null before reading from it.
                                    if (playbackPositionStore == null) {
                                        playbackPositionStore = PlaybackPositionStore(this@FilePlayerActivity)
                                    }
                                    shouldSeekOnReady = true
                                    resumePosition = playbackPositionStore!!.getPosition(cacheContentId.toString())
                                }
                                3 -> {
                                    onBackPressed()
                                    return
                                }
                                else -> return
                            }

                            initializePlayer()
                        }
                    })
                    // Returning here leaves initializePlayer to the dialog callback, so the player
                    // is not built twice.
                    return
                }
            }
            initializePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSeekTick(duration: Int) {
    }

    fun handlePlaybackError(error: Boolean) {
    }

    /**
     * Called by the PlayerView through setPlaybackPreparer; initializePlayer does nothing while a
     * player still exists.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * When the controller appears, the system bars are shown and focus moves to whichever play or
     * pause button is visible, so key input lands on it. When the controller hides, the immersive
     * flags are applied again.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            showSystemUi()
            if (playPauseButton?.visibility == View.VISIBLE) {
                playPauseButton?.isFocusable = true
                playPauseButton?.requestFocus()
                playPauseButton?.requestFocusFromTouch()
            } else {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            }
        } else {
            hideSystemUi()
        }
    }

    /**
     * Attached to every player built in initializePlayer. It drives the loading spinner, the
     * one-shot resume seek, the track support warnings and the move to the next file when playback
     * ends.
     */
    private inner class PlayerEventListener : Player.EventListener {

        /**
         * The player is released only when the activity is already finishing or destroyed.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            if (isFinishing || isDestroyed) {
                handlePlaybackError(true)

                releasePlayer()
            }
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray
        ) {
            // Reference comparison, so the checks run only when a new group array arrives.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // Two renderer types are checked by numeric index; when either reports the
                    // compared support value, the toast with its own string resource is shown.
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

        /**
         * When a discontinuity arrives while the player holds an error, the saved window and
         * position snapshot is refreshed.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null && player?.playbackError != null) {
                updatePlaybackFlags()
            }
        }

        /**
         * Branches on the raw numeric playback state; other values do nothing.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            when (playbackState) {
                // The flag is cleared before seeking, so a later return to this state after the
                // seek does not seek again.
                3 -> {
                    onSeekTick(0)
                    progressBar?.visibility = View.GONE
                    try {
                        if (player != null && shouldSeekOnReady) {
                            shouldSeekOnReady = false
                            player?.seekTo(resumePosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                2 -> {
                    progressBar?.visibility = View.VISIBLE
                }
                // For a video, the stored position is dropped and resumeRequested is set, so
                // releasePlayer in the next-click path does not store it again. Clicking next then
                // wraps, so the last entry continues with index 0.
                4 -> {

                    if (contentType == "type_video" && playbackPositionStore!!.hasPosition(cacheContentId)) {

                        playbackPositionStore!!.removePosition(cacheContentId)
                        resumeRequested = true

                    }
                    nextButton?.performClick()
                }
            }
        }
    }

    /**
     * For a video that was not marked finished, it updates the stored position or, when there is
     * none, records lastPosition on the model and adds the file. It then snapshots the track
     * parameters and flags, frees the player and clears the references. DRM is released even when
     * there is no player.
     */
    private fun releasePlayer() {

        val p = player
        if (p != null) {
            // Next and previous set resumePosition back to 0 after this call, so with
            // shouldSeekOnReady still true the following file's ready-state seek goes to its
            // start.
            resumePosition = p.currentPosition
            shouldSeekOnReady = true
            if (!resumeRequested && contentType == "type_video") {
                if (playbackPositionStore!!.hasPosition(cacheContentId)) {
                    playbackPositionStore?.updatePosition(cacheContentId, p.currentPosition)
                } else {
                    currentFile?.lastPosition = player!!.currentPosition
                    playbackPositionStore?.addFile(currentFile)
                }
            }

            p.seekTo(0)

            saveTrackParameters()
            updatePlaybackFlags()

            p.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        releaseDrmSessionManager()
    }

    /**
     * Safe to call repeatedly, since the field is null after the first release.
     */
    private fun releaseDrmSessionManager() {
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
    }

    /**
     * Clears every system UI visibility flag on the player view, which brings the bars back.
     */
    private fun showSystemUi() {
        try {
            playerView?.setSystemUiVisibility(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves to the next mode modulo the table size and applies it. It then shows the matching
     * label, persists the index and shows the label's overlay, which hides after 3 s. For example,
     * index 4 becomes 5 and wraps to 0, so RESIZE_MODES[0] applies. Returns the mode applied.
     */
    private fun cycleResizeMode(): Int {

        resizeModeIndex++

        resizeMode = RESIZE_MODES[resizeModeIndex % RESIZE_MODES.size]
        resizeModeIndex %= RESIZE_MODES.size

        if (playerView != null) {
            val seekParent = findViewById<View>(R.id.id0268) as LinearLayout
            val view = findViewById<View>(R.id.id006c) as TextView

            playerView!!.setResizeMode(resizeMode)
            // Each index maps to its own label string; an index with no branch would keep the old
            // text.
            when (resizeModeIndex) {
                0 -> {
                    view.text = getString(R.string.str010f)
                }
                1 -> {
                    view.text = getString(R.string.str0111)
                }
                2 -> {
                    view.text = getString(R.string.str0110)
                }
                3 -> {
                    view.text = getString(R.string.str010e)
                }
                4 -> {
                    view.text = getString(R.string.str0120)
                }
            }
            // Persisted so the next onCreate starts cycling from this index.
            PlayerPreferences.setResizeModeIndex(resizeModeIndex)
            seekParent.visibility = View.VISIBLE
            val seekRunnable =
                Handler()
            seekRunnable.removeCallbacksAndMessages(null)
            seekRunnable.postDelayed({ seekParent.visibility = View.GONE }, 3000)

        }
        return resizeMode
    }

    /**
     * Only key code 82 is sent directly to onKeyDown or onKeyUp, chosen by the action value, and
     * its default dispatch is skipped. All other keys go through normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        val isDown = event.action == 0
        if (keyCode == 82) return if (isDown) onKeyDown(
            keyCode,
            event
        ) else onKeyUp(keyCode, event)
        return super.dispatchKeyEvent(event)
    }

    /**
     * Every key release that reaches here shows the controller, and the matching press hides it.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.showController()
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.hideController()
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Previous and next release the player first, which stores the video position. They then move
     * the index with wraparound, zero resumePosition and play the new entry. The two seek buttons
     * share seekBy, and the forward direction is the button with id0170.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.id00a2 -> cycleResizeMode()
            R.id.id00ab -> {
                TrackDialogsKt.showTrackTypeDialog(
                    this,
                    trackSelector,
                    player
                )
            }
            R.id.id017c -> {

                if (contentType == "type_audio") {
                    handleAudioContent()
                }

                releasePlayer()
                selectPrevious()
                resumePosition = 0
                playCurrentFile()
            }
            R.id.id0176 -> {

                if (contentType == "type_audio") {
                    handleAudioContent()
                }

                releasePlayer()
                selectNext()
                resumePosition = 0
                playCurrentFile()
            }
            R.id.id0170,

            R.id.id0181 -> seekBy(v.id == R.id.id0170)

        }
    }

    // Accumulates a 10 second step per press and applies it after a short pause
    private fun seekBy(forward: Boolean) {
        // Does nothing without a player. Removing pending callbacks cancels the previous delayed
        // seek, so quick presses merge into one. For example, three forward presses within a
        // second show "+30s" and seek 30000 ms once; one back press shows "-10s".
        try {
            val currentPlayer = player ?: return

            seekHandler!!.removeCallbacksAndMessages(null)
            seekOffset = if (forward) seekOffset + 10000 else seekOffset - 10000
            if (seekOffset > 0) {
                seekTimeView?.text = "+" + seekOffset / 1000 + "s"
            } else {
                seekTimeView?.text = (seekOffset / 1000).toString() + "s"
            }
            progressLayout?.visibility = View.VISIBLE
            seekHandler!!.postDelayed({
                // The target is clamped at 0: at 5000 ms with an offset of -10000, the sum is
                // -5000, so the seek goes to 0.
                if (currentPlayer.currentPosition + seekOffset > 0)
                    currentPlayer.seekTo(currentPlayer.currentPosition + seekOffset)
                else
                    currentPlayer.seekTo(0)
                seekOffset = 0

                // The overlay stays for 3 more seconds after the seek; a press in that window
                // starts a new offset.
                uiHandler?.removeCallbacksAndMessages(null)
                uiHandler?.postDelayed({
                    progressLayout?.visibility = View.GONE
                }, 3000)
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the controller: a visible controller is hidden, otherwise it is shown and the play
     * button gets focus and a click. This happens only while a player exists.
     */
    private fun showPlaybackControls() {
        try {
            if (player != null) {
                if (playerView != null) {
                    if (playerView!!.isControllerVisible) {
                        playerView?.hideController()
                        return
                    }
                }
                playerView?.showController()
                findViewById<View>(R.id.id0178).requestFocus()
                findViewById<View>(R.id.id0178).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets immersive sticky together with fullscreen and hidden navigation, so the bars stay
     * hidden and a swipe shows them only for a moment.
     */
    private fun hideSystemUi() {

        try {
            if (playerView != null) {
                playerView?.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The snapshot is refreshed from the live player before writing, and onCreate reads these four
     * keys back.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveTrackParameters()
        updatePlaybackFlags()
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters)
        outState.putBoolean(KEY_AUTO_PLAY, autoPlay)
        outState.putInt(KEY_WINDOW, windowIndex)
        outState.putLong(KEY_POSITION, playbackPosition)
    }

    /**
     * Does nothing without a player; the content position is clamped to at least 0 before it is
     * stored.
     */
    private fun updatePlaybackFlags() {
        if (player == null) return
        autoPlay = player!!.playWhenReady
        windowIndex = player!!.currentWindowIndex
        playbackPosition = Math.max(0, player!!.contentPosition)
    }

    /**
     * Focuses the visible play or pause button and shows the controller, so key navigation starts
     * on playback.
     */
    override fun onResume() {
        super.onResume()
        if (contentType == "type_audio") {
            handleAudioContent()
        }
        if (playPauseButton?.visibility == View.VISIBLE) {
            playPauseButton?.isFocusable = true
            playPauseButton?.requestFocus()
            playPauseButton?.requestFocusFromTouch()
        } else {
            pauseButton?.isFocusable = true
            pauseButton?.requestFocus()
            pauseButton?.requestFocusFromTouch()
        }
        playerView?.showController()
    }

    /**
     * initializePlayer returns early while it asks for storage access. Whatever the request code,
     * a granted first result retries it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer()
        }
    }

    /**
     * Steps forward and wraps at the end: with 3 files, index 0 becomes 1 and index 2 becomes 0.
     */
    private fun selectNext(): Unit {
        var index = currentItemIndex

        if (index == fileList!!.size - 1) {
            index = 0
        } else {
            index += 1
        }
        currentItemIndex = index
    }

    private fun selectPrevious(): Unit {
        // One step back; the first file wraps to the last.
        if (currentItemIndex == 0) {
            // With 3 files, index 0 becomes 2.
            currentItemIndex = fileList!!.size - 1
            return
        }

        currentItemIndex -= 1
    }

    override fun onPause() {
        super.onPause()
        // Pausing with a video clicks the pause control, whether or not the controller is showing.
        if (contentType == "type_video" && player != null)
            findViewById<View>(R.id.id0178)?.performClick()
    }

    /**
     * Only builds a player when none exists. It records the current file id and folder in
     * preferences, checks cleartext and storage access, and sets up optional DRM from intent
     * extras. It then picks a track selection factory, builds the selector and player with
     * playWhenReady on, attaches them to the view, and prepares the source for contentUri.
     */
    private fun initializePlayer() {
        if (player == null) {
            val intent = intent
            intent.action
            // The array is sized from the intent's data URI, but its one slot is then replaced by
            // contentUri, so only the current list entry is played.
            val uris = arrayOf(intent.data)
            uris[0] = contentUri

            PlayerPreferences.setCurrentFileId(cacheContentId)
            PlayerPreferences.setCurrentFolder(currentFile?.folderName)

            // A blocked URI shows a toast and returns without a player.
            if (!Util.checkCleartextTrafficPermitted(*uris)) {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str00ec))
                return
            }
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
                return
            }

            var sessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
            // DRM is set up only when a scheme extra is present, and a missing session manager
            // shows a toast and finishes. SDK below 18 uses one message, and an unresolved UUID
            // keeps the default one. An UnsupportedDrmException keeps the default only for an
            // unsupported scheme, and any other reason switches the message.
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                val drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA)
                val drmKeyRequestProperties =
                    intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA)
                val multiSession =
                    intent.getBooleanExtra(DRM_MULTI_SESSION_EXTRA, false)
                var drmSchemeStringId = R.string.str00ef
                if (Util.SDK_INT < 18) {
                    drmSchemeStringId = R.string.str00ed
                } else {
                    try {
                        val drmSchemeUuid: UUID? =
                            Util.getDrmUuid(intent.getStringExtra(if (intent.hasExtra(DRM_SCHEME_EXTRA)) DRM_SCHEME_EXTRA else DRM_SCHEME_UUID_EXTRA))

                        if (drmSchemeUuid != null) {
                            sessionManager =
                                createDrmSessionManager(
                                    drmSchemeUuid,
                                    drmLicenseUrl!!,
                                    keyRequestPropertiesArray = drmKeyRequestProperties,
                                    multiSession = multiSession
                                )
                            drmSchemeStringId = R.string.str00ee
                        }
                    } catch (e: UnsupportedDrmException) {
                        if (e.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            drmSchemeStringId = R.string.str00ee
                        }
                    }
                }

                if (sessionManager == null) {
                    ToastHelper.INSTANCE.showAppToast(getString(drmSchemeStringId))
                    finish()
                    return
                }
            }

            val adaptiveTrackSelectionFactory: com.google.android.exoplayer2.trackselection.TrackSelection.Factory
            val abrAlgorithm: String? = intent.getStringExtra("abr_algorithm")

            // Null or "default" selects adaptive selection, and "random" selects random selection.
            // Any other value shows a toast and finishes the activity.
            if (abrAlgorithm != null && "default" != abrAlgorithm) {
                if ("random" == abrAlgorithm) {
                    adaptiveTrackSelectionFactory =
                        com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory()
                } else {
                    ToastHelper.INSTANCE.showAppToast(getString(R.string.str00f8))
                    finish()
                    return
                }
            } else {
                adaptiveTrackSelectionFactory =
                    com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
            }
            val renderersFactory: DefaultRenderersFactory =
                DefaultRenderersFactory(
                    this,
                    EXTENSION_RENDERER_MODE
                )
            trackSelector =
                DefaultTrackSelector(adaptiveTrackSelectionFactory)
            trackSelector?.setParameters(trackSelectorParameters)
            // Reset so the first onTracksChanged of the new player runs the support checks.
            lastTrackGroups = null
            player =
                com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(
                    this,
                    renderersFactory,
                    trackSelector, sessionManager
                )
            player?.addListener(PlayerEventListener())
            player?.playWhenReady = true
            player?.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector))

            playerView?.setPlayer(player)
            playerView?.setPlaybackPreparer(this)
            val mediaSource = arrayOfNulls<MediaSource>(uris.size)
            for (i in uris.indices) {
                // An empty extension leaves content type inference to the URI alone.
                val extra: String = ""
                mediaSource[i] = createMediaSource(uris[i], extra)
            }

            this.mediaSource = mediaSource[0]

            // windowIndex -1, from resetPlayerState, prepares with the position reset. A restored
            // index seeks to the saved position first and asks prepare to keep it.
            val haveResumePosition = windowIndex != -1
            if (haveResumePosition) {
                player?.seekTo(windowIndex, playbackPosition)
            }
            player?.prepare(this.mediaSource, !haveResumePosition, false)
        }

    }

    /**
     * Infers the content type from the URI and extension and maps 0 to DASH, 1 to SmoothStreaming,
     * 2 to HLS and 3 to a progressive extractor source. The first three are given the download
     * tracker's offline stream keys, and any other type throws IllegalStateException.
     */
    private fun createMediaSource(uri: Uri, extension: String): MediaSource {

        val type: Int = Util.inferContentType(uri, extension)
        return when (type) {
            0 -> {
                val factory = com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(mediaDataSourceFactory)
                factory.setManifestParser(
                    com.google.android.exoplayer2.offline.FilteringManifestParser(
                        com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(),
                        getOfflineStreamKeys(uri)
                    )
                )
                factory.createMediaSource(uri)
            }
            1 -> {
                val factory = SsMediaSource.Factory(mediaDataSourceFactory)
                factory.setManifestParser(
                    com.google.android.exoplayer2.offline.FilteringManifestParser(
                        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(),
                        getOfflineStreamKeys(uri)
                    )
                )
                factory.createMediaSource(uri)
            }
            2 -> {
                val factory = com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mediaDataSourceFactory)
                factory.setPlaylistParserFactory(
                    com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory(
                        getOfflineStreamKeys(uri)
                    )
                )
                factory.createMediaSource(uri)
            }
            3 ->
                com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: " + type)
        }
    }

    /**
     * Builds a license callback on the license URL using the shared HTTP data source factory. Key
     * request properties are read in pairs: [k1, v1, k2, v2] sets two properties, and a trailing
     * odd element is ignored. Any earlier FrameworkMediaDrm is released before a new one is
     * created, and the exception from newInstance reaches initializePlayer's catch.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {

        val httpDataSourceFactory: HttpDataSource.Factory =
            DownloadUtil.getInstance(appContext)
                .getHttpDataSourceFactory()

        val drmCallback = HttpMediaDrmCallback(
            licenseUrl,
            httpDataSourceFactory
        )
        if (keyRequestPropertiesArray != null) {
            for (i in 0 until keyRequestPropertiesArray.size - 1 step 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
            }
        }

        releaseDrmSessionManager()
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        drmSessionManager = mediaDrm

        return DefaultDrmSessionManager<FrameworkMediaCrypto>(
            uuid,
            mediaDrm,
            drmCallback,
            null,
            multiSession
        )
    }

    /**
     * Stream keys the download tracker holds for this URI, passed to the manifest and playlist
     * parsers.
     */
    private fun getOfflineStreamKeys(uri: Uri): List<com.google.android.exoplayer2.offline.StreamKey> {

        return DownloadUtil.getInstance(appContext).downloadTracker.getOfflineStreamKeys(uri)
    }

    /**
     * Data sources for every media source come from the shared download helper's factory.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return DownloadUtil.getInstance(this).getDataSourceFactory()
    }

    /**
     * Copies the live selector's parameters so the next player or saved state reuses them; it does
     * nothing without a selector.
     */
    private fun saveTrackParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector!!.parameters
        }
    }

    /**
     * autoPlay on, and windowIndex -1 so initializePlayer treats the start as having no resume
     * position.
     */
    private fun resetPlayerState() {
        autoPlay = true
        windowIndex = -1
        playbackPosition = -9223372036854775807L
    }

    private fun handleAudioContent() {
    }

    /**
     * Holds the intent extra names read by initializePlayer, the bundle keys shared by
     * onSaveInstanceState and onCreate, and one cookie manager for all instances.
     */
    companion object {

        private const val EXTENSION_RENDERER_MODE = 2

        private const val DRM_SCHEME_EXTRA = "drm_scheme"
        private const val DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid"
        private const val DRM_MULTI_SESSION_EXTRA = "drm_multi_session"
        private const val DRM_LICENSE_URL_EXTRA = "drm_license_url"
        private const val DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties"

        private const val KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters"
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        private const val KEY_AUTO_PLAY = "auto_play"

        private val cookieManager = CookieManager()

        /**
         * The five values are passed straight to setResizeMode, in the order cycleResizeMode walks
         * them.
         */
        private val RESIZE_MODES = intArrayOf(0, 1, 2, 3, 4)

        /**
         * Runs once for the class, so every instance gets the same policy, which accepts cookies
         * only from the original server.
         */
        init {
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

    }

    /**
     * Created lazily on the first lookup and kept for the activity's lifetime.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Each id is looked up with findViewById once and then served from the map. A null result is
     * stored as well, but because the null check fails it is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
