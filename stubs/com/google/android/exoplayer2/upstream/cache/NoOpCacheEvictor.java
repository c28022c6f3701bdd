// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream.cache;

/** Evicts nothing (download caches keep everything). */
public final class NoOpCacheEvictor implements CacheEvictor {
  public NoOpCacheEvictor() {}
}
