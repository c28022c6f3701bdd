// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Makes players. */
public final class ExoPlayerFactory {
  private ExoPlayerFactory() {}

  public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
      TrackSelector trackSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
    return new SimpleExoPlayer(context, renderersFactory, trackSelector, drmSessionManager);
  }
}
