// Stand-in for android-youtube-player 8.x (com.pierfrancescosoffritti.youtubeplayer), which no registry here serves: only what the app calls. No network: nothing is fetched or shown.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Told about the player's events (on the main thread). */
public interface YouTubePlayerListener {
  void onReady();

  /** state: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 video cued. */
  void onStateChange(int state);
}
