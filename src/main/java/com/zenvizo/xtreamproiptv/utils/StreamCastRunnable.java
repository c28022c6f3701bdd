/*
 * Carries one built MediaInfo from StreamCastCallback to the handler's thread. When run, it loads
 * that MediaInfo into the callback's cast session with the callback's context.
 */
package com.zenvizo.xtreamproiptv.utils;

import com.google.android.gms.cast.MediaInfo;

final class StreamCastRunnable implements Runnable {
    final StreamCastCallback callback;
    final MediaInfo mediaInfo;

    StreamCastRunnable(StreamCastCallback streamCastCallback, MediaInfo mediaInfo) {
        this.callback = streamCastCallback;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void run() {
        StreamCastCallback streamCastCallback = this.callback;
        PlaybackUtils.loadCastMedia(this.mediaInfo, streamCastCallback.session, streamCastCallback.context);
    }
}
