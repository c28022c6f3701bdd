// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.trackselection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Selects, per renderer, the overridden track or else all tracks of the first group (through the
 * given factory), unless the renderer is disabled in the parameters.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

  /** A chosen group and tracks for one renderer. */
  public static final class SelectionOverride {
    public final int groupIndex;
    public final int[] tracks;

    public SelectionOverride(int groupIndex, int... tracks) {
      this.groupIndex = groupIndex;
      this.tracks = tracks.clone();
    }
  }

  /** The choices made by the user: disabled renderers and overrides (kept across restarts). */
  public static final class Parameters implements Parcelable {
    private final SparseBooleanArray rendererDisabledFlags;
    private final SparseArray<SelectionOverride> selectionOverrides;

    Parameters(SparseBooleanArray rendererDisabledFlags, SparseArray<SelectionOverride> selectionOverrides) {
      this.rendererDisabledFlags = rendererDisabledFlags;
      this.selectionOverrides = selectionOverrides;
    }

    public boolean getRendererDisabled(int rendererIndex) {
      return rendererDisabledFlags.get(rendererIndex);
    }

    public SelectionOverride getSelectionOverride(int rendererIndex) {
      return selectionOverrides.get(rendererIndex);
    }

    public ParametersBuilder buildUpon() {
      return new ParametersBuilder(this);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(rendererDisabledFlags.size());
      for (int i = 0; i < rendererDisabledFlags.size(); i++) {
        dest.writeInt(rendererDisabledFlags.keyAt(i));
        dest.writeInt(rendererDisabledFlags.valueAt(i) ? 1 : 0);
      }
      dest.writeInt(selectionOverrides.size());
      for (int i = 0; i < selectionOverrides.size(); i++) {
        dest.writeInt(selectionOverrides.keyAt(i));
        dest.writeInt(selectionOverrides.valueAt(i).groupIndex);
        dest.writeIntArray(selectionOverrides.valueAt(i).tracks);
      }
    }

    public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
      @Override
      public Parameters createFromParcel(Parcel in) {
        SparseBooleanArray disabled = new SparseBooleanArray();
        for (int n = in.readInt(); n > 0; n--) {
          int renderer = in.readInt();
          disabled.put(renderer, in.readInt() != 0);
        }
        SparseArray<SelectionOverride> overrides = new SparseArray<>();
        for (int n = in.readInt(); n > 0; n--) {
          int renderer = in.readInt();
          int groupIndex = in.readInt();
          overrides.put(renderer, new SelectionOverride(groupIndex, in.createIntArray()));
        }
        return new Parameters(disabled, overrides);
      }

      @Override
      public Parameters[] newArray(int size) {
        return new Parameters[size];
      }
    };
  }

  /** Builds Parameters. */
  public static final class ParametersBuilder {
    private final SparseBooleanArray rendererDisabledFlags;
    private final SparseArray<SelectionOverride> selectionOverrides;

    public ParametersBuilder() {
      rendererDisabledFlags = new SparseBooleanArray();
      selectionOverrides = new SparseArray<>();
    }

    private ParametersBuilder(Parameters initial) {
      rendererDisabledFlags = initial.rendererDisabledFlags.clone();
      selectionOverrides = initial.selectionOverrides.clone();
    }

    public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
      if (disabled) {
        rendererDisabledFlags.put(rendererIndex, true);
      } else {
        rendererDisabledFlags.delete(rendererIndex);
      }
      return this;
    }

    public ParametersBuilder setSelectionOverride(int rendererIndex, SelectionOverride override) {
      selectionOverrides.put(rendererIndex, override);
      return this;
    }

    public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
      selectionOverrides.remove(rendererIndex);
      return this;
    }

    public Parameters build() {
      return new Parameters(rendererDisabledFlags.clone(), selectionOverrides.clone());
    }
  }

  private final TrackSelection.Factory adaptiveTrackSelectionFactory;
  private Parameters parameters = new ParametersBuilder().build();

  public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
  }

  public void setParameters(Parameters parameters) {
    if (parameters == null) {
      throw new NullPointerException();
    }
    this.parameters = parameters;
    // Invalidates even when the parameters equal the current ones, while ExoPlayer invalidates
    // only on a change.
    invalidate();
  }

  public Parameters getParameters() {
    return parameters;
  }

  @Override
  protected TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
    int rendererCount = mappedTrackInfo.getRendererCount();
    TrackSelection[] selections = new TrackSelection[rendererCount];
    for (int i = 0; i < rendererCount; i++) {
      TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
      if (parameters.getRendererDisabled(i) || groups.length == 0) {
        continue;
      }
      // Overrides are keyed by renderer alone here, whereas ExoPlayer also keys them by the
      // renderer's TrackGroupArray, so this stub applies an override to any media whose group
      // index fits.
      SelectionOverride override = parameters.getSelectionOverride(i);
      if (override != null && override.groupIndex < groups.length) {
        selections[i] = adaptiveTrackSelectionFactory.createTrackSelection(groups.get(override.groupIndex), override.tracks);
      } else {
        // Without an override this stub takes every track of the first group, unlike ExoPlayer,
        // which weighs format support, language and size across all groups.
        TrackGroup group = groups.get(0);
        int[] all = new int[group.length];
        for (int t = 0; t < all.length; t++) {
          all[t] = t;
        }
        selections[i] = adaptiveTrackSelectionFactory.createTrackSelection(group, all);
      }
    }
    return selections;
  }
}
