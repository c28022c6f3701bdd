/*
 * Builds the plain AlertDialogs of the local file list and hands each answer to a listener
 * interface. The options dialog reports open, delete or details, or onIgnore when it is closed
 * without a choice. The sort dialog reports the picked index, the delete dialog reports only a
 * confirmation, and the details dialog reports nothing.
 */
package app.media.player.files.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import app.media.player.files.listener.ConfirmListener;
import app.media.player.files.listener.FileActionListener;
import app.media.player.files.listener.SortListener;

/** The dialogs of the local file list: file options, details, sort order, delete confirmation. */
public final class Dialogs {
    private Dialogs() {
    }

    /** Open / delete / details for one file; dismissing the dialog reports onIgnore. */
    public static void showFileOptions(Activity activity, final FileModel model, final int position, final FileActionListener listener) {
        String[] options = {
                activity.getString(R.string.file_option_open),
                activity.getString(R.string.file_option_delete),
                activity.getString(R.string.file_option_details)
        };
        // Set before the listener is called, because choosing an item dismisses the dialog and the
        // dismiss listener must then not also report onIgnore.
        final boolean[] picked = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(model.getName())
                .setItems(options, (d, which) -> {
                    picked[0] = true;
                    // The checks follow the options array: 0 is open, 1 is delete and any other
                    // index is details. Position is handed back only with delete, so the caller
                    // can remove that row.
                    if (which == 0) {
                        listener.onOpen(model);
                    } else if (which == 1) {
                        listener.onDelete(model, position);
                    } else {
                        listener.onDetails(model);
                    }
                })
                .create();
        dialog.setOnDismissListener(d -> {
            if (!picked[0]) {
                listener.onIgnore(model);
            }
        });
        dialog.show();
    }

    /** Name, folder, size and date of a file. */
    public static void showDetails(Activity activity, FileModel model) {
        String path = model.getParentPath() == null ? "" : model.getParentPath();
        // Without a File on the model, the parent path is used instead. A missing file yields
        // length 0 and a lastModified of 0, which formats as the start of the epoch.
        File file = model.getFile() != null ? model.getFile() : new File(path);
        // A subtitle on the model takes precedence over the measured size.
        String size = model.getSubtitle() != null ? model.getSubtitle() : FileListUtils.formatSize(file.length());
        String message = activity.getString(R.string.file_details_name) + ": " + model.getName() + "\n"
                + activity.getString(R.string.file_details_path) + ": " + path + "\n"
                + activity.getString(R.string.file_details_size) + ": " + size + "\n"
                + activity.getString(R.string.file_details_date) + ": "
                + DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.file_option_details)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Sort orders 0 name A-Z, 1 name Z-A (as the file list sorts); the current one checked. */
    public static void showSortDialog(Activity activity, int selectedIndex, final SortListener listener) {
        String[] orders = activity.getResources().getStringArray(R.array.file_sort_orders);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.file_sort_title)
                .setSingleChoiceItems(orders, selectedIndex, (d, which) -> {
                    // Closes the dialog first, then reports the choice; the index is the position
                    // in the file_sort_orders array.
                    d.dismiss();
                    listener.onSortSelected(which);
                })
                .show();
    }

    /**
     * Only Yes reports; No or any other dismissal closes the dialog without a call.
     */
    public static void showDeleteConfirm(Activity activity, final ConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.file_option_delete)
                .setMessage(R.string.file_delete_confirm)
                .setPositiveButton(android.R.string.yes, (d, which) -> listener.onConfirm())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
