// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Base of the media sources: holds the URI. */
public abstract class BaseMediaSource implements MediaSource {
  private final Uri uri;

  protected BaseMediaSource(Uri uri) {
    this.uri = uri;
  }

  @Override
  public final Uri getUri() {
    return uri;
  }
}
