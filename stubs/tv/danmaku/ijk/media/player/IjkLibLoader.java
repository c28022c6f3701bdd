// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player;

/** Loads the player's native libraries (the stand-in has none). */
public interface IjkLibLoader {
  void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
