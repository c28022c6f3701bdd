// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream;

/** Where read data is written (e.g. into a cache). */
public interface DataSink {
  /** Makes data sinks. */
  interface Factory {}
}
