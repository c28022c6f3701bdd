// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/** The tracks chosen from one track group, and the one playing now. */
public interface TrackSelection {
  TrackGroup getTrackGroup();

  int getSelectedIndexInTrackGroup();

  Format getSelectedFormat();

  /** Makes track selections. */
  interface Factory {
    TrackSelection createTrackSelection(TrackGroup group, int... tracks);
  }
}
