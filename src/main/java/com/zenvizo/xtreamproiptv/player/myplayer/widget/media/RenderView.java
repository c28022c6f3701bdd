package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view the IJK player draws into (DefaultRenderView on a SurfaceView, MediaAppInfo on a
 * TextureView). It sizes itself for the video and the chosen aspect mode, and reports its surface
 * through RenderCallback.
 */
public interface RenderView {
    /** Aspect modes 0..5: fit parent, fill parent, wrap content, match parent, 16:9, 4:3. */
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    /** True when the surface keeps the video's own size (the player must wait for a matching surface). */
    boolean isSizeFixed();

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * Sample aspect ratio as numerator and denominator; the shown width is the video width times
     * num/den, e.g. 720x576 at 16:15 shows as 768x576.
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    /**
     * One of the AR_* constants above.
     */
    void setAspectRatio(int aspectRatio);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    /** The render view's surface, as handed to the player. */
    interface RenderHolder {
        RenderView getRenderView();

        void bindPlayer(IMediaPlayer mp);
    }

    interface RenderCallback {
        void onSurfaceCreated(RenderHolder holder, int width, int height);

        void onSurfaceChanged(RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(RenderHolder holder);
    }
}
