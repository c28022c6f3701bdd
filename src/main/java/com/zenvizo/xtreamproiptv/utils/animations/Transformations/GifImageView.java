/*
 * Plays an animated GIF raw resource as a custom View through android.graphics.Movie.
 * setImageResource decodes the resource and requests layout, and onMeasure then sizes the view to
 * the movie frame. Each onDraw picks the frame for the elapsed time, draws it and invalidates
 * again, so drawing repeats while a movie is set. startTime is set on the first drawn frame and is
 * not reset when a new resource is loaded.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class GifImageView extends View {

    private static final int DEFAULT_MOVIEW_DURATION = 1000;
    private static final Companion Companion = new Companion(null);

    private int resId;
    private long startTime;

    private Movie movie;

    private int currentTime;

    @SuppressLint("NewApi")
    public GifImageView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Movie drawing is put on a software layer; the layer-type call exists only from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // Advances the playback position, looping over the movie's duration.
    private final void updateTime() {
        long currentTime = SystemClock.uptimeMillis();

        if (startTime == 0L) {
            startTime = currentTime;
        }

        Movie movie = this.movie;

        if (movie == null)

        {
            Intrinsics.throwNpe();
            throw null;
        }

        int duration = movie.duration();

        // A zero duration would make the modulo below divide by zero, so 1000 is used instead.
        if (duration == 0) {
            duration = DEFAULT_MOVIEW_DURATION;
        }
        
        // Elapsed time wraps at the duration. With a start at 5000, a current time of 7250 and a
        // duration of 1000, the frame time is 250.
        this.currentTime = (int) ((currentTime - startTime) % duration);
    }

    private final void drawMovie(Canvas canvas) {
        Movie movie = this.movie;
        
        if (movie == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The frame time must be set on the Movie before draw renders it.
        movie.setTime(this.currentTime);

        movie = this.movie;
        
        if (movie == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        movie.draw(canvas, 0.0F, 0.0F);
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");

        if (this.movie != null) {
            this.updateTime();
            this.drawMovie(canvas);
            // Invalidating from inside onDraw schedules the next pass, which drives the animation
            // frame by frame.
            this.invalidate();
        }
        // Without a movie (none set, or the resource could not be decoded) nothing is drawn.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;
        
        if (this.movie != null) {
            Movie movie = this.movie;
            
            if (movie == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // The movie's own pixel size is used and the measure specs are not consulted.
            measuredWidth = movie.width();
            movie = this.movie;
            
            if (movie == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            measuredHeight = movie.height();
        } 
        else 
        {
            measuredWidth = this.getSuggestedMinimumWidth();
            measuredHeight = this.getSuggestedMinimumHeight();
        }

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public final void setImageResource(int resId) {
        this.resId = resId;

        // decodeStream gives null for undecodable data, which leaves the view blank and sized to
        // its suggested minimum.
        this.movie = Movie.decodeStream(this.getResources().openRawResource(this.resId));

        // Triggers a new measure so the view takes the new movie's size.
        this.requestLayout();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
