package com.zenvizo.xtreamproiptv.player.myplayer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Keeps the IJK player alive for background play: IJKPlayerVOD hands its player over when the
 * screen goes away with background play on, and takes it back on the next open.
 */
public class MediaPlayerService extends Service {
    /**
     * Static, so the held player outlives any activity or view. Access it only through the
     * synchronized accessors.
     */
    private static IMediaPlayer sMediaPlayer;

    /** Starts the service so the process keeps running while a player is held. */
    public static void bind(Context context) {
        try {
            context.startService(new Intent(context, MediaPlayerService.class));
        } catch (IllegalStateException e) {
            // the app is in the background: the service cannot be started now
        }
    }

    /** Holds mp (null clears it); the view that hands it over stays in charge of releasing it. */
    public static synchronized void setPlayer(IMediaPlayer mp) {
        sMediaPlayer = mp;
    }

    public static synchronized IMediaPlayer getPlayer() {
        return sMediaPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder.
        return null;
    }
}
