/*
 * Plays a YouTube trailer whose id arrives in the "youtube_trailer" extra of the launching intent,
 * with custom play and pause buttons laid over the player. onCreate finds the player view,
 * inflates the overlay layout into it and binds the buttons to this activity's onClick before it
 * calls setupPlayer, which needs those fields set. setupPlayer leaves the screen when the intent
 * carries a missing or empty id; otherwise it configures the player controls and starts
 * initialization, and once the player is ready it loads the trailer and stores the player for
 * later clicks. State callbacks update the ready and playing flags and close the activity on state
 * 0, and a delayed handler task reveals the overlay two seconds after setup.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;

import com.p2p.meuapp.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class YouTubePlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Flags written from the player callbacks, onReady and onStateChange; both start false.
     */
    private boolean isPlaying;
    private boolean isVideoReady;

    @Nullable
    private RelativeLayout overlayLayout;

    @Nullable
    private AppCompatImageView pauseButton;

    @Nullable
    private AppCompatImageView playButton;

    @Nullable
    private YouTubePlayerView playerView;
    /**
     * Player handed over in onReady; it stays null until then, so onClick ignores play and pause
     * presses made before the player is ready.
     */
    private YouTubePlayer ytube;

    /**
     * Created in setupPlayer and used only to post the delayed overlay reveal.
     */
    @Nullable
    private Handler ytubeHandler;
    /**
     * Starts empty, so the length check in onReady skips loading when no intent supplied an id.
     */
    private String trailerId = "";

    /**
     * Runs once from onCreate, after the overlay fields are assigned: it reads the trailer id,
     * configures the player UI, starts initialization and schedules the overlay reveal.
     */
    private final void setupPlayer() {
        this.ytubeHandler = new Handler();
        Intent intent = getIntent();
        // With no intent the id check is skipped, and setup continues with the empty trailerId.
        if (intent != null) {
            String stringExtra = intent.getStringExtra("youtube_trailer");
            if (stringExtra == null) {
                stringExtra = "";
            }
            this.trailerId = stringExtra;
            // An absent extra and an empty one both lead to onBackPressed and an early return, so
            // the player is never initialized and no overlay task is posted.
            boolean trailerMissing = true;
            if (stringExtra != null && stringExtra.length() != 0) {
                trailerMissing = false;
            }
            if (trailerMissing) {
                onBackPressed();
                return;
            }
        }
        YouTubePlayerView youTubePlayerView = this.playerView;
        if (youTubePlayerView != null) {
            // The YouTube-link button is hidden on every screen size.
            PlayerUIController playerUIController = youTubePlayerView.getPlayerUIController();
            if (playerUIController != null) {
                playerUIController.showYouTubeButton(false);
            }
        }
        Resources resources = getResources();
        // Screen size class "large"
        if ((resources.getConfiguration().screenLayout & 15) == 3) {
            YouTubePlayerView youTubePlayerView2 = this.playerView;
            if (youTubePlayerView2 != null) {
                PlayerUIController playerUIController2 = youTubePlayerView2.getPlayerUIController();
                if (playerUIController2 != null) {
                    playerUIController2.showFullscreenButton(false);
                }
            }
        } else {
            // Every other size class, smaller or larger than large, shows the fullscreen button.
            YouTubePlayerView youTubePlayerView3 = this.playerView;
            if (youTubePlayerView3 != null) {
                PlayerUIController playerUIController3 = youTubePlayerView3.getPlayerUIController();
                if (playerUIController3 != null) {
                    playerUIController3.showFullscreenButton(true);
                }
            }
        }
        YouTubePlayerView youTubePlayerView4 = this.playerView;
        if (youTubePlayerView4 != null) {
            PlayerUIController playerUIController4 = youTubePlayerView4.getPlayerUIController();
            if (playerUIController4 != null) {
                playerUIController4.showMenuButton(false);
            }
        }
        YouTubePlayerView youTubePlayerView5 = this.playerView;
        if (youTubePlayerView5 != null) {
            PlayerUIController playerUIController5 = youTubePlayerView5.getPlayerUIController();
            if (playerUIController5 != null) {
                playerUIController5.showUI(true);
            }
        }
        if (this.playerView != null) {
            Lifecycle lifecycle = getLifecycle();
            YouTubePlayerView youTubePlayerView6 = this.playerView;
            if (youTubePlayerView6 == null) {
                throw new NullPointerException();
            } else {
                lifecycle.addObserver(youTubePlayerView6);
            }
        }
        YouTubePlayerView youTubePlayerView7 = this.playerView;
        if (youTubePlayerView7 != null) {
            // Initialization is asynchronous: onInitSuccess only attaches a listener, and the
            // video is loaded later, in onReady.
            youTubePlayerView7.initialize(new YouTubePlayerInitListener() {
                @Override
                public final void onInitSuccess(@NotNull YouTubePlayer ytube) {
                    ytube.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            String str;
                            str = YouTubePlayerActivity.this.trailerId;
                            // The player is stored before the id check, so the overlay buttons can
                            // control it even when nothing was loaded.
                            YouTubePlayerActivity.this.ytube = ytube;
                            // Loading happens only for a non-empty id; the buttons are swapped
                            // first, so pause is the visible control while the loaded video plays.
                            if (str.length() > 0) {
                                if (YouTubePlayerActivity.this.getPlayButton() != null && YouTubePlayerActivity.this.getPauseButton() != null) {
                                    AppCompatImageView playButton = YouTubePlayerActivity.this.getPlayButton();
                                    if (playButton != null) {
                                        playButton.setVisibility(View.INVISIBLE);
                                    }
                                    AppCompatImageView pauseButton = YouTubePlayerActivity.this.getPauseButton();
                                    if (pauseButton != null) {
                                        pauseButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Starts at 0 seconds, the beginning of the trailer.
                                ytube.loadVideo(str, 0.0f);
                                YouTubePlayerActivity.this.isVideoReady = true;
                            }
                        }

                        @Override
                        public void onStateChange(int i) {
                            // States are checked independently: 0 closes the activity, 1 marks the
                            // video ready but not playing, and 2 clears both flags; any other
                            // state leaves them unchanged.
                            if (i == 0) {
                                YouTubePlayerActivity.this.finish();
                            }
                            if (i == 1) {
                                YouTubePlayerActivity.this.isVideoReady = true;
                                YouTubePlayerActivity.this.isPlaying = false;
                            }
                            if (i == 2) {
                                YouTubePlayerActivity.this.isPlaying = false;
                                YouTubePlayerActivity.this.isVideoReady = false;
                            }
                        }
                    });
                }
            }, true);
        }
        // Pending messages are dropped before posting, so at most one reveal task is waiting on
        // this handler.
        Handler handler = this.ytubeHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Handler handler2 = this.ytubeHandler;
        if (handler2 != null) {
            // The overlay with the play and pause buttons becomes visible 2000 ms after setup,
            // whether or not the player is ready by then.
            handler2.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    RelativeLayout overlayLayout = YouTubePlayerActivity.this.getOverlayLayout();
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public void onClick(@NotNull View view) {
        switch (view.getId()) {
            // Pause button: pauses playback, then shows and focuses the play button in its place.
            case R.id.id0178:
                YouTubePlayer player = this.ytube;
                if (player != null) {
                    if (player != null) {
                        player.pause();
                    }
                    AppCompatImageView appCompatImageView = this.pauseButton;
                    if (appCompatImageView != null) {
                        appCompatImageView.setVisibility(View.INVISIBLE);
                    }
                    AppCompatImageView appCompatImageView2 = this.playButton;
                    if (appCompatImageView2 != null) {
                        appCompatImageView2.setVisibility(View.VISIBLE);
                    }
                    AppCompatImageView appCompatImageView3 = this.pauseButton;
                    if (appCompatImageView3 != null) {
                        appCompatImageView3.clearFocus();
                    }
                    AppCompatImageView appCompatImageView4 = this.playButton;
                    if (appCompatImageView4 != null) {
                        appCompatImageView4.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            // Play button mirrors the pause case: it resumes playback, then shows and focuses the
            // pause button.
            case R.id.id0179:
                YouTubePlayer player2 = this.ytube;
                if (player2 != null) {
                    if (player2 != null) {
                        player2.play();
                    }
                    AppCompatImageView appCompatImageView5 = this.playButton;
                    if (appCompatImageView5 != null) {
                        appCompatImageView5.setVisibility(View.INVISIBLE);
                    }
                    AppCompatImageView appCompatImageView6 = this.pauseButton;
                    if (appCompatImageView6 != null) {
                        appCompatImageView6.setVisibility(View.VISIBLE);
                    }
                    AppCompatImageView appCompatImageView7 = this.playButton;
                    if (appCompatImageView7 != null) {
                        appCompatImageView7.clearFocus();
                    }
                    AppCompatImageView appCompatImageView8 = this.pauseButton;
                    if (appCompatImageView8 != null) {
                        appCompatImageView8.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            // Clicks from any other view are ignored.
            default:
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout0039);
        this.playerView = (YouTubePlayerView) findViewById(R.id.id0507);
        Lifecycle lifecycle = getLifecycle();
        YouTubePlayerView youTubePlayerView = this.playerView;
        // A layout without the player view fails here with NullPointerException, before any
        // overlay work.
        if (youTubePlayerView == null) {
            throw new NullPointerException();
        }
        lifecycle.addObserver(youTubePlayerView);
        // The overlay is inflated without a parent and then added as the last child of the player
        // view, so it is drawn over the video; its buttons are looked up in the inflated view, not
        // in the activity layout.
        View inflate = getLayoutInflater().inflate(R.layout.layout0167, null);
        FrameLayout frameLayout = this.playerView;
        if (frameLayout != null) {
            frameLayout.addView(inflate);
        }
        this.playButton = (AppCompatImageView) inflate.findViewById(R.id.id0179);
        AppCompatImageView appCompatImageView = this.playButton;
        if (appCompatImageView != null) {
            appCompatImageView.setOnClickListener(this);
        }
        this.pauseButton = (AppCompatImageView) inflate.findViewById(R.id.id0178);
        AppCompatImageView appCompatImageView2 = this.pauseButton;
        if (appCompatImageView2 != null) {
            appCompatImageView2.setOnClickListener(this);
        }
        this.overlayLayout = (RelativeLayout) inflate.findViewById(R.id.id0104);
        setupPlayer();
    }

    /**
     * These getters let the anonymous player callbacks reach the overlay views; each one returns
     * null if the overlay layout lacks that id.
     */
    @Nullable
    public final RelativeLayout getOverlayLayout() {
        return this.overlayLayout;
    }

    @Nullable
    public final AppCompatImageView getPauseButton() {
        return this.pauseButton;
    }

    @Nullable
    public final AppCompatImageView getPlayButton() {
        return this.playButton;
    }
}
