// Stand-in for android-youtube-player 8.x (com.pierfrancescosoffritti.youtubeplayer), which no registry here serves: only what the app calls. No network: nothing is fetched or shown.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** A listener that ignores every event; override the ones wanted. */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
  @Override
  public void onReady() {}

  @Override
  public void onStateChange(int state) {}
}
