/*
 * Loads one shake animation resource through AnimationUtils for the given context. The singleton
 * holds no state, and each call inflates a new Animation that the caller must start.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.p2p.meuapp.R;

import org.jetbrains.annotations.NotNull;

public final class ShakeAnimationHelper {

    public static final ShakeAnimationHelper instance = new ShakeAnimationHelper();

    private ShakeAnimationHelper() {
        // Prevent instantiation
    }

    @NotNull
    public final Animation loadShakeAnimation(@NotNull Context context) {
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim0025);
        return loadAnimation;
    }
}
