package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.iptv.core.listeners.PlaylistChangeListener;

/**
 * Handler for the picker's close icon. It does the same thing as the create control: it hides the
 * picker and opens the create dialog.
 */
final class ReopenPickerOnClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final StreamDataModel model;
    final PlaylistChangeListener listener;

    ReopenPickerOnClickListener(Dialog dialog, Context context, StreamDataModel model, PlaylistChangeListener changeListener) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.listener = changeListener;
    }

    @Override
    public final void onClick(View it) {
        // Hiding keeps this dialog alive and not shown. Nothing in this class dismisses it
        // afterwards.
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.hide();
        }

        PlaylistDialogs.INSTANCE.showCreatePlaylistDialog(this.context, this.model, this.listener);
    }
}
