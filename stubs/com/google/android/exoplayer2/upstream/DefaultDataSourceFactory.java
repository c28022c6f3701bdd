// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Data source factory for files, assets and content URIs, delegating network URIs to baseFactory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
  private final Context context;
  private final DataSource.Factory baseDataSourceFactory;

  /**
   * This stub makes no sources, unlike ExoPlayer's createDataSource.
   */
  public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
    this.context = context.getApplicationContext();
    this.baseDataSourceFactory = baseDataSourceFactory;
  }
}
