// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream;

/** HTTP data source factory with the given user agent. */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
  private final String userAgent;

  public DefaultHttpDataSourceFactory(String userAgent) {
    this.userAgent = userAgent;
  }
}
