/*
 * Restyles one stored button when a focus change arrives. Gaining focus stretches it slightly on
 * the X axis and swaps in the focused background and text color. Losing focus animates both scale
 * axes back to 1 and restores the other drawable and color. Each scale change is its own 150 ms
 * ObjectAnimator, and because it is given a single value it animates from the property's current
 * value.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.p2p.meuapp.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ButtonFocusListener implements View.OnFocusChangeListener {

    @Nullable
    private Button button;
    @NotNull
    private Context context;

    /**
     * The listener styles this stored button, not the view passed to onFocusChange, so it can be
     * registered on a different view from the one it changes.
     */
    public ButtonFocusListener(@Nullable Button button, @NotNull Context context) {
        this.button = button;
        this.context = context;
    }

    private void animateScaleX(float scale) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(button, "scaleX", scale);
        scaleXAnimator.setDuration(150);
        scaleXAnimator.start();
    }

    private void animateAlpha(boolean hasFocus) {
        if (hasFocus) {
            float alphaValue = hasFocus ? 0.6f : 0.5f;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(button, "alpha", alphaValue);
            alphaAnimator.setDuration(150);
            alphaAnimator.start();
        }
    }

    private void animateScaleY(float scale) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(button, "scaleY", scale);
        scaleYAnimator.setDuration(150);
        scaleYAnimator.start();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onFocusChange(@NotNull View v, boolean hasFocus) {
        if (hasFocus) {
            animateScaleX(1.02f);
            // The null check covers only the drawable and color swap; the scale animation above is
            // started regardless.
            if (button != null) {
                button.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.draw0075));
                button.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color007d));
            }
        } else {
            animateScaleX(1.0f);
            animateScaleY(1.0f);
            animateAlpha(hasFocus);
            if (button != null) {
                button.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.draw0076));
                button.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color0051));
            }
        }
    }
}
