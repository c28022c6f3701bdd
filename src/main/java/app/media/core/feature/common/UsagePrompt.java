package app.media.core.feature.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.p2p.meuapp.R;

/** After many opens of the local-media home: asks the user to rate the app in the store. */
public final class UsagePrompt {
    private UsagePrompt() {
    }

    public static void show(final Activity activity) {
        // A finishing activity cannot show a dialog anymore, and showing one would fail with a
        // window error.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.usage_prompt_title)
                .setMessage(R.string.usage_prompt_message)
                .setPositiveButton(R.string.usage_prompt_rate, (d, w) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // no store app on the device
                    }
                })
                .setNegativeButton(R.string.usage_prompt_later, null)
                .show();
    }
}
