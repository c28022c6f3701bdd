/*
 * Builds the two dialogs used to add a stream to a playlist and links them into a loop. The picker
 * lists saved playlist categories; tapping one files the stream through CategorySelectListener,
 * and its create control swaps it for the create dialog. The create dialog's Create button
 * validates the name and calls saveCategoryAndAssign. That method stores the new category, then
 * opens a fresh picker so the list includes it. One stateless singleton serves all calls, and
 * database helpers are created per use.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.data.StreamDatabase;
import app.iptv.core.listeners.PlaylistChangeListener;
import app.ui.adapter.PlaylistCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaylistDialogs {

    /**
     * The single shared instance; the private constructor keeps any other instance from being
     * made.
     */
    public static final PlaylistDialogs INSTANCE = new PlaylistDialogs();

    private PlaylistDialogs() {}

    // Creates the playlist category and, on success, reopens the category picker
    void saveCategoryAndAssign(Context context, String playlistName, Dialog dialog, StreamDataModel streamModel, PlaylistChangeListener changeListener) {
        ToastHelper toastUtil;
        int messageId;
        // A name that already exists is refused before any insert, so playlist names stay unique.
        // The same toast path also reports a failed insert.
        if (new StreamDatabase(context).playlistExists(playlistName)) {
            toastUtil = ToastHelper.INSTANCE;
            messageId = R.string.str021a;
        } else {
            CategoryModel category = new CategoryModel();
            category.setCategoryName(playlistName);
            // The id comes from CommonUtils.generateId rather than the database. Streams picked
            // into this playlist later copy this id into their model.
            category.setCategoryId(CommonUtils.generateId());
            ArrayList<CategoryModel> categories = new ArrayList<>();
            categories.add(category);
            if (new StreamDatabase(context).insertCategories(categories, "playlist_category") > 0L) {
                ToastHelper.INSTANCE.showInfoToast(context.getString(R.string.str021c));
                // The create dialog closes before the new picker opens. The new picker reads the
                // categories again, so it includes this one.
                dialog.dismiss();
                showPlaylistCategoryPicker(context, streamModel, changeListener);
                return;
            }
            toastUtil = ToastHelper.INSTANCE;
            messageId = R.string.str00eb;
        }
        toastUtil.showAppToast(context.getString(messageId));
    }

    void showCreatePlaylistDialog(Context context, StreamDataModel streamModel, PlaylistChangeListener changeListener) {
        Dialog instance = new Dialog(context);

        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // framework throws.
        instance.requestWindowFeature(1);
        instance.setContentView(R.layout.layout004f);
        // Widgets are wired only when the dialog has a window; otherwise nothing is shown.
        if (instance.getWindow() != null) {
            Button btnCreate = (Button) instance.findViewById(R.id.id00a5);
            Button btnCancel = (Button) instance.findViewById(R.id.id00a3);
            btnCancel.setOnClickListener(new DismissClickListener(instance, context, streamModel, changeListener));
            EditText etCreatePlaylist = (EditText) instance.findViewById(R.id.id0156);
            btnCreate.setOnClickListener(new CreatePlaylistClickListener(etCreatePlaylist, instance, context, streamModel, changeListener));
            Intrinsics.checkNotNullExpressionValue(btnCreate, "btnCreate");
            btnCreate.setOnFocusChangeListener(new ButtonFocusListener(btnCreate, context));
            Intrinsics.checkNotNullExpressionValue(btnCancel, "btnCancel");
            btnCancel.setOnFocusChangeListener(new ButtonFocusListener(btnCancel, context));
            Window window = instance.getWindow();
            if (window != null) {
                // Colour 0 is fully transparent, so only the layout's own background shows around
                // the dialog content.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            instance.show();
        }
    }

    /**
     * Shows the saved playlist categories in a vertical list. Choosing one adds the stream to it;
     * the create control switches to the create dialog and the close icon closes the picker.
     */
    public final void showPlaylistCategoryPicker(@NotNull Context context, @NotNull StreamDataModel streamModel, @Nullable PlaylistChangeListener changeListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(streamModel, "model");
        Dialog instance = new Dialog(context);
        Window win = instance.getWindow();
        if (win != null) {
            WindowManager.LayoutParams attributes = win.getAttributes();
            if (attributes != null) {
                attributes.windowAnimations = R.style.style00fc;
            }
        }


        instance.requestWindowFeature(1);
        instance.setContentView(R.layout.layout0082);
        if (instance.getWindow() != null) {
            RecyclerView rvPlaylists = (RecyclerView) instance.findViewById(R.id.id0371);
            TextView tvCreatePlaylist = (TextView) instance.findViewById(R.id.id04bf);
            ImageView ivClose = (ImageView) instance.findViewById(R.id.id0203);
            // Each view is null-checked, so a layout missing one of them still shows the rest.
            if (rvPlaylists != null) {
                rvPlaylists.setLayoutManager(new LinearLayoutManager(context, 1, false));
            }

            if (tvCreatePlaylist != null) {
                tvCreatePlaylist.setOnClickListener(new ReopenPickerClickListener(instance, context, streamModel, changeListener));
            }

            if (ivClose != null) {
                ivClose.setOnClickListener(new ReopenPickerOnClickListener(instance, context, streamModel, changeListener));
            }

            // Categories are read once when the picker is built. A category created later shows up
            // only in a new picker, which is why saving opens one.
            ArrayList<CategoryModel> categories = new StreamDatabase(context).getCategories("playlist_category");
            // The click listener receives this dialog so it can close the picker once a stream is
            // filed.
            PlaylistCategoryAdapter adapter = new PlaylistCategoryAdapter(context, categories, new CategorySelectListener(instance, context, streamModel, changeListener));
            if (rvPlaylists != null) {
                rvPlaylists.setAdapter(adapter);
            }

            Window window = instance.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            instance.show();
        }

    }

}
