/*
 * Sizes a render view inside its parent for the video's size, sample aspect ratio, rotation and
 * aspect mode. Callers set the input fields, call measure with the parent's specs, then read
 * measuredWidth and measuredHeight.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.view.View;

/** The size a render view takes inside its parent for the video size, SAR, rotation and aspect mode. */
final class RenderMeasure {
    int videoWidth;
    int videoHeight;
    int sarNum;
    int sarDen;
    int rotation;
    int aspectRatio = RenderView.AR_ASPECT_FIT_PARENT;
    int measuredWidth;
    int measuredHeight;

    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter-turned view lays its width along the parent's height, so the specs swap and
        // measuring runs in the unrotated frame.
        if (rotation == 90 || rotation == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }
        // This is the fallback when the video size is unknown: getDefaultSize gives the video size
        // only under UNSPECIFIED, and otherwise the spec's size.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == RenderView.AR_MATCH_PARENT) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (videoWidth > 0 && videoHeight > 0) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // A zero height would divide by zero, so it counts as square.
            float specAspect = specHeight == 0 ? 1f : (float) specWidth / specHeight;
            float displayAspect;
            switch (aspectRatio) {
                case RenderView.AR_16_9_FIT_PARENT:
                    displayAspect = 16.0f / 9.0f;
                    break;
                case RenderView.AR_4_3_FIT_PARENT:
                    displayAspect = 4.0f / 3.0f;
                    break;
                default:
                    // For example, 720x576 with SAR 16:15 gives 1.25 × 16/15 ≈ 1.333, which is 4:3
                    // on screen.
                    displayAspect = (float) videoWidth / videoHeight;
                    if (sarNum > 0 && sarDen > 0) {
                        displayAspect = displayAspect * sarNum / sarDen;
                    }
                    break;
            }
            // Fixed 16:9 and 4:3 are meant on screen, so the swapped frame needs them inverted;
            // the video's own ratio already fits that frame.
            if ((rotation == 90 || rotation == 270)
                    && (aspectRatio == RenderView.AR_16_9_FIT_PARENT || aspectRatio == RenderView.AR_4_3_FIT_PARENT)) {
                displayAspect = 1.0f / displayAspect;
            }
            boolean wider = displayAspect > specAspect;
            switch (aspectRatio) {
                // Fill covers the box and overflows one side: a 1000x1000 box with 16:9 gives
                // height 1000 and width 1777.
                case RenderView.AR_ASPECT_FILL_PARENT:
                    if (wider) {
                        height = specHeight;
                        width = (int) (height * displayAspect);
                    } else {
                        width = specWidth;
                        height = (int) (width / displayAspect);
                    }
                    break;
                case RenderView.AR_ASPECT_WRAP_CONTENT:
                    if (wider) {
                        // Wrap never grows past the video's own pixels or the box.
                        width = Math.min(videoWidth, specWidth);
                        height = (int) (width / displayAspect);
                    } else {
                        height = Math.min(videoHeight, specHeight);
                        width = (int) (height * displayAspect);
                    }
                    break;
                default:
                    // Fit parent, 16:9 and 4:3 letterbox: a 1920x1200 box (1.6) with 16:9 gives
                    // width 1920 and height 1080.
                    if (wider) {
                        width = specWidth;
                        height = (int) (width / displayAspect);
                    } else {
                        height = specHeight;
                        width = (int) (height * displayAspect);
                    }
                    break;
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
