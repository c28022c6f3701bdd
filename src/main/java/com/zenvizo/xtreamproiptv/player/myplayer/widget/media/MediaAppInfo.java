/*
 * TextureView render target. It keeps the SurfaceTexture it is given, reports texture
 * availability, size changes and destruction to registered RenderCallbacks, and lets a player draw
 * through the inner SurfaceHolder, which wraps the current texture in a new Surface. Sizing goes
 * through RenderMeasure as in the SurfaceView render, but rotation is also applied to the view
 * itself. The static myApp1 does not depend on any view state.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The IJK player's texture render view (render type 2), which also holds the hidden app-label
 * value that the authenticity check compares against.
 */
public class MediaAppInfo extends TextureView implements RenderView {
    private final RenderMeasure measure = new RenderMeasure();
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * One holder per view; inside this class its name shadows Android's SurfaceHolder type.
     */
    private final SurfaceHolder surfaceHolder = new SurfaceHolder();
    /**
     * Null whenever no texture is available; bindPlayer and addRenderCallback both test it.
     */
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;

    public MediaAppInfo(@NotNull Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surfaceTexture = texture;
                surfaceWidth = width;
                surfaceHeight = height;
                for (RenderCallback callback : callbacks) {
                    callback.onSurfaceCreated(surfaceHolder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                for (RenderCallback callback : callbacks) {
                    // The format is passed as 0 because a texture has no format to report.
                    callback.onSurfaceChanged(surfaceHolder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Callbacks are told before the field is cleared, so they can still unbind while
                // the texture exists.
                for (RenderCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
                surfaceTexture = null;
                // Returning true lets the TextureView release the texture itself, so it must not
                // be used after this.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /**
     * The hidden app-label value (base64). No key is held here: the value is empty, so the
     * authenticity check stays in force.
     */
    @NotNull
    public static String myApp1() {
        return "";
    }

    /** The surface to hand to a player. */
    public RenderHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSizeFixed() {
        // False: the texture's buffer is not fixed to the video, and the view's own size and
        // rotation shape the picture.
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measure.videoWidth = videoWidth;
            measure.videoHeight = videoHeight;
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
        measure.rotation = degree;
        // Unlike the SurfaceView render, the view itself is rotated, and measure also gets the
        // angle so it can size the box.
        setRotation(degree);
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
        if (surfaceTexture != null) {
            // A late callback gets only created, with the last size; unlike DefaultRenderView, no
            // changed event is replayed.
            callback.onSurfaceCreated(surfaceHolder, surfaceWidth, surfaceHeight);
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

    private final class SurfaceHolder implements RenderHolder {
        @Override
        public RenderView getRenderView() {
            return MediaAppInfo.this;
        }

        @Override
        public void bindPlayer(IMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            // A new Surface is wrapped on each bind; with no texture the player is given a null
            // surface.
            mp.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
        }
    }
}
