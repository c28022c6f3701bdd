// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

/** Media bytes the app supplies itself (random access). */
public interface IMediaDataSource {
  int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

  long getSize() throws IOException;

  void close() throws IOException;
}
