/*
 * Maps the theme number stored in PrefsStore to an activity style and to two drawables. Each
 * method reads the stored value again on every call, so a change takes effect on the next call.
 * All three use the same choice: 2, 3 and 4 each pick their own resource, and any other value
 * falls to the last branch.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.data.PrefsStore;

import com.p2p.meuapp.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeUtils {


    // Picks the drawable that belongs to the theme stored in the preferences.
    @Nullable
    public static final Drawable getThemeDrawable(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        int i = PrefsStore.INSTANCE.getThemes();
        // These branches must cover the same values as those in applyTheme and
        // getSecondaryThemeDrawable. For example, a value 5 handled only here would pair its own
        // drawable with the default style and the default secondary drawable.
        if (i == 2) {
            return ContextCompat.getDrawable(context, R.drawable.draw0321);
        } else if (i == 3) {
            return ContextCompat.getDrawable(context, R.drawable.draw031f);
        } else if (i == 4) {
            return ContextCompat.getDrawable(context, R.drawable.draw031b);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.draw031d);

        }
    }

    /**
     * Android applies a theme only to views inflated after setTheme, so this must run before the
     * activity calls setContentView.
     */
    public static final void applyTheme(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        int i = PrefsStore.INSTANCE.getThemes();
        if (i == 2) {
            activity.setTheme(R.style.style000e);
        } else if (i == 3) {

            activity.setTheme(R.style.style000f);
        } else if (i == 4) {
            activity.setTheme(R.style.style0010);
        } else {
            activity.setTheme(R.style.style000a);
        }
    }

    @Nullable
    public static final Drawable getSecondaryThemeDrawable(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        int i = PrefsStore.INSTANCE.getThemes();
        if (i == 2) {
            return ContextCompat.getDrawable(context, R.drawable.draw0322);
        } else if (i == 3) {
            return ContextCompat.getDrawable(context, R.drawable.draw0320);
        } else if (i == 4) {
            return ContextCompat.getDrawable(context, R.drawable.draw031c);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.draw031e);

        }
    }
}
