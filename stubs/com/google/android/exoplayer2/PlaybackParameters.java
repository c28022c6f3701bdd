// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

/** Playback speed and pitch (type of an analytics callback; the stand-in always plays at 1x). */
public final class PlaybackParameters {}
