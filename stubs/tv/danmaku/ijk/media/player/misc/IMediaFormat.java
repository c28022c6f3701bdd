// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player.misc;

/** The format of a track. */
public interface IMediaFormat {}
