// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream;

/** Makes data sources that read local files. */
public final class FileDataSourceFactory implements DataSource.Factory {
  public FileDataSourceFactory() {}
}
