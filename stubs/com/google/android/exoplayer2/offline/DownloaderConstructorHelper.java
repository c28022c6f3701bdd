// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

/** What downloaders need: the cache to fill and the network source. */
public final class DownloaderConstructorHelper {
  private final Cache cache;
  private final HttpDataSource.Factory upstreamDataSourceFactory;

  public DownloaderConstructorHelper(Cache cache, HttpDataSource.Factory upstreamDataSourceFactory) {
    this.cache = cache;
    this.upstreamDataSourceFactory = upstreamDataSourceFactory;
  }
}
