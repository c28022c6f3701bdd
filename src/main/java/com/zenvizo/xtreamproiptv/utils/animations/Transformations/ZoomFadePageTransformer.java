/*
 * ViewPager transformer in which pages at or left of center move normally, while the page on the
 * right stays in place and scales and fades with its distance. Pages more than one position away
 * are hidden.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ZoomFadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NotNull View page, float position) {
        Intrinsics.checkParameterIsNotNull(page, "page");
        if (!(position < -1)) {
            if (position <= 0) {
                page.setAlpha(1.0F);
                page.setTranslationX(0.0F);
                page.setScaleX(1.0F);
                page.setScaleY(1.0F);
            } else if (position <= 1) {
                // Offsetting by minus position times width cancels the pager's own slide, so the
                // page stays put. At position 0.25, alpha and both scales are 0.75.
                page.setTranslationX(-position * (float) page.getWidth());
                page.setAlpha(1.0F - Math.abs(position));
                page.setScaleX(1.0F - Math.abs(position));
                page.setScaleY(1.0F - Math.abs(position));
            } else {
                page.setAlpha(0.0F);
            }
        } else {
            page.setAlpha(0.0F);
        }
    }
}
