// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Playback fell behind the live window of a live stream. */
public final class BehindLiveWindowException extends IOException {
  public BehindLiveWindowException() {
    super();
  }
}
