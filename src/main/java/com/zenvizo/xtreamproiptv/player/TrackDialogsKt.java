package com.zenvizo.xtreamproiptv.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.i0;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;

import app.listeners.OptionsMenuListener;

import app.data.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrackDialogsKt {
    /**
     * Shows a menu where options 1, 2 and 3 open the audio, video and subtitle track dialogs; any
     * other value does nothing.
     */
    public static final void showTrackTypeDialog(@NotNull final Activity context, @Nullable final DefaultTrackSelector trackSelector, @Nullable final i0 rendererTypeProvider) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        DialogUtils.showOptionsMenuDialog(context, new OptionsMenuListener() {

            @Override
            public void onOptionSelected(int option) {
                String trackTypeTitle;
                final String trackType;
                switch (option) {
                    case 1:
                        trackTypeTitle = context.getString(R.string.audio_tracks);
                        Intrinsics.checkExpressionValueIsNotNull(trackTypeTitle, "context.getString(R.string.audio_tracks)");
                        trackType = "audio";
                        showTrackSelectionDialog(context, trackTypeTitle, trackType, trackSelector, rendererTypeProvider);
                        break;

                    case 2:
                        trackTypeTitle = context.getString(R.string.video_tracks);
                        Intrinsics.checkExpressionValueIsNotNull(trackTypeTitle, "context.getString(R.string.video_tracks)");
                        trackType = "video";
                        showTrackSelectionDialog(context, trackTypeTitle, trackType, trackSelector, rendererTypeProvider);
                        break;
                    case 3:
                        trackTypeTitle = context.getString(R.string.subtitles_tracks);
                        Intrinsics.checkExpressionValueIsNotNull(trackTypeTitle, "context.getString(R.string.subtitles_tracks)");
                        trackType = "subtitle";
                        showTrackSelectionDialog(context, trackTypeTitle, trackType, trackSelector, rendererTypeProvider);
                        break;

                    default:
                        break;
                }

            }
        });
    }

    public static final void showTrackSelectionDialog(@NotNull Activity context, @NotNull String trackTitle, @NotNull String action, @Nullable DefaultTrackSelector trackSelector, @Nullable i0 rendererTypeProvider) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(trackTitle, "trackTitle");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Without a selector, or before track info is mapped, nothing is shown.
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentMappedTrackInfo != null) {
            Intrinsics.checkExpressionValueIsNotNull(currentMappedTrackInfo, "trackSelector?.currentMappedTrackInfo ?: return");
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = currentMappedTrackInfo;
            int rendererCount = mappedTrackInfo.getRendererCount();
            int index = 0;
            // Last renderer whose track type matches the requested action; 0 if none does
            int selectedRendererIndex = 0;

            for (; index < rendererCount; ++index) {
                if (mappedTrackInfo.getTrackGroups(index).length != 0) {
                    // A null provider throws once a renderer with track groups is reached.
                    if (rendererTypeProvider == null) {
                        Intrinsics.throwNpe();
                    }

                    int rendererType = rendererTypeProvider.a(index);
                    boolean matches;
                    if (rendererType == C.TRACK_TYPE_AUDIO) {
                        matches = Intrinsics.areEqual(action, "audio");
                        if (matches) {
                            selectedRendererIndex = index;
                            continue;
                        }
                    }

                    if (rendererType == C.TRACK_TYPE_VIDEO) {
                        matches = Intrinsics.areEqual(action, "video");
                        if (matches) {
                            selectedRendererIndex = index;
                        }
                    } else {
                        if (rendererType == C.TRACK_TYPE_TEXT) {
                            matches = Intrinsics.areEqual(action, "subtitle");
                            if (matches) {
                                selectedRendererIndex = index;
                            }
                        }
                    }
                }
            }

            // The index variable is reused here to hold the value returned for the chosen
            // renderer.
            index = mappedTrackInfo.b(selectedRendererIndex);
            // Adaptive selection is allowed for video, or for audio when the video check returns
            // no-tracks support.
            boolean end = index == C.TRACK_TYPE_VIDEO || index == C.TRACK_TYPE_AUDIO && mappedTrackInfo.d(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS;
            Pair dialogPair = TrackSelectionView.getDialog(context, trackTitle, trackSelector, selectedRendererIndex);
            ((TrackSelectionView) dialogPair.second).setShowDisableOption(true);
            ((TrackSelectionView) dialogPair.second).setAllowAdaptiveSelections(end);
            ((AlertDialog) dialogPair.first).show();
        }
    }

    public static final void showPlayerSettingsDialog(@NotNull Context context, @NotNull IJKPlayerVOD mVideoView) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mVideoView, "mVideoView");
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.windowAnimations = R.style.DialogAnimation;
            }
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_player_settings);
        Window contentWindow = dialog.getWindow();
        Window layoutWindow = dialog.getWindow();
        if (layoutWindow != null) {
            layoutWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (contentWindow != null) {
            final RadioGroup endPlayerGroup = dialog.findViewById(R.id.txtEndPlayer);
            final RadioGroup aspectRatioGroup = dialog.findViewById(R.id.aspectRatioGroup);
            final RadioGroup videoModeGroup = dialog.findViewById(R.id.videoModeGroup);
            TextView txtVolBoost = dialog.findViewById(R.id.txtVolBoost);
            TextView txtSpeed = dialog.findViewById(R.id.txtSpeed);
            TextView txtScreenSize = dialog.findViewById(R.id.txtScreenSize);
            final Spinner subtitleFontSizeSpinner = dialog.findViewById(R.id.subtitleFontSize);
            // The spinner lists sizes from 14 upward, so a stored size of 18 selects position 4; a
            // value outside the list makes setSelection throw, which the catch swallows without
            // registering the listener.
            try {
                subtitleFontSizeSpinner.setSelection((PrefsStore.INSTANCE.getSubtitleFontSize() - 14));
                Intrinsics.checkExpressionValueIsNotNull(subtitleFontSizeSpinner, "subtitleFontSize");
                subtitleFontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(@Nullable AdapterView<?> p0, @Nullable View p1, int p2, long p3) {
                        // Stores the selected item text parsed as an integer, not the position.
                        PrefsStore.INSTANCE.setSubtitleFontSize(AppUtilsKt.parseIntSafe(String.valueOf(subtitleFontSizeSpinner != null ?subtitleFontSizeSpinner.getSelectedItem() :null)));
                    }

                    @Override
                    public void onNothingSelected(@Nullable AdapterView<?> p0) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoView.bindSettingsDialog(videoModeGroup, aspectRatioGroup, endPlayerGroup, dialog, txtScreenSize, txtVolBoost, txtSpeed);
            Window backgroundWindow = dialog.getWindow();
            if (backgroundWindow != null) {
                // A transparent background leaves only the layout's own drawing visible.
                backgroundWindow.setBackgroundDrawable(new ColorDrawable(0));
            }

            dialog.show();

        }
    }
}
