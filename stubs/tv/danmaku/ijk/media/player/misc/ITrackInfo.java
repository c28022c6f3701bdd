// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player.misc;

/** One track of the media. */
public interface ITrackInfo {
  int MEDIA_TRACK_TYPE_VIDEO = 1;
  int MEDIA_TRACK_TYPE_AUDIO = 2;
  int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

  IMediaFormat getFormat();

  String getLanguage();

  int getTrackType();

  String getInfoInline();
}
