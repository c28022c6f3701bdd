package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row with two layers: the first child (the actions, e.g. edit and delete) lies underneath, the
 * last child (the main content) on top. open() slides the main layer to the left by the width of
 * the actions so they show; close() slides it back.
 */
public class SwipeRevealLayout extends FrameLayout {
    private static final long ANIMATION_MS = 250L;
    /**
     * Starts closed. open and close change the flag at once, before any slide has finished.
     */
    private boolean closed = true;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isClosed() {
        return closed;
    }

    public void open(boolean animation) {
        closed = false;
        slideMainTo(-secondaryWidth(), animation);
    }

    public void close(boolean animation) {
        closed = true;
        slideMainTo(0f, animation);
    }

    private float secondaryWidth() {
        if (getChildCount() < 2) {
            return 0f;
        }
        // Read when open() is called, so the actions must already be laid out; before layout the
        // width is 0 and open() does not move the row.
        return getChildAt(0).getWidth();
    }

    private void slideMainTo(float x, boolean animation) {
        if (getChildCount() == 0) {
            return;
        }
        View main = getChildAt(getChildCount() - 1);
        // Stops a running slide first, so a quick open then close ends at the last target.
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(x).setDuration(ANIMATION_MS).start();
        } else {
            main.setTranslationX(x);
        }
    }
}
