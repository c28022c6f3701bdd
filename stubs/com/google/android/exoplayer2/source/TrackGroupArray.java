// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source;

/** The track groups of a media or of one renderer. */
public final class TrackGroupArray {
  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  public final int length;
  private final TrackGroup[] trackGroups;

  public TrackGroupArray(TrackGroup... trackGroups) {
    this.trackGroups = trackGroups;
    this.length = trackGroups.length;
  }

  public TrackGroup get(int index) {
    return trackGroups[index];
  }
}
