// Stand-in for android-youtube-player 8.x (com.pierfrancescosoffritti.youtubeplayer), which no registry here serves: only what the app calls. No network: nothing is fetched or shown.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Told when the player has been made. */
public interface YouTubePlayerInitListener {
  void onInitSuccess(YouTubePlayer youTubePlayer);
}
