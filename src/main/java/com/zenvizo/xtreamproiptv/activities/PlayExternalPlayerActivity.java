package com.zenvizo.xtreamproiptv.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands a stream to the external player the user chose (extras "package_name", "app_name",
 * "url", as PlaybackUtils and the popup menus send them), then finishes.
 */
public final class PlayExternalPlayerActivity extends AppCompatActivity {

    /**
     * Opens url with ACTION_VIEW as video in the app with packageName (any video app when the
     * package is empty). A missing app gives a toast naming it.
     */
    public static void openInPlayer(@NotNull Activity activity, @Nullable String url, @Nullable String packageName, @Nullable String appName) {
        // A null or empty URL never reaches startActivity; the user gets a toast and nothing is
        // launched.
        if (url == null || url.isEmpty()) {
            ToastHelper.INSTANCE.showAppToast(activity.getString(R.string.external_player_no_url));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the package name when no display name was given; null becomes "" so
            // the format argument is never null.
            String name = appName != null && !appName.isEmpty() ? appName : packageName;
            ToastHelper.INSTANCE.showAppToast(activity.getString(R.string.external_player_not_installed, name == null ? "" : name));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        openInPlayer(this, intent.getStringExtra("url"), intent.getStringExtra("package_name"), intent.getStringExtra("app_name"));
        // This activity has no screen of its own and finishes right after the hand-off, whether or
        // not a player was found.
        finish();
    }
}
