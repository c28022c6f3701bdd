// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source;

/** Load events of a media source (only its data types appear in the app, as analytics parameters). */
public interface MediaSourceEventListener {
  /** A load's data source and timing. */
  final class LoadEventInfo {}

  /** What a load carried (track type, format, media times). */
  final class MediaLoadData {}
}
