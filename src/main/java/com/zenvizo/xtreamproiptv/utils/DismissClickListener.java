/*
 * Closes the dialog it was built with when clicked. The create dialog's Cancel button uses it, so
 * nothing is saved and no picker is left open.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.iptv.core.listeners.PlaylistChangeListener;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final StreamDataModel model;

    DismissClickListener(Dialog dialog, Context context, StreamDataModel model, PlaylistChangeListener changeListener) {
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
