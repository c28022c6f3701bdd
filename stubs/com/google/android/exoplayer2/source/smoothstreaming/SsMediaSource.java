// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** A SmoothStreaming presentation. */
public final class SsMediaSource extends BaseMediaSource {
  private SsMediaSource(Uri uri) {
    super(uri);
  }

  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;
    private ParsingLoadable.Parser<?> manifestParser;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public Factory setManifestParser(ParsingLoadable.Parser<?> manifestParser) {
      this.manifestParser = manifestParser;
      return this;
    }

    /**
     * The stub keeps only the URI; unlike ExoPlayer, it never uses the factory or parser.
     */
    public SsMediaSource createMediaSource(Uri uri) {
      return new SsMediaSource(uri);
    }
  }
}
