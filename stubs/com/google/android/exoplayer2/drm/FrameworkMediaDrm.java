// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;
import java.util.UUID;

/** The platform's MediaDrm for one scheme; schemes the platform does not support are refused. */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
  private final UUID uuid;
  private boolean released;

  private FrameworkMediaDrm(UUID uuid) {
    this.uuid = uuid;
  }

  public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
    boolean supported;
    try {
      supported = MediaDrm.isCryptoSchemeSupported(uuid);
    } catch (RuntimeException | LinkageError e) {
      // no platform DRM here (e.g. no native MediaDrm)
      throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR);
    }
    if (!supported) {
      throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
    return new FrameworkMediaDrm(uuid);
  }

  @Override
  public void release() {
    // Only sets a flag; ExoPlayer's releases the platform MediaDrm.
    released = true;
  }
}
