// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

/** Chooses the tracks the renderers play; tells the player when its choice changes. */
public abstract class TrackSelector {
  /** Told that the selections must be made again (e.g. new parameters). */
  public interface InvalidationListener {
    void onTrackSelectionsInvalidated();
  }

  private InvalidationListener listener;

  public final void init(InvalidationListener listener) {
    this.listener = listener;
  }

  protected final void invalidate() {
    if (listener != null) {
      listener.onTrackSelectionsInvalidated();
    }
  }
}
