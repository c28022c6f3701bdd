/*
 * Runs under Robolectric: builds the view with the application context and a null attribute set,
 * forces an exact 50x50 measure and layout, then draws it into a bitmap and checks the result.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifImageViewTest {

    /** A view whose movie is missing (not set, or not decodable) measures empty and draws nothing. */
    @Test
    public void drawsNothingWithoutAMovie() {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 50, 50);
        assertEquals(0, view.getMeasuredWidth());

        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A new ARGB_8888 bitmap starts with every pixel 0 (transparent). A centre pixel that is
        // still 0 after draw means the view painted nothing there.
        assertEquals(0, bitmap.getPixel(25, 25));
    }
}
