// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Lists one renderer's tracks ("None" when the disable option shows, "Auto", then each track);
 * the dialog's OK applies the choice to the DefaultTrackSelector's parameters.
 */
public class TrackSelectionView extends LinearLayout {
  private DefaultTrackSelector trackSelector;
  private int rendererIndex;
  private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
  private boolean isDisabled;
  private DefaultTrackSelector.SelectionOverride override;
  private boolean showDisableOption;
  private boolean allowAdaptiveSelections;

  public TrackSelectionView(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }

  public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title,
      DefaultTrackSelector trackSelector, int rendererIndex) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    final TrackSelectionView view = new TrackSelectionView(builder.getContext());
    view.init(trackSelector, rendererIndex);
    AlertDialog dialog = builder.setTitle(title)
        .setView(view)
        .setPositiveButton(android.R.string.ok, (d, which) -> view.applySelection())
        .setNegativeButton(android.R.string.cancel, null)
        .create();
    return Pair.create(dialog, view);
  }

  public void setShowDisableOption(boolean showDisableOption) {
    this.showDisableOption = showDisableOption;
    updateViews();
  }

  /**
   * Stored but read nowhere here: each track row sets a one-track override, whereas ExoPlayer's
   * view lets adaptive groups check several tracks into one override.
   */
  public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
    this.allowAdaptiveSelections = allowAdaptiveSelections;
    updateViews();
  }

  private void init(DefaultTrackSelector trackSelector, int rendererIndex) {
    this.trackSelector = trackSelector;
    this.rendererIndex = rendererIndex;
    MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
    trackGroups = info != null && rendererIndex < info.getRendererCount()
        ? info.getTrackGroups(rendererIndex) : TrackGroupArray.EMPTY;
    DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
    isDisabled = parameters.getRendererDisabled(rendererIndex);
    override = parameters.getSelectionOverride(rendererIndex);
    updateViews();
  }

  private void updateViews() {
    removeAllViews();
    if (trackSelector == null) {
      return;
    }
    if (showDisableOption) {
      addRow("None", isDisabled, () -> {
        isDisabled = true;
        override = null;
      });
    }
    addRow("Auto", !isDisabled && override == null, () -> {
      isDisabled = false;
      override = null;
    });
    for (int g = 0; g < trackGroups.length; g++) {
      TrackGroup group = trackGroups.get(g);
      for (int t = 0; t < group.length; t++) {
        final int groupIndex = g;
        final int trackIndex = t;
        boolean checked = !isDisabled && override != null && override.groupIndex == g
            && override.tracks.length == 1 && override.tracks[0] == t;
        // Every track gets a clickable row here; ExoPlayer's view disables the rows of tracks the
        // renderer reports it cannot play.
        addRow(label(group.getFormat(t)), checked, () -> {
          isDisabled = false;
          override = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
        });
      }
    }
  }

  private void addRow(String text, boolean checked, Runnable onClick) {
    CheckedTextView row = new CheckedTextView(getContext());
    row.setText(text);
    row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
    row.setChecked(checked);
    row.setFocusable(true);
    row.setPadding(32, 24, 32, 24);
    row.setOnClickListener(v -> {
      onClick.run();
      updateViews();
    });
    addView(row);
  }

  /**
   * Labels here are only the size, the language or the MIME type; ExoPlayer's view builds fuller
   * track names.
   */
  private static String label(Format format) {
    if (format.width > 0 && format.height > 0) {
      return format.width + " x " + format.height;
    }
    return format.language != null ? format.language : format.sampleMimeType;
  }

  private void applySelection() {
    DefaultTrackSelector.ParametersBuilder builder =
        trackSelector.getParameters().buildUpon().setRendererDisabled(rendererIndex, isDisabled);
    if (override != null) {
      builder.setSelectionOverride(rendererIndex, override);
    } else {
      builder.clearSelectionOverrides(rendererIndex);
    }
    trackSelector.setParameters(builder.build());
  }
}
