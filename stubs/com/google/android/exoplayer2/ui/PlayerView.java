// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a player (a black surface here) with its controller on top. The views the layout puts
 * inside the PlayerView become the controller's views. A tap toggles the controller (and counts as
 * a click); the controller shows by itself, without timeout, when the player pauses, ends or fails.
 */
public class PlayerView extends FrameLayout {
  private final PlayerControlView controller;
  private final Player.EventListener componentListener = new Player.EventListener() {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      maybeShowController(false);
    }
  };
  private Player player;
  private int resizeMode;
  private int controllerTimeoutMs = 5000;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Only a black background is drawn here, with no video surface, so frames are never shown;
    // ExoPlayer's PlayerView inflates a layout with a SurfaceView the player renders into.
    setBackgroundColor(Color.BLACK);
    controller = new PlayerControlView(context);
    controller.setVisibility(GONE);
    addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    if (attrs == null) {
      controller.bindButtons();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    List<View> children = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child != controller) {
        children.add(child);
      }
    }
    for (View child : children) {
      ViewGroup.LayoutParams params = child.getLayoutParams();
      removeView(child);
      controller.addView(child, params);
    }
    controller.bindButtons();
  }

  public void setPlayer(Player player) {
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(componentListener);
    }
    this.player = player;
    controller.setPlayer(player);
    if (player != null) {
      player.addListener(componentListener);
    } else {
      hideController();
    }
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
    controller.setPlaybackPreparer(playbackPreparer);
  }

  public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
    controller.setVisibilityListener(listener);
  }

  /** How the video fits the view (0 fit ... 4 zoom); nothing is drawn here, the mode is kept. */
  public void setResizeMode(int resizeMode) {
    // The mode is only stored here; ExoPlayer applies it to the frame that holds the video.
    this.resizeMode = resizeMode;
  }

  public void showController() {
    showController(shouldShowControllerIndefinitely());
  }

  public void hideController() {
    controller.hide();
  }

  public boolean isControllerVisible() {
    return controller.isVisible();
  }

  private void maybeShowController(boolean isForced) {
    if (player == null) {
      return;
    }
    boolean wasShowingIndefinitely = controller.isVisible() && controllerTimeoutMs == 0;
    boolean showIndefinitely = shouldShowControllerIndefinitely();
    if (isForced || wasShowingIndefinitely || showIndefinitely) {
      showController(showIndefinitely);
    }
  }

  private void showController(boolean showIndefinitely) {
    controllerTimeoutMs = showIndefinitely ? 0 : 5000;
    controller.setShowTimeoutMs(controllerTimeoutMs);
    controller.show();
  }

  private boolean shouldShowControllerIndefinitely() {
    if (player == null) {
      return true;
    }
    int state = player.getPlaybackState();
    return state == Player.STATE_IDLE || state == Player.STATE_ENDED || !player.getPlayWhenReady();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The touch is consumed here even with no player set, whereas ExoPlayer's view returns false
    // then and lets it pass.
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      performClick();
    }
    return true;
  }

  @Override
  public boolean performClick() {
    if (player != null) {
      if (controller.isVisible()) {
        controller.hide();
      } else {
        maybeShowController(true);
      }
    }
    return super.performClick();
  }
}
