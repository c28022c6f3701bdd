// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** Maps the media's track groups to the renderers, then selects per renderer. */
public abstract class MappingTrackSelector extends TrackSelector {

  /** The track groups mapped to each renderer. */
  public static final class MappedTrackInfo {
    public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
    public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
    public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

    private final int[] rendererTrackTypes;
    private final TrackGroupArray[] rendererTrackGroups;

    MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
      this.rendererTrackTypes = rendererTrackTypes;
      this.rendererTrackGroups = rendererTrackGroups;
    }

    public int getRendererCount() {
      return rendererTrackTypes.length;
    }

    /** The C.TRACK_TYPE_* a renderer plays. */
    public int getRendererType(int rendererIndex) {
      return rendererTrackTypes[rendererIndex];
    }

    public TrackGroupArray getTrackGroups(int rendererIndex) {
      return rendererTrackGroups[rendererIndex];
    }

    /** Best support among the renderers of a track type: every track the stand-in reports is playable. */
    public int getTypeSupport(int trackType) {
      int support = RENDERER_SUPPORT_NO_TRACKS;
      for (int i = 0; i < rendererTrackTypes.length; i++) {
        // Any renderer of the type that has a group counts as playable here; ExoPlayer checks each
        // track's format support.
        if (rendererTrackTypes[i] == trackType && rendererTrackGroups[i].length > 0) {
          support = RENDERER_SUPPORT_PLAYABLE_TRACKS;
        }
      }
      return support;
    }
  }

  private MappedTrackInfo currentMappedTrackInfo;

  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    return currentMappedTrackInfo;
  }

  /**
   * Maps the groups of each renderer (by its C.TRACK_TYPE_*) and selects their tracks: the player
   * calls it when its media is known and again when the selections are invalidated.
   */
  public final TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
    // ExoPlayer's selector is given the renderers' capabilities and one TrackGroupArray and maps
    // the groups itself; here the caller hands in each renderer's groups.
    MappedTrackInfo info = new MappedTrackInfo(rendererTrackTypes.clone(), rendererTrackGroups.clone());
    currentMappedTrackInfo = info;
    return new TrackSelectionArray(selectTracks(info));
  }

  /** One selection per renderer, null where nothing plays. */
  protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);
}
