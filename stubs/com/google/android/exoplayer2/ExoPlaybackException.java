// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; the stand-in raises source errors (the media URL did not answer). */
public final class ExoPlaybackException extends Exception {
  public static final int TYPE_SOURCE = 0;

  public final int type;

  private ExoPlaybackException(int type, Throwable cause) {
    super(cause);
    this.type = type;
  }

  public static ExoPlaybackException createForSource(IOException cause) {
    return new ExoPlaybackException(TYPE_SOURCE, cause);
  }

  public IOException getSourceException() {
    if (type != TYPE_SOURCE) {
      throw new IllegalStateException();
    }
    return (IOException) getCause();
  }
}
