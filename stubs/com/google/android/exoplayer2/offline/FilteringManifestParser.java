// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.ParsingLoadable;
import java.util.List;

/** Manifest parser that keeps only the given (downloaded) streams. */
public final class FilteringManifestParser<T> implements ParsingLoadable.Parser<T> {
  private final ParsingLoadable.Parser<T> parser;
  private final List<StreamKey> streamKeys;

  public FilteringManifestParser(ParsingLoadable.Parser<T> parser, List<StreamKey> streamKeys) {
    this.parser = parser;
    this.streamKeys = streamKeys;
  }
}
