// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.offline;

/** Names one stream of a downloaded media (the app only passes lists of them on). */
public final class StreamKey {}
