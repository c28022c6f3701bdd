// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS stream (.m3u8): the stand-in player reads its playlist. */
public final class HlsMediaSource extends BaseMediaSource {
  private HlsMediaSource(Uri uri) {
    super(uri);
  }

  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;
    private HlsPlaylistParserFactory playlistParserFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public Factory setPlaylistParserFactory(HlsPlaylistParserFactory playlistParserFactory) {
      this.playlistParserFactory = playlistParserFactory;
      return this;
    }

    public HlsMediaSource createMediaSource(Uri uri) {
      // The set playlist parser factory is ignored here, unlike ExoPlayer.
      return new HlsMediaSource(uri);
    }
  }
}
