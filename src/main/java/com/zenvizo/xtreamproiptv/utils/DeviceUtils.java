package com.zenvizo.xtreamproiptv.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.zenvizo.xtreamproiptv.activities.AppActivity;

/** What kind of device the app runs on. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True on a TV box or any device driven by a D-pad remote. */
    public static boolean isRemoteKeySupported() {
        Context context = AppActivity.Companion.getContext();
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        // A device outside television mode still counts when its configuration reports D-pad
        // navigation.
        return context.getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD;
    }
}
