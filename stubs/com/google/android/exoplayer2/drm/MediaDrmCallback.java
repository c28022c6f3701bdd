// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.drm;

/** Fetches licences (keys) for a DRM session. */
public interface MediaDrmCallback {}
