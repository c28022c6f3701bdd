/*
 * Handles a tap on a playlist category in the picker list. It records the chosen category on the
 * stream and adds the stream to the "playlist" table unless it is already filed under that
 * category. It then shows a toast for the outcome, closes the picker and notifies the change
 * listener. The four values come from the picker builder and are shared by every click the adapter
 * reports.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.data.StreamDatabase;
import app.iptv.core.listeners.PlaylistChangeListener;
import app.ui.adapter.PlaylistCategoryAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CategorySelectListener implements PlaylistCategoryAdapter.PlaylistCategoryListener {
    final Dialog dialog;
    final Context context;
    final StreamDataModel model;
    final PlaylistChangeListener listener;

    CategorySelectListener(Dialog dialog, Context context, StreamDataModel model, PlaylistChangeListener changeListener) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.listener = changeListener;
    }

    @Override
    public void onCategoryClick(@NotNull CategoryModel catModel) {
        Intrinsics.checkNotNullParameter(catModel, "catModel");
        // These are set before the membership check and the insert, so the stored stream carries
        // the chosen category's name and id. The model keeps these values even when the stream was
        // already in that category.
        this.model.setCategoryName(catModel.getCategoryName());
        this.model.setCategoryId(catModel.getCategoryId());
        if (!(new StreamDatabase(this.context)).isStreamInCategory(this.model, catModel)) {
            ArrayList<StreamDataModel> streams = new ArrayList<>();
            streams.add(this.model);
            if ((new StreamDatabase(this.context)).insertStreams(streams, "playlist") > 0L) {
                // The confirmation shows only when the insert reports more than zero rows; a zero
                // result gets no toast at all.
                ToastHelper.INSTANCE.showInfoToast(this.context.getString(R.string.str0041));
            }
        } else {
            ToastHelper.INSTANCE.showAppToast(this.context.getString(R.string.str0049));
        }

        // Closing and notifying run in every branch, whether the stream was added, already present
        // or failed to insert. Both fields may be null.
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        PlaylistChangeListener changeListener = this.listener;
        if (changeListener != null) {
            changeListener.onPlaylistChanged();
        }

    }
}
