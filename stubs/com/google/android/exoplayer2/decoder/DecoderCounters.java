// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.decoder;

/** Decoder statistics (type of analytics callbacks; nothing decodes in the stand-in). */
public final class DecoderCounters {}
