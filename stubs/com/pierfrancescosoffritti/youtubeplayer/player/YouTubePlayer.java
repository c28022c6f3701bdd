// Stand-in for android-youtube-player 8.x (com.pierfrancescosoffritti.youtubeplayer), which no registry here serves: only what the app calls. No network: nothing is fetched or shown.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Controls the YouTube player. */
public interface YouTubePlayer {
  void loadVideo(String videoId, float startSeconds);

  void play();

  void pause();

  boolean addListener(YouTubePlayerListener listener);

  boolean removeListener(YouTubePlayerListener listener);
}
