/*
 * Receives the string that CastManager.resolveUrl delivers for an episode cast started by
 * PopupMenusKt.castEpisode. It turns that string into a MediaInfo with the metadata prepared by
 * castEpisode. It then posts an EpisodeCastRunnable to the stored handler, and that runnable reads
 * back this object's session and context to load the media.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.os.Handler;

import app.listeners.DateSelectListener;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import org.jetbrains.annotations.NotNull;

public final class EpisodeCastCallback implements DateSelectListener {
    final Context context;
    final Handler handler;
    final MediaMetadata metadata;
    final EpisodeSeasonModel model;
    final CastSession session;
    final String streamUrl;

    EpisodeCastCallback(String streamUrl, MediaMetadata mediaMetadata, Handler handler, CastSession castSession, EpisodeSeasonModel episodeSeasonModel, String coverImage, Context context) {
        this.streamUrl = streamUrl;
        this.metadata = mediaMetadata;
        this.handler = handler;
        this.session = castSession;
        this.model = episodeSeasonModel;
        this.context = context;
    }

    @Override
    public void onDateSelected(@NotNull String type) {
        // Closes the loading dialog that castEpisode opened just before it called resolveUrl, so
        // the dialog goes away whether or not the resolved value is usable.
        LoadingDialogHelper.dismissLoadingDialog();
        if (type.length() == 0) {
            // An empty resolved value falls back to the unresolved series URL this callback was
            // built with, so a cast is still attempted.
            type = this.streamUrl;
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(type);
        builder.setStreamType(1);
        builder.setContentType("video/mp4");
        builder.setMetadata(this.metadata);
        MediaInfo mediaInfo = builder.build();
        // In castEpisode this handler is bound to the main looper, so the load itself runs on the
        // main thread whichever thread delivered the result.
        this.handler.post(new EpisodeCastRunnable(this, mediaInfo));
    }
}
