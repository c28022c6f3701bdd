// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream;

/** A data source that reads over HTTP. */
public interface HttpDataSource extends DataSource {
  /** Makes HTTP data sources. */
  interface Factory extends DataSource.Factory {}
}
