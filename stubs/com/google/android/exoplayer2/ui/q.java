// Stand-in for a class of the app's own customised ExoPlayer UI build, which no registry serves and
// stock ExoPlayer 2.9 does not have: it is known only by the name the app's build gives it (q, with
// the nested holder a). Only what the app calls: the shared holder of the content type ("live",
// "movie", "series", a local file type) the players are opened for.
package com.google.android.exoplayer2.ui;

public final class q {
  private q() {}

  public static final class a {
    private static final a INSTANCE = new a();
    private String contentType;

    private a() {}

    /** The shared holder. */
    public static a b() {
      return INSTANCE;
    }

    /** Sets the content type of the media being opened. */
    public synchronized void a(String contentType) {
      this.contentType = contentType;
    }
  }
}
