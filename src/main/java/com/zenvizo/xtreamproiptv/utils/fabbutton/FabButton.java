package com.zenvizo.xtreamproiptv.utils.fabbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round action button with a progress ring around its edge. The ring shows either a determinate
 * progress (setProgress, out of MAX_PROGRESS) or, when indeterminate, a turning arc; it is drawn
 * only while showProgress(true) is in effect.
 */
public class FabButton extends View {

    /**
     * Progress that fills the ring. The countdown dialog (PlaybackUtils.showCountdownDialog)
     * confirms on its 120th tick, so the ring is full when it confirms.
     */
    public static final float MAX_PROGRESS = 120f;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private boolean indeterminate;
    private boolean progressShown;
    private float progress;
    private float indeterminateStart;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#FF37474F"));
        circlePaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.parseColor("#FFFF9800"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
        setFocusable(true);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void showProgress(boolean show) {
        this.progressShown = show;
        invalidate();
    }

    /** Sets the determinate progress, kept within 0..MAX_PROGRESS. */
    public void setProgress(float progress) {
        // E.g. 150 becomes 120 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0f) {
            return;
        }
        // The ring is a twelfth of the smaller side thick, e.g. an 8 px ring on a 96 px button.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The fill stops one stroke width short of the edge, leaving that outer band for the ring.
        canvas.drawCircle(cx, cy, size / 2f - stroke, circlePaint);
        if (!progressShown) {
            return;
        }
        ringPaint.setStrokeWidth(stroke);
        // The ring's path runs half a stroke inside the edge, so the whole stroke stays within the
        // view.
        float half = size / 2f - stroke / 2f;
        ringBounds.set(cx - half, cy - half, cx + half, cy + half);
        if (indeterminate) {
            canvas.drawArc(ringBounds, indeterminateStart, 90f, false, ringPaint);
            // Moves 6 degrees per frame and asks for the next frame, so the arc keeps turning
            // while shown; at 60 fps one turn takes a second.
            indeterminateStart = (indeterminateStart + 6f) % 360f;
            postInvalidateOnAnimation();
        } else {
            // Starts at the top (-90 degrees) and sweeps clockwise, e.g. 60 of 120 draws a half
            // circle.
            canvas.drawArc(ringBounds, -90f, 360f * progress / MAX_PROGRESS, false, ringPaint);
        }
    }
}
