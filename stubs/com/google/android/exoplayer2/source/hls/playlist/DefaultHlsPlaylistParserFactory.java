// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.StreamKey;
import java.util.List;

/** Playlist parser factory limited to the given (downloaded) stream keys. */
public final class DefaultHlsPlaylistParserFactory implements HlsPlaylistParserFactory {
  private final List<StreamKey> streamKeys;

  public DefaultHlsPlaylistParserFactory(List<StreamKey> streamKeys) {
    this.streamKeys = streamKeys;
  }
}
