// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

/** A request to download (or remove) a media; data is the app's own label bytes. */
public abstract class DownloadAction {
  public final String type;
  public final Uri uri;
  public final boolean isRemoveAction;
  public final byte[] data;

  protected DownloadAction(String type, Uri uri, boolean isRemoveAction, byte[] data) {
    this.type = type;
    this.uri = uri;
    this.isRemoveAction = isRemoveAction;
    this.data = data != null ? data : new byte[0];
  }
}
