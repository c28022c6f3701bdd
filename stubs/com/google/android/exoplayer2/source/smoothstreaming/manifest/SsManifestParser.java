// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Parser of SmoothStreaming manifests. */
public class SsManifestParser implements ParsingLoadable.Parser<Object> {
  public SsManifestParser() {}
}
