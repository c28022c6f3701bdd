// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player.misc;

/** A track of the IJK player: its type, format and language. */
public final class IjkTrackInfo implements ITrackInfo {
  private final int trackType;
  private final IjkMediaFormat format;
  private final String language;

  public IjkTrackInfo(int trackType, IjkMediaFormat format, String language) {
    this.trackType = trackType;
    this.format = format;
    this.language = language;
  }

  @Override
  public IMediaFormat getFormat() {
    return format;
  }

  @Override
  public String getLanguage() {
    return language;
  }

  @Override
  public int getTrackType() {
    return trackType;
  }

  @Override
  public String getInfoInline() {
    String type;
    switch (trackType) {
      case MEDIA_TRACK_TYPE_VIDEO:
        type = "VIDEO";
        break;
      case MEDIA_TRACK_TYPE_AUDIO:
        type = "AUDIO";
        break;
      case MEDIA_TRACK_TYPE_TIMEDTEXT:
        type = "TIMEDTEXT";
        break;
      default:
        type = "UNKNOWN";
    }
    // Timed text shows codec and details here; IJK shows its language.
    return type + ", " + format.codecName + ", " + format.details;
  }
}
