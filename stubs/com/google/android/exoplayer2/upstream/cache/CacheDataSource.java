// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream.cache;

/** Reads through a cache (only its flag and listener type appear in the app). */
public final class CacheDataSource {
  public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

  private CacheDataSource() {}

  /** Told about cache reads. */
  public interface EventListener {}
}
