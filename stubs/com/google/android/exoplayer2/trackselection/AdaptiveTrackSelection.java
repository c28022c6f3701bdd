// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/** Adapts among the selected tracks by bandwidth; it starts on the first one (no estimate yet). */
public class AdaptiveTrackSelection extends BaseTrackSelection {
  private final int selectedIndex;

  public AdaptiveTrackSelection(TrackGroup group, int... tracks) {
    super(group, tracks);
    this.selectedIndex = 0;
  }

  @Override
  protected int getSelectedIndex() {
    // Never changes here; ExoPlayer's switches by measured bandwidth.
    return selectedIndex;
  }

  public static final class Factory implements TrackSelection.Factory {
    public Factory() {}

    @Override
    public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
      return new AdaptiveTrackSelection(group, tracks);
    }
  }
}
