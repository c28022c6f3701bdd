// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.drm;

/** A DRM engine. */
public interface ExoMediaDrm<T extends ExoMediaCrypto> {
  void release();
}
