// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

/** Called by the player view's play button when the player has no prepared media. */
public interface PlaybackPreparer {
  void preparePlayback();
}
