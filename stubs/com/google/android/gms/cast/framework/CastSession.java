// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A session with a cast device (never made here: no device is found). */
public final class CastSession extends Session {
  private CastSession() {}

  @Override
  public boolean isConnected() {
    return false;
  }

  public RemoteMediaClient getRemoteMediaClient() {
    return null;
  }
}
