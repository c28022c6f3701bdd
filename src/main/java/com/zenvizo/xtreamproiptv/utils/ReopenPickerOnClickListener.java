package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.iptv.core.listeners.PlaylistChangeListener;

/**
 * Handler for the picker's close icon: it closes the picker (the create control is the one that
 * opens the create dialog).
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
        // Dismissed, not hidden, so no picker is left alive and unseen.
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }
}
