// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast.framework;

/** Holds the current cast session: there is none, as no cast device is ever found here. */
public final class SessionManager {
  SessionManager() {}

  public CastSession getCurrentCastSession() {
    return null;
  }
}
