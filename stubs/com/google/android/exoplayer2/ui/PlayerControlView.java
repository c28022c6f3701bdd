// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

/**
 * The player's controls. It owns the play and pause buttons: in this app's resources the library's
 * play/pause ids carry the hidden names id0179 (play) and id0178 (pause), which the activities look
 * up and click. They are taken from the controller's own children (the views the layout puts inside
 * the PlayerView) or, when the layout has none, made here. Play prepares an idle player through the
 * PlaybackPreparer, restarts an ended one and sets playWhenReady; pause clears it; only one of the
 * two shows. Showing and hiding tell the VisibilityListener; a shown controller hides after 5 s.
 */
public class PlayerControlView extends FrameLayout {

  /** Told when the controls show or hide. */
  public interface VisibilityListener {
    void onVisibilityChange(int visibility);
  }

  static final int PLAY_ID = com.p2p.meuapp.R.id.id0179;
  static final int PAUSE_ID = com.p2p.meuapp.R.id.id0178;
  private static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

  private final Runnable hideAction = this::hide;
  private final Player.EventListener componentListener = new Player.EventListener() {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      updatePlayPauseButton();
    }
  };
  private Player player;
  private PlaybackPreparer playbackPreparer;
  private VisibilityListener visibilityListener;
  private View playButton;
  private View pauseButton;
  private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;

  public PlayerControlView(Context context) {
    this(context, null);
  }

  public PlayerControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Finds (or makes) the play and pause buttons among the controller's views. */
  void bindButtons() {
    if (playButton != null) {
      return;
    }
    playButton = findOrMake(PLAY_ID, android.R.drawable.ic_media_play);
    pauseButton = findOrMake(PAUSE_ID, android.R.drawable.ic_media_pause);
    playButton.setOnClickListener(v -> {
      if (player != null) {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
          if (playbackPreparer != null) {
            playbackPreparer.preparePlayback();
          }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
          player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
        }
        player.setPlayWhenReady(true);
      }
      hideAfterTimeout();
    });
    pauseButton.setOnClickListener(v -> {
      if (player != null) {
        player.setPlayWhenReady(false);
      }
      hideAfterTimeout();
    });
    updatePlayPauseButton();
  }

  private View findOrMake(int id, int icon) {
    View view = findViewById(id);
    // ExoPlayer's controller inflates its own layout with these buttons; this stub makes a button
    // only when the layout has none.
    if (view == null) {
      ImageButton button = new ImageButton(getContext());
      button.setId(id);
      button.setImageResource(icon);
      addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      view = button;
    }
    return view;
  }

  public void setPlayer(Player player) {
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(componentListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(componentListener);
    }
    bindButtons();
    updatePlayPauseButton();
  }

  public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
    this.playbackPreparer = playbackPreparer;
  }

  public void setVisibilityListener(VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  /** Time before a shown controller hides itself; 0 keeps it shown. */
  public void setShowTimeoutMs(int showTimeoutMs) {
    this.showTimeoutMs = showTimeoutMs;
    if (isVisible()) {
      hideAfterTimeout();
    }
  }

  public void show() {
    bindButtons();
    if (!isVisible()) {
      setVisibility(VISIBLE);
      if (visibilityListener != null) {
        visibilityListener.onVisibilityChange(VISIBLE);
      }
      updatePlayPauseButton();
      View focus = playButton.getVisibility() == VISIBLE ? playButton : pauseButton;
      focus.requestFocus();
    }
    hideAfterTimeout();
  }

  public void hide() {
    if (isVisible()) {
      setVisibility(GONE);
      if (visibilityListener != null) {
        visibilityListener.onVisibilityChange(GONE);
      }
      removeCallbacks(hideAction);
    }
  }

  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  private void hideAfterTimeout() {
    removeCallbacks(hideAction);
    if (showTimeoutMs > 0 && isVisible()) {
      postDelayed(hideAction, showTimeoutMs);
    }
  }

  private void updatePlayPauseButton() {
    if (playButton == null) {
      return;
    }
    boolean playing = player != null
        && player.getPlaybackState() != Player.STATE_ENDED
        && player.getPlaybackState() != Player.STATE_IDLE
        && player.getPlayWhenReady();
    playButton.setVisibility(playing ? GONE : VISIBLE);
    // Only play and pause are kept in step here; ExoPlayer's controller also updates its seek bar,
    // time and other buttons.
    pauseButton.setVisibility(playing ? VISIBLE : GONE);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeCallbacks(hideAction);
  }
}
