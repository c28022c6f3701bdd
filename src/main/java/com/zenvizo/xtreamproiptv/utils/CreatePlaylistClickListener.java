/*
 * Validates the name typed in the create-playlist dialog when Create is pressed. Blank input puts
 * an error on the field and refocuses it. Any other name is trimmed and handed to the shared
 * dialog helper, which saves the category and reopens the picker.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.iptv.core.listeners.PlaylistChangeListener;

import kotlin.jvm.internal.Intrinsics;

final class CreatePlaylistClickListener implements View.OnClickListener {
    final EditText etCreatePlaylist;
    final Dialog dialog;
    final Context context;
    final StreamDataModel streamModel;
    final PlaylistChangeListener changeListener;

    CreatePlaylistClickListener(EditText etCreatePlaylist, Dialog dialog, Context context, StreamDataModel streamModel, PlaylistChangeListener changeListener) {
        this.etCreatePlaylist = etCreatePlaylist;
        this.dialog = dialog;
        this.context = context;
        this.streamModel = streamModel;
        this.changeListener = changeListener;
    }

    @Override
    public final void onClick(View it) {
        EditText editText = this.etCreatePlaylist;
        Intrinsics.checkNotNullExpressionValue(editText, "etCreatePlaylist");
        String text = editText.getText().toString();
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;

        // Trim characters up to ' ' from both ends
        while (start <= end) {
            // Moves start forward past every char at or below a space, then moves end backward the
            // same way. For "  Rock \n", start stops at 2 and end at 5, giving "Rock". When every
            // char is blank, start passes end and the loop stops.
            boolean isBlank = text.charAt(!startFound ? start : end) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!isBlank) {
                break;
            }
            end--;
        }

        // The end index is end + 1 because subSequence excludes its end index. Empty or all-blank
        // input yields an empty string here.
        String playlistName = text.subSequence(start, end + 1).toString();
        if (playlistName.length() == 0) {
            editText = this.etCreatePlaylist;
            Intrinsics.checkNotNullExpressionValue(editText, "etCreatePlaylist");
            editText.setError(this.context.getString(R.string.str021e));
            // The second call takes focus even while the device is in touch mode, so the error is
            // visible.
            this.etCreatePlaylist.requestFocus();
            this.etCreatePlaylist.requestFocusFromTouch();
        } else {
            PlaylistDialogs.INSTANCE.saveCategoryAndAssign(this.context, playlistName, this.dialog, this.streamModel, this.changeListener);
        }
    }
}
