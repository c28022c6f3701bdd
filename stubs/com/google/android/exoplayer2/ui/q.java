// Stand-in for the app's customised ExoPlayer UI module (com.google.android.exoplayer2.ui, 2.9 line), which no registry here serves. Its holder of the current content type is not a stock ExoPlayer class and is known only by its shrunk name q.a, kept here as the callers write it: only what the app calls.
package com.google.android.exoplayer2.ui;

/** Holders of the customised player UI. */
public final class q {
  private q() {}

  /**
   * The kind of content the player screens are about to play ("live", "movie", "series", a local
   * file type), set just before a player activity starts.
   */
  public static final class a {
    private static final a INSTANCE = new a();

    private volatile String contentType;

    private a() {}

    /** The one holder. */
    public static a b() {
      return INSTANCE;
    }

    /** Sets the kind of content about to play. */
    public void a(String contentType) {
      this.contentType = contentType;
    }
  }
}
