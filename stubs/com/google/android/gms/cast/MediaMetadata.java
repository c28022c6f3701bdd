// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast;

import android.os.Bundle;
import com.google.android.gms.common.images.WebImage;
import java.util.ArrayList;
import java.util.List;

/** Title and images of a cast media. */
public final class MediaMetadata {
  public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

  private final int mediaType;
  private final Bundle values = new Bundle();
  private final List<WebImage> images = new ArrayList<>();

  public MediaMetadata(int mediaType) {
    this.mediaType = mediaType;
  }

  public void putString(String key, String value) {
    values.putString(key, value);
  }

  public void addImage(WebImage image) {
    images.add(image);
  }
}
