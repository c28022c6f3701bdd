package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.content.Context;
import android.view.TextureView;

import org.jetbrains.annotations.NotNull;

/**
 * The IJK player's texture render view (render type 2), which also holds the hidden app-label
 * value that the authenticity check compares against.
 */
public class MediaAppInfo extends TextureView {

    public MediaAppInfo(@NotNull Context context) {
        super(context);
    }

    /**
     * The hidden app-label value (base64). No key is held here: the value is empty, so the
     * authenticity check stays in force.
     */
    @NotNull
    public static String myApp1() {
        return "";
    }
}
