// Stand-in for android-youtube-player 8.x (com.pierfrancescosoffritti.youtubeplayer), which no registry here serves: only what the app calls. No network: nothing is fetched or shown.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;
import java.util.ArrayList;
import java.util.List;

/**
 * The YouTube player view, without its web player: initialize() hands a player to the init
 * listener, then tells its listeners it is ready. loadVideo() goes buffering (3), then playing
 * (1); pause() and play() report paused (2) and playing (1). Nothing is fetched, so no video
 * ends. As a lifecycle observer it pauses on stop and releases on destroy.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {
  private static final int STATE_PLAYING = 1;
  private static final int STATE_PAUSED = 2;
  private static final int STATE_BUFFERING = 3;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Player player = new Player();
  private final UIController uiController = new UIController();
  private boolean initialized;
  private boolean released;

  public YouTubePlayerView(Context context) {
    this(context, null);
  }

  public YouTubePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Makes the player; handleNetworkEvents (re-initialise when the network returns) has nothing to do here. */
  public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
    if (initialized || released) {
      return;
    }
    initialized = true;
    handler.post(() -> {
      if (released) {
        return;
      }
      initListener.onInitSuccess(player);
      handler.post(() -> {
        if (!released) {
          player.ready = true;
          for (YouTubePlayerListener listener : new ArrayList<>(player.listeners)) {
            listener.onReady();
          }
        }
      });
    });
  }

  public PlayerUIController getPlayerUIController() {
    return uiController;
  }

  public void release() {
    released = true;
    handler.removeCallbacksAndMessages(null);
    player.listeners.clear();
  }

  @Override
  public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_STOP) {
      player.pause();
    } else if (event == Lifecycle.Event.ON_DESTROY) {
      release();
    }
  }

  private final class Player implements YouTubePlayer {
    final List<YouTubePlayerListener> listeners = new ArrayList<>();
    boolean ready;
    String videoId;
    int state = -1;

    @Override
    public void loadVideo(String videoId, float startSeconds) {
      if (!ready || released) {
        return;
      }
      // startSeconds is ignored here; the library starts playback at that time.
      this.videoId = videoId;
      // Reported before loadVideo returns, while the library's state events arrive later through
      // its web player.
      report(STATE_BUFFERING);
      handler.post(() -> report(STATE_PLAYING));
    }

    @Override
    public void play() {
      if (videoId != null && state != STATE_PLAYING) {
        report(STATE_PLAYING);
      }
    }

    @Override
    public void pause() {
      if (videoId != null && state != STATE_PAUSED) {
        report(STATE_PAUSED);
      }
    }

    private void report(int newState) {
      if (released) {
        return;
      }
      state = newState;
      for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
        listener.onStateChange(newState);
      }
    }

    @Override
    public boolean addListener(YouTubePlayerListener listener) {
      return !listeners.contains(listener) && listeners.add(listener);
    }

    @Override
    public boolean removeListener(YouTubePlayerListener listener) {
      return listeners.remove(listener);
    }
  }

  /**
   * Flags are only stored; unlike the library's controller, no control is shown or hidden.
   */
  private static final class UIController implements PlayerUIController {
    boolean showUI = true;
    boolean showPlayPauseButton = true;
    boolean showFullscreenButton = true;
    boolean showYouTubeButton = true;
    boolean showMenuButton;

    @Override
    public void showUI(boolean show) {
      showUI = show;
    }

    @Override
    public void showPlayPauseButton(boolean show) {
      showPlayPauseButton = show;
    }

    @Override
    public void showFullscreenButton(boolean show) {
      showFullscreenButton = show;
    }

    @Override
    public void showYouTubeButton(boolean show) {
      showYouTubeButton = show;
    }

    @Override
    public void showMenuButton(boolean show) {
      showMenuButton = show;
    }
  }
}
