// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

/** Builds the renderers of a player (the stand-in has a fixed video, audio and text renderer). */
public interface RenderersFactory {}
