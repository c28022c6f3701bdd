// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The process's cast context. */
public final class CastContext {
  private static CastContext sharedInstance;
  private final SessionManager sessionManager = new SessionManager();

  private CastContext() {}

  /**
   * No OptionsProvider needed here, unlike the library.
   */
  public static synchronized CastContext getSharedInstance(Context context) {
    if (sharedInstance == null) {
      sharedInstance = new CastContext();
    }
    return sharedInstance;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }
}
