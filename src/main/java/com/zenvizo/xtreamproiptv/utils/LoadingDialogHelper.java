/*
 * Shows and hides a single app-wide, non-cancelable loading dialog kept in a static field. Showing
 * first dismisses any dialog still on screen and then builds a new one from the given context.
 * Dismissing does nothing when no dialog is showing.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.p2p.meuapp.R;

import org.jetbrains.annotations.NotNull;

public final class LoadingDialogHelper {
    /**
     * Shared by all callers. Each showLoadingDialog call replaces it, so it points at the dialog
     * of the most recent call.
     */
    private static Dialog dialog;

    public static final void showLoadingDialog(@NotNull Context context) {
        try {
            // Dismissing before the field is overwritten keeps an older dialog from staying on
            // screen with no reference left to close it.
            dismissLoadingDialog();
            dialog = new Dialog(context);
            Dialog dialog2 = dialog;
            if (dialog2 != null) {
                dialog2.setContentView(R.layout.layout0146);
            }
            Dialog dialog3 = dialog;
            Window window = null;
            if (dialog3 != null) {
                Window window2 = dialog3.getWindow();
                if (window2 != null) {
                    // ColorDrawable(0) is fully transparent, so only the layout's own drawing
                    // shows around the content.
                    window2.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
            Dialog dialog4 = dialog;
            if (dialog4 != null) {
                window = dialog4.getWindow();
            }
            if (window != null) {
                // 17 is Gravity.CENTER.
                window.setGravity(17);
            }
            Dialog dialog5 = dialog;
            if (dialog5 != null) {
                // Back presses cannot close it, so dismissLoadingDialog is the way to remove it.
                dialog5.setCancelable(false);
            }
            Dialog dialog6 = dialog;
            if (dialog6 != null) {
                dialog6.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void dismissLoadingDialog() {
        try {
            if (dialog != null) {
                Dialog dialog2 = dialog;
                if (dialog2 != null) {
                    if (dialog2.isShowing()) {
                        Dialog dialog3 = dialog;
                        if (dialog3 != null) {
                            dialog3.dismiss();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
