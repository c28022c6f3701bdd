// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** A media to play: here the URI the stand-in player opens. */
public interface MediaSource {
  /** The media's URI (stand-in plumbing: the player opens it). */
  Uri getUri();
}
