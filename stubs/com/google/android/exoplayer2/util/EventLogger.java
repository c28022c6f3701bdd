// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Logs the player's events to logcat. */
public class EventLogger implements AnalyticsListener {
  private static final String TAG = "EventLogger";
  private final MappingTrackSelector trackSelector;

  public EventLogger(MappingTrackSelector trackSelector) {
    this.trackSelector = trackSelector;
  }

  @Override
  public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    // The state goes out as its raw int here; ExoPlayer's logger writes its name, such as READY,
    // and logs far more events than these four.
    Log.d(TAG, "state [" + eventTime.currentPlaybackPositionMs + ", " + playWhenReady + ", " + playbackState + "]");
  }

  @Override
  public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
    android.util.Log.e(TAG, "playerFailed [" + eventTime.currentPlaybackPositionMs + "]", error);
  }

  @Override
  public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    Log.d(TAG, "tracksChanged [" + trackGroups.length + " groups, mapped: "
        + (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) + "]");
  }

  @Override
  public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
    Log.d(TAG, "bandwidth [" + totalLoadTimeMs + " ms, " + totalBytesLoaded + " bytes, " + bitrateEstimate + " bps]");
  }
}
