/*
 * SurfaceView render target that sizes itself from the video through RenderMeasure and reports the
 * surface lifecycle to registered RenderCallbacks. The SurfaceHolder callback passes created,
 * changed and destroyed on to each callback along with the view's single Holder, which a player
 * uses to attach to the display. A callback added after the surface exists is replayed created,
 * then changed, with the last known size. The setters only store values in measure and request
 * layout, and onMeasure reads them back.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The IJK player's SurfaceView render (render type 1). */
public class DefaultRenderView extends SurfaceView implements RenderView {
    private final RenderMeasure measure = new RenderMeasure();
    /**
     * Copy-on-write, so callbacks can be added or removed while a surface event is being
     * delivered.
     */
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Holder holder = new Holder();
    /**
     * Records whether the surface exists so that late callbacks can be replayed.
     */
    private boolean surfaceReady;
    private int surfaceFormat;
    private int surfaceWidth;
    private int surfaceHeight;

    public DefaultRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceReady = true;
                for (RenderCallback callback : callbacks) {
                    // Created is reported as 0 by 0 because SurfaceView gives the size only in
                    // surfaceChanged, which follows.
                    callback.onSurfaceCreated(holder, 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                surfaceFormat = format;
                surfaceWidth = width;
                surfaceHeight = height;
                for (RenderCallback callback : callbacks) {
                    callback.onSurfaceChanged(holder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surfaceReady = false;
                for (RenderCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(holder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSizeFixed() {
        // True because setVideoSize fixes the buffer to the video's size, unlike the texture
        // render.
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored so an unknown size does not zero the measurement.
        if (videoWidth > 0 && videoHeight > 0) {
            measure.videoWidth = videoWidth;
            measure.videoHeight = videoHeight;
            // The buffer takes the video's pixel size, and the surface scales it to the measured
            // view.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measure.sarNum = videoSarNum;
            measure.sarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // A SurfaceView cannot rotate its content; the rotation only changes the measured box.
        measure.rotation = degree;
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measure.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
        if (surfaceReady) {
            // Replay for a late callback; if no surfaceChanged has arrived yet, the size is still
            // 0 by 0.
            callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            callback.onSurfaceChanged(holder, surfaceFormat, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure.measuredWidth, measure.measuredHeight);
    }

    private final class Holder implements RenderHolder {
        @Override
        public RenderView getRenderView() {
            return DefaultRenderView.this;
        }

        @Override
        public void bindPlayer(IMediaPlayer mp) {
            // setDisplay attaches this view's holder; a null player is skipped.
            if (mp != null) {
                mp.setDisplay(getHolder());
            }
        }
    }
}
