// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast.framework;

/** A session with a receiver device. */
public abstract class Session {
  Session() {}

  public abstract boolean isConnected();
}
