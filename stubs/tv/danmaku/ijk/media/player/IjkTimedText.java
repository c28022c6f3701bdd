// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

/** A subtitle cue (the stand-in's media carries no subtitles, so none is ever sent). */
public final class IjkTimedText {
  private final Rect textBounds;
  private final String text;

  /**
   * Unlike the IJK player, no getBounds here.
   */
  public IjkTimedText(Rect bounds, String text) {
    this.textBounds = bounds;
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
