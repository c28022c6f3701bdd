/*
 * Carries one built MediaInfo from EpisodeCastCallback to the handler's thread. When run, it loads
 * that MediaInfo into the callback's cast session using the callback's context.
 */
package com.zenvizo.xtreamproiptv.utils;

import com.google.android.gms.cast.MediaInfo;

final class EpisodeCastRunnable implements Runnable {
    final EpisodeCastCallback callback;
    final MediaInfo mediaInfo;

    EpisodeCastRunnable(EpisodeCastCallback episodeCastCallback, MediaInfo mediaInfo) {
        this.callback = episodeCastCallback;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void run() {
        EpisodeCastCallback episodeCastCallback = this.callback;
        PlaybackUtils.loadCastMedia(this.mediaInfo, episodeCastCallback.session, episodeCastCallback.context);
    }
}
