package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.iptv.core.listeners.PlaylistChangeListener;

/**
 * Handler for the picker's create control. It closes the picker, then opens the create dialog;
 * after a save the create dialog opens a fresh picker.
 */
final class ReopenPickerClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final StreamDataModel model;
    final PlaylistChangeListener listener;

    ReopenPickerClickListener(Dialog dialog, Context context, StreamDataModel model, PlaylistChangeListener changeListener) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.listener = changeListener;
    }

    @Override
    public final void onClick(View it) {
        // The picker is dismissed, not hidden: after a save a new picker is built instead of this
        // one being shown again, and Cancel on the create dialog leaves no hidden picker behind.
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        PlaylistDialogs.INSTANCE.showCreatePlaylistDialog(this.context, this.model, this.listener);
    }
}
