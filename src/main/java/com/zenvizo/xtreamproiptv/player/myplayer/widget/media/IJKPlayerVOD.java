/*
 * Plays a URI through an IJK media player inside a FrameLayout, draws it on a swappable render
 * view, and drives an activity-owned control overlay, seek bar, gesture indicators and track
 * picker. A caller first calls bindViews to supply the activity and controls, then setVideoUri.
 * openVideo builds and prepares the player once both a URI and a render surface exist. The
 * player's prepared, info and error callbacks move playState and feed handleStateChange, which
 * updates the overlay, restores saved track choices and schedules reconnect attempts. A
 * main-looper handler runs the progress refresh loop, overlay auto-hide and indicator hiding,
 * while vertical drags change volume or window brightness and PrefsStore supplies decoder options,
 * aspect ratio, subtitle size and remembered tracks.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.player.myplayer.services.MediaPlayerService;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import iptv.app.main.listeners.ControlsVisibilityListener;
import app.data.PrefsStore;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

/**
 * Implements MediaController.MediaPlayerControl so a standard controller can call start, pause,
 * seekTo and the position getters; those calls only reach the player once isInPlaybackState holds,
 * and before that they just record intent.
 */
public class IJKPlayerVOD extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * Each value equals its index, so the index toggleAspectRatio stores and the ratio it passes
     * to the render view are the same number, 0 to 5.
     */
    private static final int[] ASPECT_RATIOS = new int[]{0, 1, 2, 3, 4, 5};
    private String TAG = "IJKPlayerVOD";
    // settable by the client
    private Uri dataUri = null;
    private Map<String, String> headers;
    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    // playState is the player's current state,
    // targetState is the state that a method caller intends to reach.
    private int playState = STATE_IDLE;
    /**
     * Lets onPrepared and onSurfaceChanged start playback later when start() was called before the
     * player was ready, and keeps them from starting it after pause() was requested.
     */
    private int targetState = STATE_IDLE;
    // All the stuff we need for playing and showing a video
    private RenderView.RenderHolder renderHolder = null;
    /**
     * Last reported video size in pixels, 0 until the first size change or prepare; setRenderView
     * reapplies it to a newly installed render view.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample aspect ratio parts; setRenderView forwards them only when both are positive.
     */
    private int videoSarNum;
    private int videoSarDen;

    private View touchView;
    public TextView subtitleView;

    // Screen width used by the scroll gestures
    private int screenWidth;

    // settable by the client
    private IMediaPlayer mediaPlayer = null;
    private MediaControllerView mediaController;
    public boolean autoStart;
    // Channel state the live activity sets on each new channel and decoder switch.
    public boolean isLive;
    public boolean isCompleted;
    public boolean isPaused;
    public boolean decoderChanged;
    // Title view the activity shows on resume; this view has none of its own.
    public TextView titleView;
    /**
     * Read once at init from the background-play preference and exposed only through
     * isFeatureEnabled.
     */
    private boolean featureEnabled = false;
    private Context appContext;
    private boolean canPauseFlag = true;
    private boolean canSeekBackwardFlag = true;
    private boolean canSeekForwardFlag = true;
    private long prepareTime;
    private long seekCompleteTime;
    //Current Audio Manager
    private AudioManager audioManager;
    /**
     * Stream volume captured at the start of the current drag, -1 when no drag is in progress;
     * resetSeekAndOverlay sets it back to -1 when the finger lifts so every drag is measured from
     * the level it started at.
     */
    private int savedVolume = -1;
    private int maxVolume;

    private GestureDetector gestureDetector;
    private android.os.Handler aspectHandler;
    private ControlsVisibilityListener overlayCallback;
    private Activity activity;
    private boolean fullScreen;
    /**
     * Runs on the main looper and multiplexes four message codes: 1 refreshes progress and
     * reschedules itself, 2 hides the overlay, 3 applies a pending seek, 4 hides the volume and
     * brightness indicators.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For any source type but "live", the loop repeats every 300 ms only while the
                    // overlay is up and no seek-bar drag is active; once either stops, the chain
                    // ends and showController or onStopTrackingTouch must post a new 1.
                    if (!dataSourceType.equals("live")) {
                        updateProgress();
                        if (!seeking && controlsShowing) {
                            Message next = eventHandler.obtainMessage(1);
                            eventHandler.sendMessageDelayed(next, 300);
                            updatePlayPauseButton();
                        }
                    }
                    break;
                // Posted by showController with its timeout; hideOverlayNow(false) does nothing if
                // the overlay has already been hidden some other way.
                case 2:
                    hideOverlayNow(false);
                    break;
                case 3:
                    // Applies pendingSeekMs once and resets it to -1, so a second message 3 has no
                    // effect.
                    if (!dataSourceType.equals("live") && pendingSeekMs >= 0) {
                        playerView.seekTo((int) pendingSeekMs);
                        pendingSeekMs = -1;
                    }
                    break;
                case 4:
                    // Sent 500 ms after a touch ends by resetSeekAndOverlay, so the volume and
                    // brightness readouts stay briefly visible after the gesture.
                    viewHelper.findView(R.id.id0078).hide();
                    viewHelper.findView(R.id.id0070).hide();
                    viewHelper.findView(R.id.id0280).hide();
                    break;
            }
        }
    };
    private Handler hideHandler;
    private int seekbarPosition;
    private ViewHelper viewHelper;
    /**
     * Position in ms that message 3 seeks to, -1 meaning nothing pending.
     */
    private long pendingSeekMs = -1;
    private IJKPlayerVOD playerView;
    private SeekBar seekBar;
    private TextView timeLabel;
    // Controller auto-hide timeout in ms
    private int controlTimeout = 7000;
    private int currentWindowIndex = 0;
    public int retryCount = 0;
    /**
     * Reconnect attempts allowed before handleStateChange gives up; retryCount counts them and
     * returns to 0 on playing, prepared or buffering end.
     */
    private int maxRetries = 5;
    /**
     * Window brightness captured at the start of the current drag, -1f when no drag is active.
     */
    private float brightness = -1f;
    private Boolean audioDisableAdded = false;
    private Boolean subtitleDisableAdded = false;
    private Boolean timedTextDisableAdded = false;
    private Boolean hasAudioTracks = false;
    private Boolean hasSubtitleTracks = false;
    private Boolean hasTimedTextTracks = false;
    public boolean muted;
    private boolean resumeOverlay = false;
    public boolean overlayShown;
    /**
     * When true, updateProgress takes its position from seekbarPosition and seeks the player there
     * on each refresh instead of reading the player's position.
     */
    private boolean seekByProgress = false;
    protected boolean seeking;
    protected boolean muteOnSeek;
    public boolean showUiEnabled;
    public boolean lockControls;
    public boolean muteEnabled;
    String dataSourceType;
    StringBuilder formatBuilder;
    Formatter timeFormatter;
    /**
     * The seek bar uses a 0 to 1000 scale (max set in openVideo) that maps linearly onto the
     * duration in ms.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) return;
            if (mediaPlayer == null) return;
            viewHelper.findView(R.id.id0075).hide();
            // Example: a 600000 ms video at progress 250 gives 600000 × 0.25 = 150000 ms.
            int newPosition = (int) (playerView.getDuration() * (progress * 1D / 1000));
            String time = formatTime(newPosition);
            // With muteOnSeek the player follows the thumb during the drag; otherwise it only
            // seeks when the drag ends, and the label keeps showing the player's actual position.
            if (muteOnSeek) {
                playerView.seekTo(newPosition);
            }
            timeLabel.setText(IJKPlayerVOD.this.formatTime(playerView.getCurrentPosition()) + "/"
                    + IJKPlayerVOD.this.formatTime(playerView.getDuration()));
        }

        // Pads hours to two digits, so 3723000 ms gives "01:02:03", whereas the outer formatTime
        // writes "1:02:03".
        private String formatTime(long millisecond) {
            int seconds = (int) (millisecond / 1000);
            int second = seconds % 60;
            int minute = seconds / 60 % 60;
            int hour = seconds / 3600;

            return (hour > 0) ? String.format("%02d:%02d:%02d", hour, minute, second)
                    : String.format("%02d:%02d", minute, second);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStartTrackingTouch()");
            seeking = true;
            // An hour-long timeout keeps the overlay up for the whole drag, and removing message 1
            // stops the refresh loop from moving the thumb under the finger.
            showController(3600000);
            eventHandler.removeMessages(1);
            if (muteOnSeek) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStopTrackingTouch()");
            if (mediaPlayer == null) return;
            // Recomputes the target from the final thumb position on the same 0 to 1000 scale as
            // onProgressChanged.
            int newPosition = (int) (playerView.getDuration() * (seekBar.getProgress() * 1D / 1000));
            playerView.seekTo(newPosition);
            Log.i(TAG, "seeked()");
            showController(controlTimeout);
            eventHandler.removeMessages(1);
            // Unmutes whether or not muteOnSeek was set, undoing the mute from
            // onStartTrackingTouch; the refresh loop restarts only after 1 s so the player can
            // report its new position first.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            eventHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Every constructor ends in init, which installs the render and subtitle views; bindViews must
     * still be called before any playback or overlay method.
     */
    public IJKPlayerVOD(Context context) {
        super(context);
        init(context);
    }

    public IJKPlayerVOD(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IJKPlayerVOD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public IJKPlayerVOD(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Null or empty language codes appear as "und" in the track list.
     */
    private String languageOrUnknown(String language) {
        return TextUtils.isEmpty(language) ? "und" : language;
    }

    /**
     * Sets the activity window brightness to the level captured when the drag began plus percent,
     * clamped to 0.01 to 1.0 so the screen never goes fully dark. Example: no window override, so
     * the start is 0.5; a drag upward by a quarter of the view height gives 0.75 and the label
     * "75%". Nothing happens before bindViews supplies an activity.
     */
    private void adjustBrightness(float percent) {
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The starting level is read only on the first scroll event of a drag; a zero or
            // negative window value falls back to 0.5.
            if (brightness < 0) {
                this.brightness = window.getAttributes().screenBrightness;
                if (brightness <= 0.00f) {
                    brightness = 0.5f;
                } else if (brightness < 0.01f) {
                    brightness = 0.01f;
                }
            }
            Log.d(IJKPlayerVOD.class.getSimpleName(), "brightness:" + brightness + ",percent:" + percent);

            viewHelper.findView(R.id.id0078).hide();
            viewHelper.findView(R.id.id0070).show();

            params.screenBrightness = brightness + percent;
            if (params.screenBrightness > 1.0f) {
                params.screenBrightness = 1.0f;
            } else if (params.screenBrightness < 0.01f) {
                params.screenBrightness = 0.01f;
            }
            viewHelper.findView(R.id.id006f).setText2((int) (params.screenBrightness * 100) + "%");
            window.setAttributes(params);
        }
    }

    /**
     * Keeps the application context, which openVideo, releasePlayer and stopPlayback use for audio
     * focus and createPlayer uses for the user agent string.
     */
    private void init(Context context) {
        appContext = context.getApplicationContext();
        // The service's player is read before the render view exists, so onSurfaceCreated can
        // attach that player instead of calling openVideo.
        initPlayer();
        initRender();
        videoWidth = 0;
        videoHeight = 0;

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playState = STATE_IDLE;
        targetState = STATE_IDLE;

        // Added after the render view, so the FrameLayout draws subtitles above the video, pinned
        // to the bottom with a 40 px margin.
        subtitleView = new TextView(context);
        try {
            // A failure while reading or converting the preference is printed and leaves the
            // TextView's default size.
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtilsKt.integerToFloat(PrefsStore.INSTANCE.getSubtitleFontSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        subtitleView.setTextColor(context.getResources().getColor(R.color.color01a2));
        subtitleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(0, 0, 0, 40);
        addView(subtitleView, params);
    }

    /**
     * With no holder the player is detached from any display; otherwise the holder binds the
     * player to its surface.
     */
    private void attachRender(IMediaPlayer player, RenderView.RenderHolder surfaceHolder) {
        if (player == null)
            return;
        if (surfaceHolder == null) {
            player.setDisplay(null);
        } else {
            surfaceHolder.bindPlayer(player);
        }
    }

    /**
     * Sets STREAM_MUSIC to the volume captured at drag start plus percent of the maximum, clamped
     * to 0..maxVolume. Example: maxVolume 15, start volume 5, percent 0.25 gives (int) 3.75 = 3,
     * so 8, shown as 53%. A result of 0 shows "off" with the alternate icon. Any exception is
     * printed and the volume stays as it was.
     */
    private void adjustVolume(float percent) {

        try {
            if (audioManager != null) {
                if (savedVolume == -1) {
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (savedVolume < 0) savedVolume = 0;
                }

                // Forces the control overlay away whenever the volume indicator is shown.
                hideOverlayNow(true);
                int gestureVolume = (int) (percent * maxVolume) + savedVolume;

                if (gestureVolume > maxVolume) {
                    gestureVolume = maxVolume;
                } else if (gestureVolume < 0) {
                    gestureVolume = 0;
                }

                // Update system volume and UI
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gestureVolume, 0);
                // The 1.0 factor makes the division floating point; integer division would give 0
                // for every volume below maximum.
                int volumePercent = (int) ((1.0 * gestureVolume / maxVolume) * 100);
                String volumeText = volumePercent == 0 ?
                        "off" :
                        volumePercent + "%";
                viewHelper.findView(R.id.id0079).setImage(volumePercent == 0 ? R.drawable.draw024c : R.drawable.draw024d);
                viewHelper.findView(R.id.id0070).hide();
                viewHelper.findView(R.id.id0078).show();
                viewHelper.findView(R.id.id0077).setText2(volumeText).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps view id04f5 for the message panel id0075 and writes the text into id0076; the prepared
     * and buffering-end paths of handleStateChange hide the panel again.
     */
    private void showMessage(String message) {
        viewHelper.findView(R.id.id04f5).hide();
        viewHelper.findView(R.id.id0075).show();
        viewHelper.findView(R.id.id0076).setText2(message);
    }

    /**
     * Maps a state or info code to overlay changes: STATE_ERROR schedules a reconnect or, after
     * maxRetries, shows a final message and stops; STATE_PREPARING shows id0072; STATE_PAUSED and
     * STATE_PLAYING swap the play and pause buttons; STATE_PREPARED restores saved tracks; 6
     * resets the retry count. Any other code returns without touching views.
     */
    private void handleStateChange(int i) {
        if (i == STATE_ERROR) {
            if (retryCount < maxRetries) {
                // Stores the position in PrefsStore before reconnecting; positions of 100 ms or
                // less are not stored.
                long currentPos = mediaPlayer.getCurrentPosition();
                if (currentPos > 100) PrefsStore.INSTANCE.setSeekTime(currentPos);
                // Each retry waits 3 s on hideHandler, and retryCount rises only when the runnable
                // runs. With maxRetries 5, counts 0 to 4 retry (raising it to 1 to 5) and the
                // error seen at 5 shows the final message, so five reconnects are attempted.
                // cancelDelayedHide removes a scheduled retry.
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        hideAllViews();
                        ToastHelper.INSTANCE.showToast(activity, activity.getResources().getString(R.string.str020f) + " (" + retryCount + "/" + maxRetries + ")");
                        // openVideo replaces the failed player and leaves it preparing, so start()
                        // only sets targetState and the prepared callback starts playback.
                        openVideo();
                        start();
                    }
                }, 3000);
            } else {
                hideAllViews();
                showMessage(activity.getResources().getString(R.string.str0262));
                stopPlayback();
            }
        } else if (i == STATE_PREPARING) {
            viewHelper.findView(R.id.id0072).show();
        } else if (i == STATE_PAUSED) {
            viewHelper.findView(R.id.exo_play).show();
            viewHelper.findView(R.id.exo_pause).hide();
            // Focus moves to the visible button only when fullScreen is set.
            if (fullScreen) {
                viewHelper.findView(R.id.exo_play).requestFocus2();
            }
            showController(controlTimeout);
        } else {
            if (i == STATE_PLAYING) {
                retryCount = 0;
                viewHelper.findView(R.id.exo_play).hide();
                viewHelper.findView(R.id.exo_pause).show();
                if (fullScreen) {
                    viewHelper.findView(R.id.exo_pause).requestFocus2();
                }
            } else {
                // 6 is the buffering-end code from internalInfoListener; after resetting retries
                // it shares the prepared path's hiding of the message panel and the id0072 view.
                if (i == 6) {
                    retryCount = 0;
                } else if (i == STATE_PREPARED) {
                    // Reads the selected track of types 1, 2 and 3, which ITrackInfo defines as
                    // video, audio and timed text. audioId holds type 1, subtitleId type 2 and
                    // timedId type 3, and each is compared below with the preference saved by the
                    // matching radio group in populateTrackOptions.
                    int audioId = TrackUtils.getSelectedTrack(mediaPlayer, 1);
                    int subtitleId = TrackUtils.getSelectedTrack(mediaPlayer, 2);
                    int timedId = TrackUtils.getSelectedTrack(mediaPlayer, 3);
                    // For type 3, a saved -1 passes the current type-3 id to selectAudioTrack,
                    // another differing id goes to selectSubtitleTrack, and a matching id changes
                    // nothing. With subtitles enabled, -2 leaves the player's choice; with them
                    // disabled and -2 saved, any selected type-3 track goes to selectAudioTrack.
                    int selectedSubtitleId = PrefsStore.INSTANCE.getSelectedSubtitleId();
                    if (PrefsStore.INSTANCE.isSubTitleEnable()) {
                        if (selectedSubtitleId != -2 && selectedSubtitleId != timedId) {
                            if (selectedSubtitleId == -1) {
                                selectAudioTrack(timedId);
                            } else {
                                selectSubtitleTrack(selectedSubtitleId);
                            }
                        }
                    } else if (selectedSubtitleId == -2) {
                        if (timedId != -1) {
                            selectAudioTrack(timedId);
                        }
                    } else if (selectedSubtitleId != timedId) {
                        if (selectedSubtitleId == -1) {
                            selectAudioTrack(timedId);
                        } else {
                            selectSubtitleTrack(selectedSubtitleId);
                        }
                    }
                    // Same rule for the saved audio id against the current type-2 track, with -2
                    // meaning nothing saved.
                    int displayedAudio = PrefsStore.INSTANCE.getSelectedAudioId();
                    if (displayedAudio != -2 && displayedAudio != subtitleId) {
                        if (displayedAudio == -1) {
                            selectAudioTrack(subtitleId);
                        } else {
                            selectSubtitleTrack(displayedAudio);
                        }
                    }
                    // Same rule again for the saved video id against the current type-1 track.
                    int displayedVideo = PrefsStore.INSTANCE.getSelectedVideoId();
                    if (displayedVideo != -2 && displayedVideo != audioId) {
                        if (displayedVideo == -1) {
                            selectAudioTrack(audioId);
                        } else {
                            selectSubtitleTrack(displayedVideo);
                        }
                    }
                    retryCount = 0;
                    showController(controlTimeout);
                    // Draws progress right away for non-live sources, on top of the message-1 tick
                    // that showController just posted.
                    if (!dataSourceType.equals("live")) {
                        updateProgress();
                    }
                } else {
                    return;
                }

                viewHelper.findView(R.id.id0075).hide();
                viewHelper.findView(R.id.id04f5).show();
                viewHelper.findView(R.id.exo_play).hide();
                viewHelper.findView(R.id.exo_pause).show();
            }

            viewHelper.findView(R.id.id0072).hide();
        }

    }

    /**
     * The shared Formatter appends to formatBuilder, so clearing the builder first keeps earlier
     * text out of each result. Example: 3723000 ms is 3723 s, giving "1:02:03"; 754000 ms gives
     * "12:34". formatBuilder is created in openVideo, so this can only run after the first
     * openVideo.
     */
    private String formatTime(int whichTime) {
        int totalSeconds = whichTime / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Wires the controller only when both a player and a controller exist, anchoring it to the
     * parent view when there is one and enabling it only in a playback state.
     */
    private void attachController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchor = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            mediaController.setAnchorView(anchor);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * Runs on each unconsumed ACTION_UP: clears the per-drag baselines so the next drag starts
     * from the current volume and brightness, runs any pending seek immediately, and restarts the
     * 500 ms timer that hides the indicators.
     */
    private void resetSeekAndOverlay() {
        savedVolume = -1;
        brightness = -1f;

        if (pendingSeekMs >= 0) {
            eventHandler.removeMessages(3);
            eventHandler.sendEmptyMessage(3);
        }

        eventHandler.removeMessages(4);
        eventHandler.sendEmptyMessageDelayed(4, 500);
    }

    /**
     * Used before a reconnect and on final failure; hides id0104, id0072 and the message panel,
     * notifies the overlay callback with false, and ends with controlsShowing false.
     */
    private void hideAllViews() {

        viewHelper.findView(R.id.id0104).hide();
        viewHelper.findView(R.id.id0072).hide();
        viewHelper.findView(R.id.id0075).hide();

        setControlsVisible(false);

        cancelAutoHide();
    }

    /**
     * The view starts with whatever player MediaPlayerService currently holds, which may be null,
     * and featureEnabled mirrors the background-play preference.
     */
    private void initPlayer() {
        featureEnabled = PrefsStore.INSTANCE.isEnableBackgroundPlay();
        MediaPlayerService.bind(getContext());
        mediaPlayer = MediaPlayerService.getPlayer();
    }

    private List<Integer> renderList = new ArrayList<>();
    private int renderListIndex = 0;
    private int renderType = 0;
    private RenderView renderView;

    /**
     * The list is cleared and refilled with the single entry 1, so renderType is 1 and setRender
     * installs DefaultRenderView; renderListIndex stays 0.
     */
    private void initRender() {
        renderList.clear();
        if (renderList.isEmpty()) {
            renderList.add(1);
        }

        renderType = renderList.get(renderListIndex);

        setRender(renderType);
    }

    /**
     * Error, idle and preparing players are neither queried nor commanded; prepared, playing,
     * paused and completed ones are.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                playState != STATE_ERROR &&
                playState != STATE_IDLE &&
                playState != STATE_PREPARING);
    }


    /**
     * Returns the position in ms, or 0 while dragging or when resumeOverlay uses this tick to hide
     * the overlay instead. Example: position 90000 of 600000 gives progress 1000 × 90000 / 600000
     * = 150; 1000L keeps the product in long so long videos cannot overflow int. Buffer percent 40
     * becomes secondary progress 400 on the same 0 to 1000 scale.
     */
    private int updateProgress() {
        if (seeking) {
            return 0;
        }
        if (resumeOverlay) {
            hideOverlayNow(true);
            resumeOverlay = false;
            return 0;
        }
        int position;
        // When seekByProgress is set, the position comes from the externally stored
        // seekbarPosition and the player is moved there.
        // Positions stay in milliseconds: they are divided by getDuration() and formatted as ms.
        if (playerView.getProgress()) {
            position = playerView.getCurrentPositionSeekbar();
            playerView.seekTo(position);
        } else {
            position = playerView.getCurrentPosition();
        }
        int duration = playerView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = playerView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        // Zero duration labels the stream "Live". Before preparation getDuration returns -1 and
        // the position is 0, so the label reads "00:00/00:00" because -1 / 1000 truncates to 0.
        if (duration == 0) {
            timeLabel.setText("Live");
        } else {
            timeLabel.setText(formatTime(position) + "/" + formatTime(duration));
        }
        return position;
    }

    /**
     * Toggles the MediaControllerView used by key handling, which is separate from the activity
     * overlay that showController drives.
     */
    private void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }

    }

    /**
     * Attaches to the activity view id006e, not this view, so touches there feed the gesture
     * detector; an ACTION_UP the detector does not consume ends the drag through
     * resetSeekAndOverlay. Each openVideo calls this again and replaces the listener.
     */
    private void setupTouchListener() {
        touchView = activity.findViewById(R.id.id006e);
        touchView.setClickable(true);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event != null) {
                    if (gestureDetector.onTouchEvent(event)) return true;
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        resetSeekAndOverlay();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Turns drags into volume changes (right half) or brightness changes (left half) and single
     * taps into overlay toggles; direction and side are fixed on the first scroll event after each
     * down.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean verticalScroll;
        private boolean rightSideScroll;
        private boolean scrollStarted;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consumes double taps without any action.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            scrollStarted = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 != null && e2 != null) {
                float x1 = e1.getX();
                float y = e1.getY() - e2.getY();
                float x2 = e2.getX();

                if (scrollStarted) {
                    // verticalScroll becomes true when the first movement is at least as
                    // horizontal as vertical; the adjustments below run only when it is false, so
                    // mostly vertical drags change levels and mostly sideways drags change
                    // nothing.
                    verticalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                    // Side is decided from where the drag started, against half of screenWidth
                    // read from the display metrics in openVideo.
                    rightSideScroll = x1 > (screenWidth * 0.5f);
                    scrollStarted = false;
                }

                if (!verticalScroll) {
                    // Upward distance from the touch-down point as a share of the view height,
                    // positive for upward drags and measured from drag start to match the
                    // baselines in adjustVolume and adjustBrightness. Example: a 1000 px view and
                    // a finger 250 px above its start give 0.25.
                    float percent = y / playerView.getHeight();
                    if (rightSideScroll) {
                        adjustVolume(percent);
                    } else {
                        adjustBrightness(percent);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // Evaluates to false, so the event is not consumed when either event is null.
            return Boolean.parseBoolean(null);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap hides a showing overlay; otherwise it closes id0104 if that layout is visible,
            // and only a tap with it already hidden shows the controls for controlTimeout.
            if (controlsShowing) {
                hideOverlayNow(false);
            } else {
                RelativeLayout layout = activity.findViewById(R.id.id0104);
                if (layout.getVisibility() == VISIBLE) {
                    layout.setVisibility(GONE);
                } else {
                    showController(controlTimeout);
                }
            }

            return true;
        }

        /**
         * Calls inside this listener resolve to this version, which unlike the outer
         * hideOverlayNow leaves message 1 queued and relies on cancelAutoHide to clear
         * controlsShowing.
         */
        public void hideOverlayNow(boolean force) {
            if (force || controlsShowing) {

                setControlsVisible(false);

                viewHelper.findView(R.id.id0104).hide();
                cancelAutoHide();
            }
        }
    }

    /**
     * Follows the player's own isPlaying rather than playState; with no player the play button is
     * shown.
     */
    private void updatePlayPauseButton() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            viewHelper.findView(R.id.exo_play).hide();
            viewHelper.findView(R.id.exo_pause).show();
        } else {
            viewHelper.findView(R.id.exo_pause).hide();
            viewHelper.findView(R.id.exo_play).show();
        }
    }

    /**
     * Builds a new IjkMediaPlayer with options taken from preferences, or returns null when no URI
     * is set; it also shows id0072 and switches the software and hardware decoder badges.
     */
    public IMediaPlayer createPlayer(int decode) {

        viewHelper.findView(R.id.id0072).show();
        IjkMediaPlayer ijkMediaPlayer = null;
        if (dataUri != null) {
            ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            // The decoder preference turns on MediaCodec decoding, with auto-rotate following its
            // own preference and resolution-change handling off; otherwise MediaCodec is off.
            if (PrefsStore.INSTANCE.isDecoder()) {
                viewHelper.findView(R.id.exo_decoder_sw).hide();
                viewHelper.findView(R.id.exo_decoder_hw).show();
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                if (PrefsStore.INSTANCE.isMediacodecAutoRotate()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
                }
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);

            } else {
                viewHelper.findView(R.id.exo_decoder_sw).show();
                viewHelper.findView(R.id.exo_decoder_hw).hide();
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1);
            if (!PrefsStore.INSTANCE.isOpenSles()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            }
            if (!PrefsStore.INSTANCE.isOpenGlPixelFormat()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // start-on-prepared lets the player begin by itself when preparation ends, alongside
            // the start() calls from internalPreparedListener.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

            // An empty string resource falls back to a fixed user agent, which is passed as a
            // format-category option.
            String user_agent = appContext.getString(R.string.str004f);
            if (user_agent.equals("")) {
                user_agent = "DEMO PLAYER";
            }


            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", user_agent);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        }


        return ijkMediaPlayer;
    }

    /**
     * Hands the current player to MediaPlayerService; clearPlayerService sets the service's player
     * back to null.
     */
    public void registerPlayer() {
        MediaPlayerService.setPlayer(mediaPlayer);
    }

    /**
     * Must run before setVideoUri or any overlay method: it supplies the activity used for views,
     * toasts and display metrics, the seek bar and time label, and creates hideHandler and
     * aspectHandler on the calling thread's looper. playerView is the instance whose position and
     * duration the progress code reads.
     */
    public void bindViews(Activity activity, IJKPlayerVOD playerView, SeekBar seekBar, TextView timeLabel, ControlsVisibilityListener overlayCallback) {
        this.activity = activity;
        this.playerView = playerView;
        this.hideHandler = new Handler();
        this.seekBar = seekBar;
        this.timeLabel = timeLabel;
        this.aspectHandler = new android.os.Handler();
        this.overlayCallback = overlayCallback;
        viewHelper = new ViewHelper(activity);
    }

    /**
     * Stops the old player before opening the new URI; seekTime (ms, 0 = start) is applied once
     * the new one is prepared.
     */
    public void setVideoUri(Uri uri, boolean isFullScreen, long seekTime, String dataSourceType) {

        // seekWhenPrepared is cleared before stopPlayback and openVideo so a pending seek from the
        // previous URI cannot carry over. seekTo then stores seekTime because the new player is
        // still preparing; for example 120000 becomes seekWhenPrepared and is applied in
        // onPrepared, or after a surface arrives if openVideo returned early.
        this.dataUri = uri;
        this.seekWhenPrepared = 0;
        this.fullScreen = isFullScreen;
        this.dataSourceType = dataSourceType;

        stopPlayback();
        openVideo();
        if (seekTime > 0) {
            seekTo((int) seekTime);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Fills three radio groups from the track list: type-1 tracks go to radioGroup and set
     * hasAudioTracks, type-2 to radioGroup1 and set hasSubtitleTracks, type-3 to radioGroup2 and
     * set hasTimedTextTracks. Each group gets one Disable button, then one button per track whose
     * id is the track index, so a checked id is the index passed to selectSubtitleTrack. Empty
     * labels show for groups without tracks, or for all three when the list is null or empty.
     */
    public void populateTrackOptions(RadioGroup radioGroup, RadioGroup radioGroup1, RadioGroup radioGroup2, Dialog bottomSheetDialog, TextView emptyAudio, TextView emptySubtitles, TextView emptyTimedText) {
        if (mediaPlayer == null) {
            return;
        }
        hasAudioTracks = false;
        hasSubtitleTracks = false;
        hasTimedTextTracks = false;
        audioDisableAdded = false;
        subtitleDisableAdded = false;
        timedTextDisableAdded = false;
        int videoId = TrackUtils.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int audioId = TrackUtils.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        int subId = TrackUtils.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
        ITrackInfo[] trackInfoArr = mediaPlayer.getTrackInfo();
        if (trackInfoArr != null && trackInfoArr.length > 0) {
            // Incremented before use, so the first track is index 0; every track is counted,
            // including ones skipped for lacking an IjkMediaFormat, so indexes match the player's
            // track list.
            int trackCount = -1;

            for (ITrackInfo trackInfo : trackInfoArr) {
                trackCount++;
                int trackType = trackInfo.getTrackType();
                IMediaFormat format = trackInfo.getFormat();

                if (format != null && format instanceof IjkMediaFormat) {
                    switch (trackType) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            hasAudioTracks = true;
                            if (!audioDisableAdded) {
                                audioDisableAdded = true;
                                RadioButton radioButton = new RadioButton(activity);
                                radioButton.setText("Disable");
                                radioButton.setTextColor(getResources().getColor(R.color.color006e));
                                radioButton.setTextSize(18);
                                // Large fixed ids keep each group's Disable button apart from
                                // track indexes; the groups use 11111111, 1111111 and 111111,
                                // which the checked listeners test for.
                                radioButton.setId(11111111);
                                radioButton.setPadding(10, 10, 15, 10);
                                if (videoId == -1) {
                                    radioButton.setChecked(true);
                                    // The listener is detached before the initial check and
                                    // reattached only after the button is added, so building the
                                    // list does not switch tracks.
                                    radioGroup.setOnCheckedChangeListener(null);
                                }
                                radioButton.setTag("2");
                                radioGroup.addView(radioButton);
                            }
                            RadioButton radioButton = new RadioButton(activity);
                            trackInfo.getInfoInline();
                            radioButton.setText(trackCount + ", " + trackInfo.getInfoInline());
                            if (trackCount == -1) {
                                radioButton.setId(111);
                            } else {
                                radioButton.setId(trackCount);
                            }
                            radioButton.setTextColor(getResources().getColor(R.color.color006e));
                            radioButton.setTextSize(18);
                            radioButton.setPadding(10, 10, 15, 10);
                            if (trackCount == videoId) {
                                radioButton.setChecked(true);
                                radioGroup.setOnCheckedChangeListener(null);
                            }
                            radioButton.setTag("2");
                            radioGroup.addView(radioButton);
                            // Reattached after each track with the same body. A Disable pick saves
                            // -1 and passes the track that was selected when the dialog opened to
                            // selectAudioTrack; any other pick saves the index for
                            // handleStateChange to restore and selects it. The dialog closes 500
                            // ms later.
                            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                                if (checkedId == 111 || checkedId == 11111111) {
                                    PrefsStore.INSTANCE.setSelectedVideoId(-1);
                                    selectAudioTrack(videoId);
                                } else {
                                    PrefsStore.INSTANCE.setSelectedVideoId(checkedId);
                                    selectSubtitleTrack(checkedId);
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(() -> bottomSheetDialog.dismiss(), 500);
                            });
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            hasSubtitleTracks = true;
                            if (!subtitleDisableAdded) {
                                subtitleDisableAdded = true;
                                RadioButton subRadioButton = new RadioButton(activity);
                                subRadioButton.setText("Disable");
                                subRadioButton.setTextColor(getResources().getColor(R.color.color006e));
                                subRadioButton.setTextSize(18);
                                subRadioButton.setId(1111111);
                                subRadioButton.setPadding(10, 10, 15, 10);
                                if (audioId == -1) {
                                    subRadioButton.setChecked(true);
                                    radioGroup1.setOnCheckedChangeListener(null);
                                }
                                subRadioButton.setTag("2");
                                radioGroup1.addView(subRadioButton);
                            }
                            RadioButton radioButton2 = new RadioButton(activity);
                            radioButton2.setText(trackCount + ", " + trackInfo.getInfoInline() + ", " + languageOrUnknown(trackInfo.getLanguage()));
                            radioButton2.setTextColor(getResources().getColor(R.color.color006e));
                            radioButton2.setTextSize(18);
                            if (trackCount == -1) {
                                radioButton2.setId(1111);
                            } else {
                                radioButton2.setId(trackCount);
                            }
                            radioButton2.setPadding(10, 10, 15, 10);
                            if (trackCount == audioId) {
                                radioButton2.setChecked(true);
                                radioGroup1.setOnCheckedChangeListener(null);
                            }
                            radioButton2.setTag("2");
                            radioGroup1.addView(radioButton2);
                            radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
                                if (checkedId == 1111 || checkedId == 1111111) {
                                    PrefsStore.INSTANCE.setSelectedAudioId(-1);
                                    selectAudioTrack(audioId);
                                } else {
                                    PrefsStore.INSTANCE.setSelectedAudioId(checkedId);
                                    // The position is read before switching and sought back to
                                    // afterwards, so changing a track in this group resumes at the
                                    // same point.
                                    int seekValie = (int) mediaPlayer.getCurrentPosition();
                                    selectSubtitleTrack(checkedId);
                                    long newPosition = Long.parseLong(String.valueOf(seekValie));
                                    mediaPlayer.seekTo(newPosition);
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(() -> bottomSheetDialog.dismiss(), 500);
                            });
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                            hasTimedTextTracks = true;
                            if (!timedTextDisableAdded) {
                                timedTextDisableAdded = true;
                                RadioButton timedRadioButton = new RadioButton(activity);
                                timedRadioButton.setText("Disable");
                                timedRadioButton.setTextColor(getResources().getColor(R.color.color006e));
                                timedRadioButton.setTextSize(18);
                                timedRadioButton.setId(111111);
                                timedRadioButton.setPadding(10, 10, 15, 10);
                                if (subId == -1) {
                                    timedRadioButton.setChecked(true);
                                    radioGroup2.setOnCheckedChangeListener(null);
                                }
                                timedRadioButton.setTag("2");
                                radioGroup2.addView(timedRadioButton);
                            }
                            RadioButton timedRadioButton2 = new RadioButton(activity);
                            timedRadioButton2.setText(trackCount + ", " + trackInfo.getInfoInline());
                            timedRadioButton2.setTextColor(getResources().getColor(R.color.color006e));
                            timedRadioButton2.setTextSize(18);
                            if (trackCount == -1) {
                                timedRadioButton2.setId(11111);
                            } else {
                                timedRadioButton2.setId(trackCount);
                            }
                            timedRadioButton2.setPadding(10, 10, 15, 10);
                            if (trackCount == subId) {
                                timedRadioButton2.setChecked(true);
                                radioGroup2.setOnCheckedChangeListener(null);
                            }
                            timedRadioButton2.setTag("2");
                            radioGroup2.addView(timedRadioButton2);
                            radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
                                if (checkedId == 11111 || checkedId == 111111) {
                                    PrefsStore.INSTANCE.setSelectedSubtitleId(-1);
                                    // This group also writes the subtitle-enabled flag that
                                    // handleStateChange reads on the next prepare.
                                    PrefsStore.INSTANCE.setSubTitleEnable(false);
                                    selectAudioTrack(subId);
                                } else {
                                    PrefsStore.INSTANCE.setSelectedSubtitleId(checkedId);
                                    PrefsStore.INSTANCE.setSubTitleEnable(true);
                                    selectSubtitleTrack(checkedId);
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(() -> bottomSheetDialog.dismiss(), 500);
                            });
                            break;
                    }
                }
            }
            if (!hasAudioTracks) {
                emptyAudio.setVisibility(VISIBLE);
            }
            if (!hasSubtitleTracks) {
                emptySubtitles.setVisibility(VISIBLE);
            }
            if (!hasTimedTextTracks) {
                emptyTimedText.setVisibility(VISIBLE);
            }
            return;
        }
        emptyAudio.setVisibility(VISIBLE);
        emptySubtitles.setVisibility(VISIBLE);
        emptyTimedText.setVisibility(VISIBLE);
    }

    public void setFullScreen(Boolean value) {
        this.fullScreen = value;
    }

    /**
     * Used by message 2, adjustVolume and hideAllViews callers: stops the refresh loop, notifies
     * the overlay callback with false, hides id0104 and marks the overlay hidden. force true hides
     * even when the overlay is already marked hidden.
     */
    public void hideOverlayNow(boolean force) {
        if (force || controlsShowing) {

            eventHandler.removeMessages(1);
            setControlsVisible(false);

            viewHelper.findView(R.id.id0104).hide();
            controlsShowing = false;
            cancelAutoHide();
        }
    }

    /**
     * Applied to playerView, so bindViews must have run; IMMERSIVE_STICKY lets the bars reappear
     * on an edge swipe and hide again on their own.
     */
    @SuppressLint("InlinedApi")
    public void hideSystemUi() {
        // Make the player full screen by hiding the navigation and status bars.
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Delegates to TrackUtils.selectTrack with a track index; track restore and the picker call it
     * with the currently selected index for -1 and Disable choices.
     */
    public void selectAudioTrack(int track) {
        TrackUtils.selectTrack(mediaPlayer, track);
    }

    /**
     * Resets then releases the player. With isSaveState false targetState survives, which is how
     * openVideo keeps a pending start() across a reopen; audio focus is abandoned either way.
     */
    public void releasePlayer(boolean isSaveState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = STATE_IDLE;
            if (isSaveState)
                targetState = STATE_IDLE;

            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    public void cancelAutoHide() {
        viewHelper.findView(R.id.id0104).hide();
        controlsShowing = false;

        // hideHandler holds only the pending retry runnable posted by handleStateChange on error,
        // so it is left alone here and a scheduled reconnect still runs; the hide message (2)
        // sits on eventHandler (see showController).
    }

    /**
     * Delegates to TrackUtils.selectSubtitleTrack with a track index; every explicit pick in the
     * picker comes through here whatever its track type.
     */
    public void selectSubtitleTrack(int track) {
        TrackUtils.selectSubtitleTrack(mediaPlayer, track);
    }

    /**
     * When true, the next updateProgress tick hides the overlay and skips drawing progress, then
     * clears the flag.
     */
    public void setResumeOverlay(boolean overlay) {
        resumeOverlay = overlay;
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    private boolean controlsShowing;

    /**
     * Shows the overlay, refreshes the play and pause buttons, kicks the refresh loop and replaces
     * any pending hide, so repeated calls extend the timeout instead of stacking hides.
     * showUntilMs 0 keeps the overlay up until something hides it.
     */
    public void showController(int showUntilMs) {

        if (!controlsShowing) {

            viewHelper.findView(R.id.id0104).show();
            setControlsVisible(true);

            controlsShowing = true;
        }

        updatePlayPauseButton();
        eventHandler.sendEmptyMessage(1);
        eventHandler.removeMessages(2);

        if (showUntilMs != 0) {
            // The message is obtained from hideHandler, but sendMessageDelayed on eventHandler
            // retargets it, so it arrives at eventHandler's case 2 and removeMessages(2) can
            // cancel it.
            Message msg = hideHandler.obtainMessage(2);
            eventHandler.sendMessageDelayed(msg, showUntilMs);
        }
    }

    /**
     * Notifies the overlay callback with the new visibility and sets controlsShowing to true; the
     * hide paths clear it afterwards, directly or through cancelAutoHide.
     */
    public void setControlsVisible(boolean visible) {
        controlsShowing = true;

        if (overlayCallback != null) {
            overlayCallback.onControlsVisibilityChanged(visible);
        }
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Needs dataUri and a render surface; with either missing it returns and onSurfaceCreated
     * calls it again. It releases the previous player keeping targetState, requests audio focus,
     * wires every callback, picks a data source, binds the surface and prepares asynchronously,
     * then rebuilds the gesture detector, touch listener, seek bar listener and formatter. Any
     * exception sets both states to STATE_ERROR and goes through internalErrorListener, reaching
     * the same retry logic as player errors.
     */
    @TargetApi(23)
    public void openVideo() {
        if (dataUri == null || renderHolder == null) {
            return;
        }
        releasePlayer(false);
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            getContext();
            mediaPlayer = createPlayer(2);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnTimedTextListener(timedTextListener);


            // Buffer percentage starts over for each new player.
            bufferPercent = 0;

            String scheme = dataUri.getScheme();
            // On API 23 and later with the decoder preference on, local files (no scheme or
            // "file") are read through MediaPackageInfo as an IMediaDataSource; other URIs use the
            // context-based call with headers, and a plain string path is used only below API 14.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PrefsStore.INSTANCE.isDecoder() &&
                    (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                IMediaDataSource dataSource = new MediaPackageInfo(new File(dataUri.getPath()));
                mediaPlayer.setDataSource(dataSource);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(appContext, dataUri, headers);
            } else {
                mediaPlayer.setDataSource(dataUri.toString());
            }

            // The surface is bound before prepareAsync, and the player is set to keep the screen
            // on while playing.
            attachRender(mediaPlayer, renderHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            System.currentTimeMillis();
            // Returns at once; internalPreparedListener runs when preparation finishes, and
            // playState becomes STATE_PREPARING only after the remaining setup below succeeds.
            mediaPlayer.prepareAsync();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;

            // maxVolume scales drag percentages in adjustVolume.
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            gestureDetector = new android.view.GestureDetector(activity, new GestureListener());
            setupTouchListener();

            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                // The 1000 maximum defines the per-mille scale shared by seekBarListener and
                // updateProgress.
                seekBar.setMax(1000);
            }

            formatBuilder = new StringBuilder();
            timeFormatter = new Formatter(formatBuilder, Locale.getDefault());

            playState = STATE_PREPARING;

        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content", ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content", ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (NullPointerException ex) {
            Log.w(TAG, "Unable to open content", ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Exception ex) {
            Log.w(TAG, "Unable to open content", ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void clearDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * hideHandler carries the reconnect runnable from handleStateChange, so this cancels any
     * scheduled retry.
     */
    public void cancelDelayedHide() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    private int bufferPercent;

    /**
     * Returns the last 0 to 100 value from bufferingListener, reset to 0 by each openVideo, or 0
     * with no player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // longToInt narrows the player's long position for the int MediaPlayerControl API.
            return AppUtilsKt.longToInt(mediaPlayer.getCurrentPosition());
        }
        return 0;
    }

    /**
     * Externally set position that updateProgress uses while seekByProgress is on.
     */
    public int getCurrentPositionSeekbar() {
        return seekbarPosition;
    }

    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    @Override
    public int getDuration() {
        // -1 before the player is ready; updateProgress leaves the seek bar unchanged for
        // non-positive durations.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    public Boolean getFullScreenValue() {
        return fullScreen;
    }

    public boolean getProgress() {
        return seekByProgress;
    }

    public void clearPlayerService() {
        MediaPlayerService.setPlayer((IMediaPlayer) null);
    }

    /**
     * Unlike releasePlayer this always resets targetState, so a pending start() is dropped; it
     * also abandons audio focus.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = STATE_IDLE;
            targetState = STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    @Override
    public boolean isPlaying() {
        return (isInPlaybackState() && mediaPlayer != null && mediaPlayer.isPlaying());
    }

    private int aspectRatio;
    private int aspectRatioIndex = 4;

    /**
     * Steps to the next of six modes and wraps, so from the default 4 it goes to 5, then 0. Only
     * with a render view installed does it apply the mode, show its label for 3 s and save it to
     * PrefsStore; without one only the fields change.
     */
    public int toggleAspectRatio() {
        aspectRatioIndex++;
        int index = aspectRatioIndex % ASPECT_RATIOS.length;
        aspectRatio = ASPECT_RATIOS[index];
        aspectRatioIndex = index;
        if (renderView != null) {
            LinearLayout aspectRatioLayout = activity.findViewById(R.id.id0268);
            TextView ratioTextView = activity.findViewById(R.id.id006c);
            renderView.setAspectRatio(aspectRatio);
            if (aspectRatioIndex == 0) {
                ratioTextView.setText(getResources().getString(R.string.str012b));
            } else if (aspectRatioIndex == 1) {
                ratioTextView.setText(getResources().getString(R.string.str012a));
            } else if (aspectRatioIndex == 2) {
                ratioTextView.setText(getResources().getString(R.string.str029e));
            } else if (aspectRatioIndex == 3) {
                ratioTextView.setText(getResources().getString(R.string.str017e));
            } else if (aspectRatioIndex == 4) {
                ratioTextView.setText("16:9");
            } else if (aspectRatioIndex == 5) {
                ratioTextView.setText("4:3");
            }
            PrefsStore.INSTANCE.setAspectRatioIjk(aspectRatioIndex);
            aspectRatioLayout.setVisibility(VISIBLE);
            // Removing earlier callbacks restarts the 3 s hide on each press.
            aspectHandler.removeCallbacksAndMessages(null);
            aspectHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aspectRatioLayout.setVisibility(GONE);
                }
            }, 3000);
        }
        return aspectRatio;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and pass straight to super.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;


        // Media keys act only when playback is ready and a MediaControllerView is set; play and
        // pause keys are consumed, and any other supported key toggles the controller and still
        // reaches super.
        if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
                return true;
            } else {
                toggleController();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * targetState becomes paused even when the player is not ready, which stops onPrepared and
     * onSurfaceChanged from starting it.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Seek requested before the player was ready, in ms, with 0 meaning none; onPrepared and
     * onSurfaceChanged apply it.
     */
    private int seekWhenPrepared;

    /**
     * Seeks immediately when ready and clears any pending seek; otherwise remembers msec,
     * overwriting an earlier pending value.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            System.currentTimeMillis();
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setCurrentPositionSeekbar(int seekbarPosition) {
        this.seekbarPosition = seekbarPosition;
    }

    public void setCurrentWindowIndex(int currentWindowIndex) {
        this.currentWindowIndex = currentWindowIndex;
    }

    /**
     * The previous controller is hidden before the new one is attached; attachController does
     * nothing until a player exists.
     */
    public void setMediaController(MediaControllerView controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachController();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * true switches updateProgress to reading seekbarPosition.
     */
    public void setProgress(boolean fromTouch) {
        seekByProgress = fromTouch;
    }

    /**
     * 0 removes the render view, 1 installs DefaultRenderView, 2 installs MediaAppInfo and
     * immediately binds an existing player with its size and aspect ratio; other values are logged
     * and ignored.
     */
    public void setRender(int render) {
        RenderView aRenderView = null;
        switch (render) {
            case 0:
                aRenderView = null;
                break;
            case 1:
                aRenderView = new DefaultRenderView(getContext());
                break;
            case 2:
                MediaAppInfo surfaceRenderView = new MediaAppInfo(getContext());
                aRenderView = surfaceRenderView;
                if (mediaPlayer != null) {
                    surfaceRenderView.getSurfaceHolder().bindPlayer(mediaPlayer);
                    aRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    aRenderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                    aRenderView.setAspectRatio(aspectRatio);
                }
                break;
            default:
                Log.e(TAG, String.format(Locale.getDefault(), "invalid render %d\n", render));
                return;
        }
        setRenderView(aRenderView);
    }

    /**
     * Detaches the old render view from the player, callback and layout before installing the new
     * one. The new view takes the aspect ratio saved in PrefsStore, which also resets
     * aspectRatioIndex, plus any known video size and the last rotation, and registers
     * renderCallback so the player is opened or attached once its surface exists.
     */
    public void setRenderView(RenderView iRenderView) {
        if (renderView != null) {
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(null);

            View renderUIView = renderView.getView();
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
            removeView(renderUIView);
        }
        if (iRenderView == null)
            return;
        renderView = iRenderView;
        renderView.setAspectRatio(aspectRatioIndex = PrefsStore.INSTANCE.getAspectRatioIjk());
        if (videoWidth > 0 && videoHeight > 0)
            renderView.setVideoSize(videoWidth, videoHeight);
        if (videoSarNum > 0 && videoSarDen > 0)
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);

        View renderUIView = renderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);
        renderView.addRenderCallback(renderCallback);
        renderView.setVideoRotation(videoRotation);
    }

    /**
     * When not ready this only records intent; onPrepared or onSurfaceChanged start the player
     * later while targetState is STATE_PLAYING.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Reads the size from the player rather than the arguments; zero sizes are stored but not
     * forwarded to the render view.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                               int sarNum, int sarDen) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    videoSarNum = mp.getVideoSarNum();
                    videoSarDen = mp.getVideoSarDen();
                    if (videoWidth != 0 && videoHeight != 0) {
                        if (renderView != null) {
                            renderView.setVideoSize(videoWidth, videoHeight);
                            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                        }
                        requestLayout();
                    }
                }
            };

    /**
     * Moves to STATE_PREPARED, notifies the client listener and enables the controller, applies
     * any pending seek, then starts playback if targetState asks. With a fixed-size render view
     * whose surface does not yet match the video size it leaves the start to onSurfaceChanged.
     */
    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            prepareTime = System.currentTimeMillis();
            playState = STATE_PREPARED;

            if (preparedListener != null)
                preparedListener.onPrepared(mediaPlayer);
            if (mediaController != null)
                mediaController.setEnabled(true);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            int seekToPosition = seekWhenPrepared;  // seekWhenPrepared may be changed by seekTo()
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                    renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                    if (!renderView.isSizeFixed() || (surfaceWidth == videoWidth && surfaceHeight == videoHeight)) {
                        if (targetState == STATE_PLAYING) {
                            start();
                            if (mediaController != null) {
                                mediaController.show();
                            }
                        } else if (!isPlaying() &&
                                (seekToPosition != 0 || getCurrentPosition() > 0)) {
                            // When paused at a position (pending seek or position above 0),
                            // show(0) keeps the controller up with no timeout.
                            if (mediaController != null) {
                                mediaController.show(0);
                            }
                        }
                    }
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener internalCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                // Both states become completed, so a later surface change does not restart
                // playback; the overlay callback is told before the client listener.
                public void onCompletion(IMediaPlayer mp) {
                    playState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;

                    if (mediaController != null) {
                        mediaController.hide();
                    }
                    if (overlayCallback != null) {
                        overlayCallback.onControllerEvent();
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(mediaPlayer);
                    }
                }
            };

    private IMediaPlayer.OnInfoListener internalInfoListener =
            new IMediaPlayer.OnInfoListener() {
                // The client listener sees every info event first, and true is returned regardless
                // of what it does.
                public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                    if (infoListener != null) {
                        infoListener.onInfo(mp, arg1, arg2);
                    }

                    switch (arg1) {
                        // Rendering start of video or audio counts as prepared in
                        // handleStateChange, restoring tracks and hiding the loading view;
                        // buffering start and open input show it, and buffering end sends 6.
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            handleStateChange(STATE_PREPARED);
                            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            handleStateChange(STATE_PREPARING);
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            handleStateChange(6);
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                            Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            // Kept so a render view installed later by setRenderView gets the same
                            // rotation.
                            videoRotation = arg2;
                            Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                            if (renderView != null)
                                renderView.setVideoRotation(arg2);
                            break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            handleStateChange(STATE_PREPARED);
                            Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_OPEN_INPUT:
                            handleStateChange(STATE_PREPARING);
                            Log.d(TAG, "MEDIA_INFO_OPEN_INPUT:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                    }
                    return true;
                }
            };


    private IMediaPlayer.OnErrorListener internalErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // Records the error, hides the controller and runs the retry logic in
                // handleStateChange before the client listener; true is returned whatever the
                // client listener returns.
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {

                    Log.d(TAG, "Error: " + framework_err + "," + impl_err);
                    playState = STATE_ERROR;
                    targetState = STATE_ERROR;

                    if (mediaController != null) {
                        mediaController.hide();

                    }
                    handleStateChange(STATE_ERROR);
                    if (errorListener != null) {
                        if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                            return true;
                        }
                    }
                    return true;
                }
            };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                // Stores the 0 to 100 value that getBufferPercentage and the secondary seek-bar
                // progress read.
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    bufferPercent = percent;
                }
            };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(IMediaPlayer mp) {
                    seekCompleteTime = System.currentTimeMillis();
                }
            };

    private IMediaPlayer.OnTimedTextListener timedTextListener =
            new IMediaPlayer.OnTimedTextListener() {
                // A null cue hides the subtitle line. Otherwise bold, italic and colour override
                // tags in the {\...} form are removed before display, other text is kept as is,
                // and the font size is re-read on every cue so a preference change applies during
                // playback.
                public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
                    if (text == null) {
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        String parsedText = text.getText()
                                .replace("{\\b1}", "")
                                .replace("{\\b0}", "")
                                .replace("{\\i1}", "")
                                .replace("{\\i0}", "")
                                .replace("{\\c}", "");
                        try {

                            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefsStore.INSTANCE.getSubtitleFontSize());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        subtitleView.setVisibility(View.VISIBLE);
                        subtitleView.setText(parsedText);
                    }
                }
            };


    // allows to perform additional action when the player is prepared
    private IMediaPlayer.OnPreparedListener preparedListener;

    // allows to perform additional action when the playback is completed
    private IMediaPlayer.OnCompletionListener completionListener;

    // allows to perform additional action if the player will fail to prepare
    private IMediaPlayer.OnErrorListener errorListener;

    private IMediaPlayer.OnInfoListener infoListener;
    private int videoRotation;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Each callback ignores holders from a render view other than the current one, which can still
     * arrive after setRenderView swapped views.
     */
    RenderView.RenderCallback renderCallback = new RenderView.RenderCallback() {
        @Override
        public void onSurfaceCreated(RenderView.RenderHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            // The new surface is what lets openVideo proceed when setVideoUri ran before any
            // surface existed; an existing player is simply attached.
            renderHolder = holder;
            if (mediaPlayer != null)
                attachRender(mediaPlayer, holder);
            else
                openVideo();
        }

        @Override
        public void onSurfaceChanged(RenderView.RenderHolder holder, int format, int width, int height) {
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }
            // Surface size is kept for the fixed-size check in internalPreparedListener.
            surfaceWidth = width;
            surfaceHeight = height;
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = !renderView.isSizeFixed() || (videoWidth == width && videoHeight == height);
            // Resumes only when the caller wants playback and the surface fits the video, applying
            // any pending seek first.
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceDestroyed(RenderView.RenderHolder holder) {
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // after we return from this we can't use the surface any more
            renderHolder = null;
            // The player is detached but kept, so onSurfaceCreated can attach it to the next
            // surface.
            clearDisplay();
        }
    };

    /**
     * Fluent helper over activity.findViewById that holds one current view: findView replaces it
     * and every other method acts on it, so each chain must start with findView. An id missing
     * from the activity leaves the view null and the other methods do nothing.
     */
    class ViewHelper {


        private final Activity activity;

        private View view;

        public ViewHelper(Activity activity) {
            this.activity = activity;
        }


        public ViewHelper hide() {
            if (view != null) {
                view.setVisibility(GONE);
            }

            return this;
        }


        public ViewHelper findView(int id) {
            this.view = activity.findViewById(id);
            return this;
        }


        public ViewHelper setText2(CharSequence text) {
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(text);
            }

            return this;
        }


        public ViewHelper requestFocus2() {
            if (view != null) {
                view.requestFocus();
            }

            return this;
        }


        public ViewHelper setImage(int resId) {
            // instanceof is also false for a null view, so no separate null check is needed.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            }

            return this;
        }


        public ViewHelper show() {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }

            return this;
        }
    }
}
