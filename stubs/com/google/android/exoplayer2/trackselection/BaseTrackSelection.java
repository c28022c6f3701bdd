// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/** A selection of tracks of one group. */
public abstract class BaseTrackSelection implements TrackSelection {
  protected final TrackGroup group;
  protected final int[] tracks;

  public BaseTrackSelection(TrackGroup group, int... tracks) {
    if (tracks.length == 0) {
      throw new IllegalArgumentException("no track selected");
    }
    this.group = group;
    // Kept in given order; ExoPlayer's sorts by decreasing bitrate.
    this.tracks = tracks.clone();
  }

  /** Index in {@link #tracks} of the track playing now. */
  protected abstract int getSelectedIndex();

  @Override
  public final TrackGroup getTrackGroup() {
    return group;
  }

  @Override
  public final int getSelectedIndexInTrackGroup() {
    return tracks[getSelectedIndex()];
  }

  @Override
  public final Format getSelectedFormat() {
    return group.getFormat(getSelectedIndexInTrackGroup());
  }
}
