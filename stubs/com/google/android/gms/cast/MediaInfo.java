// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast;

/** What to play on a cast device. */
public final class MediaInfo {

  private final String contentId;
  private int streamType;
  private String contentType;
  private MediaMetadata metadata;

  private MediaInfo(String contentId) {
    this.contentId = contentId;
  }

  /** Builds a MediaInfo. */
  public static final class Builder {
    private final MediaInfo mediaInfo;

    public Builder(String contentId) {
      mediaInfo = new MediaInfo(contentId);
    }

    public Builder setStreamType(int streamType) {
      mediaInfo.streamType = streamType;
      return this;
    }

    public Builder setContentType(String contentType) {
      mediaInfo.contentType = contentType;
      return this;
    }

    public Builder setMetadata(MediaMetadata metadata) {
      mediaInfo.metadata = metadata;
      return this;
    }

    public MediaInfo build() {
      return mediaInfo;
    }
  }
}
