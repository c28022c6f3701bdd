// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import java.util.Random;

/** Picks one of the selected tracks at random. */
public final class RandomTrackSelection extends BaseTrackSelection {
  private final int selectedIndex;

  public RandomTrackSelection(TrackGroup group, int... tracks) {
    super(group, tracks);
    // Chosen once here; ExoPlayer's picks again on each update.
    this.selectedIndex = new Random().nextInt(tracks.length);
  }

  @Override
  protected int getSelectedIndex() {
    return selectedIndex;
  }

  public static final class Factory implements TrackSelection.Factory {
    public Factory() {}

    @Override
    public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
      return new RandomTrackSelection(group, tracks);
    }
  }
}
