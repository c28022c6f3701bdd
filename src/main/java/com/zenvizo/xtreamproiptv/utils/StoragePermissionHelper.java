/*
 * Reports whether writing to storage is already permitted. When it is not, it asks the user for
 * write and read access through the current activity. Only a context that is one of five listed
 * activity types qualifies; any other context, or any exception, yields false.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.StreamActivity;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StoragePermissionHelper {
    public static final boolean ensureStoragePermission(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        Activity activity = null;
        boolean granted = false;

        try {
            if (context instanceof DashboardActivity) {
                activity = (DashboardActivity) context;
            } else if (context instanceof StreamActivity || context instanceof StreamWithCatActivity) {
                activity = (Activity) context;
            } else if (context instanceof StreamLivePlayerActivity) {
                activity = (StreamLivePlayerActivity) context;
            } else if (context instanceof IJKLivePlayerActivity) {
                activity = (IJKLivePlayerActivity) context;
            }

            if (activity == null) {
                // Without an activity there is nothing to request the permission from.
                return false;
            }

            // For Android 6.0+ (API 23+), request the runtime permissions when they are not granted yet
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // After asking, the method returns false. The user's answer arrives later in the
                // activity's onRequestPermissionsResult with request code 200, so the caller
                // learns the outcome there, not from this return value.
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                        200
                );
            } else {
                // Below Android 6.0, permissions are granted at install, so the check is skipped.
                // On newer versions only the write permission is checked.
                granted = true;
            }
            return granted;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


}
