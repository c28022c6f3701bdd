/*
 * Shows the file player's resume question and reports exactly one choice to the callback, whether
 * a button was pressed or the dialog was closed some other way.
 */
package app.media.player.common.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.p2p.meuapp.R;

import app.media.player.common.callbacks.ResumeDialogCallback;

/** The file player's resume question. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Start over (1), resume (2) or leave (3); back or outside touch also counts as leave. */
    public static void showResumeDialog(Activity activity, String title, final ResumeDialogCallback callback) {
        // A one-element array so that the lambdas can set it. A button press also dismisses the
        // dialog, and this flag keeps the dismiss listener from reporting a second answer.
        final boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(R.string.resume_message)
                .setPositiveButton(R.string.resume_resume, (d, w) -> {
                    answered[0] = true;
                    callback.onOptionSelected(2);
                })
                .setNegativeButton(R.string.resume_restart, (d, w) -> {
                    answered[0] = true;
                    callback.onOptionSelected(1);
                })
                .setNeutralButton(R.string.resume_leave, (d, w) -> {
                    answered[0] = true;
                    callback.onOptionSelected(3);
                })
                .create();
        // Back, an outside touch or any other dismissal without a button reports 3, leave.
        dialog.setOnDismissListener(d -> {
            if (!answered[0]) {
                callback.onOptionSelected(3);
            }
        });
        dialog.show();
    }
}
