/*
 * Turns ViewPager paging into a cube turn around the Y axis. A page on the left hinges on its
 * right edge and a page on the right hinges on its left edge. Pages more than one position away
 * are hidden.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CubePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NotNull View page, float position) {

        Intrinsics.checkParameterIsNotNull(page, "page");

        page.setCameraDistance(20000.0F);

        if (!(position < -1)) {

            if (position <= 0) {

                page.setAlpha(1.0F);

                page.setPivotX((float) page.getWidth());

                // At position -0.5 the page is turned 45 degrees, and at -1 it stands edge-on at
                // 90.
                page.setRotationY((float) 90 * Math.abs(position));

            } else if (position <= 1) {

                page.setAlpha(1.0F);

                page.setPivotX(0.0F);

                page.setRotationY((float) -90 * Math.abs(position));

            } else {

                page.setAlpha(0.0F);

            }

        } else {

            page.setAlpha(0.0F);
        }

    }
}
