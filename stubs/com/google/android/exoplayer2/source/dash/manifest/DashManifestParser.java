// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Parser of DASH manifests. */
public class DashManifestParser implements ParsingLoadable.Parser<Object> {
  public DashManifestParser() {}
}
