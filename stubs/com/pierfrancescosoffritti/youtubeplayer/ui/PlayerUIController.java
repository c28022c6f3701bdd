// Stand-in for android-youtube-player 8.x (com.pierfrancescosoffritti.youtubeplayer), which no registry here serves: only what the app calls. No network: nothing is fetched or shown.
package com.pierfrancescosoffritti.youtubeplayer.ui;

/** Shows or hides parts of the player's own controls. */
public interface PlayerUIController {
  void showUI(boolean show);

  void showPlayPauseButton(boolean show);

  void showFullscreenButton(boolean show);

  void showYouTubeButton(boolean show);

  void showMenuButton(boolean show);
}
