// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/** Tracks that present the same content in different formats. */
public final class TrackGroup {
  public final int length;
  private final Format[] formats;

  public TrackGroup(Format... formats) {
    this.formats = formats;
    // Accepts no formats; ExoPlayer throws.
    this.length = formats.length;
  }

  public Format getFormat(int index) {
    return formats[index];
  }
}
