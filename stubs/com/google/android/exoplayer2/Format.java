// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

/** Describes one media track. */
public final class Format {
  public final String id;
  public final String sampleMimeType;
  public final int width;
  public final int height;
  public final String language;

  public Format(String id, String sampleMimeType, int width, int height, String language) {
    this.id = id;
    this.sampleMimeType = sampleMimeType;
    this.width = width;
    this.height = height;
    this.language = language;
  }

  @Override
  public String toString() {
    return "Format(" + id + ", " + sampleMimeType + (width > 0 ? ", " + width + "x" + height : "")
        + (language != null ? ", " + language : "") + ")";
  }
}
