// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.drm;

/** Crypto object of the platform's MediaDrm. */
public final class FrameworkMediaCrypto implements ExoMediaCrypto {
  private FrameworkMediaCrypto() {}
}
