/*
 * Receives the string that CastManager.resolveUrl delivers for a non-live stream cast started by
 * PopupMenusKt.castStream. It builds a MediaInfo from that string and the prepared metadata. It
 * then posts a StreamCastRunnable to the stored handler, which loads the media through this
 * object's session and context.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.os.Handler;

import app.listeners.DateSelectListener;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.jetbrains.annotations.NotNull;

public final class StreamCastCallback implements DateSelectListener {
    final Context context;
    final Handler handler;
    final MediaMetadata metadata;
    final StreamDataModel model;
    final CastSession session;
    final String streamUrl;

    StreamCastCallback(String streamUrl, MediaMetadata mediaMetadata, Handler handler, CastSession castSession, StreamDataModel streamDataModel, Context context) {
        this.streamUrl = streamUrl;
        this.metadata = mediaMetadata;
        this.handler = handler;
        this.session = castSession;
        this.model = streamDataModel;
        this.context = context;
    }

    @Override
    public void onDateSelected(@NotNull String type) {
        // Closes the loading dialog that castStream opened just before it called resolveUrl.
        LoadingDialogHelper.dismissLoadingDialog();
        if (type.length() == 0) {
            // An empty resolved value falls back to the unresolved stream URL, so a cast is still
            // attempted.
            type = this.streamUrl;
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(type);
        builder.setStreamType(1);
        builder.setContentType("video/mp4");
        builder.setMetadata(this.metadata);
        MediaInfo mediaInfo = builder.build();
        // In castStream this handler is bound to the main looper, so the load runs on the main
        // thread whichever thread delivered the result.
        this.handler.post(new StreamCastRunnable(this, mediaInfo));
    }
}
