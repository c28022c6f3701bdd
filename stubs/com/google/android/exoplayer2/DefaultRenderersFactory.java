// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

import android.content.Context;

/** Renderers factory; the extension mode (2 = prefer extensions) is kept, nothing decodes here. */
public class DefaultRenderersFactory implements RenderersFactory {
  private final Context context;
  private final int extensionRendererMode;

  public DefaultRenderersFactory(Context context, int extensionRendererMode) {
    this.context = context;
    this.extensionRendererMode = extensionRendererMode;
  }
}
