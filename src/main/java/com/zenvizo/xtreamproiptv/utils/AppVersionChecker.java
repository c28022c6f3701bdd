package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.callbacks.AppUpdateCallBack;

/**
 * Reads the latest version from the Play Store page and reports through the callback on the main
 * thread.
 */
public final class AppVersionChecker extends AsyncTask<Void, String, String> {

    private final AppUpdateCallBack callback;
    private String currentVersion;

    /**
     * Stores the callback and sets the current version.
     *
     * @param context The context of the calling activity.
     * @param appUpdateCallBack Callback to handle version check results.
     */
    public AppVersionChecker(@NotNull Context context, @NotNull AppUpdateCallBack appUpdateCallBack) {
        super();

        callback = appUpdateCallBack;
        this.currentVersion = "";

        // The installed version is a fixed string
        currentVersion = "2.0.2";
    }

    /**
     * Executed on a background thread to fetch the latest version from Play Store.
     */
    @Override
    @Nullable
    protected String doInBackground(@NotNull Void... voids) {
        String newVersion = null;
        try {
            // A three-second timeout keeps a slow store page from delaying the result for long.
            Document doc = Jsoup.connect(AppUtilsKt.getPlayStoreUrl())
                    .timeout(3000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            // Depends on the page's CSS layout; if that layout changes, first() returns null and
            // no update is reported.
            Element versionElement = doc.select(" div.hAyfc:nth-child(4) > span:nth-child(2) >" +
                    "div:nth-child(1) > span:nth-child(1)")
                    .first();
            newVersion = versionElement != null ? versionElement.ownText() : null;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return newVersion;
    }

    /**
     * Executed after doInBackground completes. Compares versions and invokes callback.
     */
    @Override
    protected void onPostExecute(@Nullable String onlineVersion) {
        super.onPostExecute(onlineVersion);

        // Null, empty or matching versions all report false along with the installed version.
        if (onlineVersion != null && onlineVersion.length() != 0 && !onlineVersion.equals(currentVersion)) {
            callback.onUpdateResult(true, onlineVersion);
        } else {
            callback.onUpdateResult(false, currentVersion);
        }

    }
}
