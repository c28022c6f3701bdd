/*
 * Shows short messages through one shared instance, mostly via CustomToast. Methods without a
 * Context parameter take the app-wide context from AppActivity.Companion.getContext(), so code
 * that holds no Context can call them. showSystemToast uses the platform Toast instead.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenvizo.xtreamproiptv.activities.AppActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToastHelper {
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public final void showNoInternetToast() {
        CustomToast.Maker.make(AppActivity.Companion.getContext(), "Please Check Your Internet Connection", 2000, 3).show();
    }

    public final void showToast(@NotNull Context context, @Nullable String msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        CustomToast.Maker.make(context, msg, 3000, 3).show();
    }

    public final void showAppToast(@Nullable String msg) {
        CustomToast.Maker.make(AppActivity.Companion.getContext(), msg, 3000, 3).show();
    }

    public final void showSystemToast(@Nullable Context context, @Nullable String msg) {
        // Goes straight to the platform Toast with the short duration and bypasses CustomToast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public final void showInfoToast(@Nullable String msg) {
        // Differs from showAppToast only in its last two arguments: it passes 2000 and 1 instead
        // of 3000 and 3.
        CustomToast.Maker.make(AppActivity.Companion.getContext(), msg, 2000, 1).show();
    }
}
