/*
 * Gives a focused view a slight zoom. On focus, the stored view's width animates to the given
 * scale and its height to 1.02; on losing focus, both return to 1. Every animation runs for 150 ms
 * from the property's current value, so a quick focus change starts from wherever the last one
 * stopped.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlainFocusScaleListener implements View.OnFocusChangeListener {

    /**
     * This is the view that gets animated. The v passed to onFocusChange is only null-checked, so
     * it may differ from the view the listener is attached to.
     */
    @Nullable
    private View view;

    /**
     * Horizontal target while focused: 1.05, for example, makes the view 5% wider. Vertical growth
     * is fixed at 1.02.
     */
    private float scale;

    private final void animateScaleX(float scale) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,"scaleX", scale);
        Intrinsics.checkNotNullExpressionValue(scaleXAnimator, "scaleXAnimator");
        scaleXAnimator.setDuration(150L);
        scaleXAnimator.start();
    }

    private final void animateAlpha(boolean hasFocus) {
        if (hasFocus){
        float alpha = hasFocus ? 0.6f :0.5f;

        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", alpha);

        alphaAnimator.setDuration(150);
        alphaAnimator.start();
    }
    }
    private final void animateScaleY(float scale) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view,"scaleY", scale);
        Intrinsics.checkNotNullExpressionValue(scaleYAnimator, "scaleYAnimator");
        scaleYAnimator.setDuration(150L);
        scaleYAnimator.start();
    }

    public PlainFocusScaleListener(@Nullable View view, float scale) {

        this.view = view;
        this.scale = scale;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onFocusChange(@NotNull View v, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (hasFocus) {
           animateScaleX(scale);
           animateScaleY(1.02f);

        } else {
            animateScaleX(1f);
            animateScaleY(1f);
            animateAlpha(hasFocus);

        }

    }

}
