// Stand-in for Google Play services (common.images.WebImage, used with the Cast sender framework), which no registry here serves: only what the app calls.
package com.google.android.gms.common.images;

import android.net.Uri;

/** An image at a URL. */
public final class WebImage {
  private final Uri url;

  public WebImage(Uri url) {
    this.url = url;
  }
}
