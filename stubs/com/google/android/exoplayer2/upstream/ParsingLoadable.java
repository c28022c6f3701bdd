// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.upstream;

/** A load whose result is parsed (only its Parser type appears in the app). */
public final class ParsingLoadable<T> {
  private ParsingLoadable() {}

  /** Parses loaded data into an object. */
  public interface Parser<T> {}
}
