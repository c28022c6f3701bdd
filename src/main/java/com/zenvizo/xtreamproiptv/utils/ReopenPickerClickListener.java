package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.iptv.core.listeners.PlaylistChangeListener;

/**
 * Handler for the picker's create control. It hides the picker rather than dismissing it, then
 * opens the create dialog.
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
        // The hidden picker is never dismissed here. After a save, a new picker is built instead
        // of this one being shown again.
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.hide();
        }

        PlaylistDialogs.INSTANCE.showCreatePlaylistDialog(this.context, this.model, this.listener);
    }
}
