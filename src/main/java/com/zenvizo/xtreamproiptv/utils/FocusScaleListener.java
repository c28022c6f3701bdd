/*
 * Enlarges the stored view to 1.04 on both axes and sets one background when focus arrives. When
 * focus leaves, it animates both axes back to 1 and sets another background. The scale changes run
 * as separate 150 ms ObjectAnimators from the current property value, while the background swaps
 * at once.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.p2p.meuapp.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    @Nullable
    private View view;

    @NotNull
    private Context context;

    /**
     * The stored view is what changes, not the view passed to onFocusChange, so the listener may
     * sit on a different view.
     */
    public FocusScaleListener(@Nullable View view, @NotNull Context context) {
        this.view = view;
        this.context = context;
    }

    private void animateScaleX(float scale) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scale);
        scaleXAnimator.setDuration(150);
        scaleXAnimator.start();
    }

    private void animateAlpha(boolean hasFocus) {
        if (hasFocus) {
            float alphaValue = hasFocus ? 0.6f : 0.5f;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", alphaValue);
            alphaAnimator.setDuration(150);
            alphaAnimator.start();
        }
    }

    private void animateScaleY(float scale) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale);
        scaleYAnimator.setDuration(150);
        scaleYAnimator.start();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onFocusChange(@NotNull View v, boolean hasFocus) {
        if (hasFocus) {
            animateScaleX(1.04f);
            animateScaleY(1.04f);
            View view = this.view;
            // Returning here skips only the background, because the scale animators have already
            // been started.
            if (view == null) return;
            view.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.draw0308));
        } else {
            animateScaleX(1.0f);
            animateScaleY(1.0f);
            animateAlpha(hasFocus);
            View view = this.view;
            if (view == null) return;
            view.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.draw0306));
        }
    }
}
