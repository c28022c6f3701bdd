// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.metadata;

/** Timed metadata of a stream (type of an analytics callback). */
public final class Metadata {}
