// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player.misc;

/** A track format as the IJK player reports it. */
public final class IjkMediaFormat implements IMediaFormat {
  final String codecName;
  final String details;

  public IjkMediaFormat(String codecName, String details) {
    this.codecName = codecName;
    this.details = details;
  }
}
