package app.core.common.dialog.helper;

import android.content.Context;

import com.zenvizo.xtreamproiptv.utils.DialogUtils;

import app.core.common.dialog.listener.OnConfirmAction;
import app.listeners.ConfirmCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Asks "are you sure?" before a destructive menu action: the app's yes/no dialog
 * (DialogUtils.showYesNoDialog with the layout's own title and message). Yes runs the action, No
 * only closes the dialog.
 */
public final class ConfirmDialogHelper {

    /**
     * Only static use; no instances are created.
     */
    private ConfirmDialogHelper() {
    }

    public static void showConfirmDialog(@NotNull Context context, @NotNull final OnConfirmAction action) {
        // The callback keeps the action until a button is pressed, so it runs after this method
        // has returned.
        DialogUtils.showYesNoDialog(context, null, null, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                action.onConfirmed();
            }

            // Cancelling runs nothing; only onConfirm reaches the action.
            @Override
            public void onCancel() {
            }
        });
    }
}
