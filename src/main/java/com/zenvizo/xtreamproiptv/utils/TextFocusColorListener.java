/*
 * Gives a focused text view a slight zoom and a colour change. On focus, the stored view's width
 * animates to the given factor, its height to 1.02, and its text takes one colour resource. On
 * losing focus, both sizes return to 1 and the text takes another colour. Each size animation
 * lasts 150 ms and starts from the current value.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.p2p.meuapp.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextFocusColorListener implements View.OnFocusChangeListener {

    /**
     * This view is scaled and recoloured regardless of which view reports the focus change. When
     * it is null, the colour steps are skipped.
     */
    @Nullable
    private TextView textView;

    /**
     * Horizontal target while focused: 1.1 would widen the text by 10%. Height always grows to
     * 1.02.
     */
    private float scaleFactor;
    @NotNull
    private Context context;
    private final void animateScaleX(float scale) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(textView,"scaleX", scale);
        Intrinsics.checkNotNullExpressionValue(scaleXAnimator, "scaleXAnimator");
        scaleXAnimator.setDuration(150L);
        scaleXAnimator.start();
    }

    private final void animateAlpha(boolean hasFocus) {
        if (hasFocus){
        float alpha = hasFocus ? 0.6f :0.5f;

        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(textView, "alpha", alpha);

        alphaAnimator.setDuration(150);
        alphaAnimator.start();
    }
    }
    private final void animateScaleY(float scale) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(textView,"scaleY", scale);
        Intrinsics.checkNotNullExpressionValue(scaleYAnimator, "scaleYAnimator");
        scaleYAnimator.setDuration(150L);
        scaleYAnimator.start();
    }

    public TextFocusColorListener(@Nullable TextView textView, @NotNull Context context, float scaleFactor) {
        Intrinsics.checkNotNullParameter(context, "context");

        this.textView = textView;
        this.context = context;
        this.scaleFactor = scaleFactor;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onFocusChange(@NotNull View v, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (hasFocus) {
           animateScaleX(scaleFactor);
           animateScaleY(1.02f);
            if (textView != null) {
                // The colour is looked up through the stored context on every focus change, so it
                // follows that context's current theme resources.
                textView.setTextColor(ContextCompat.getColor(context, R.color.color0051));
            }
        } else {
            animateScaleX(1f);
            animateScaleY(1f);
            animateAlpha(hasFocus);

            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color005d));
            }
        }

    }

}
