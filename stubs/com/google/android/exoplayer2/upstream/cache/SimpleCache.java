// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** A cache kept in one folder. */
public final class SimpleCache implements Cache {
  private final File cacheDir;
  private final CacheEvictor evictor;

  public SimpleCache(File cacheDir, CacheEvictor evictor) {
    this.cacheDir = cacheDir;
    this.evictor = evictor;
    // This stub only makes the folder; ExoPlayer's also locks it and throws if another SimpleCache
    // uses it.
    cacheDir.mkdirs();
  }
}
