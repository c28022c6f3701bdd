// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app calls. No cast device is ever found.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import java.util.concurrent.CopyOnWriteArrayList;

/** Controls the media on a cast device (only a connected session has one; none does here). */
public final class RemoteMediaClient {

  /** Told about the remote player's changes. */
  public interface Listener {
    void onStatusUpdated();

    void onMetadataUpdated();

    void onQueueStatusUpdated();

    void onPreloadStatusUpdated();

    void onSendingRemoteMediaRequest();

    void onAdBreakStatusUpdated();
  }

  private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

  private RemoteMediaClient() {}

  public void addListener(Listener listener) {
    listeners.addIfAbsent(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  /** Asks the device to play the media; there is no device, so nothing is sent. */
  public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
    // Only this fires; no status or metadata update ever follows.
    for (Listener listener : listeners) {
      listener.onSendingRemoteMediaRequest();
    }
  }
}
