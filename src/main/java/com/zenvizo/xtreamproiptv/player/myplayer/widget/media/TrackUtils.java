package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Track selection on the IJK player (other players have none: -1 / no-op). */
public final class TrackUtils {
    private TrackUtils() {
    }

    /** Index of the selected track of the type (ITrackInfo.MEDIA_TRACK_TYPE_*), or -1. */
    public static int getSelectedTrack(IMediaPlayer mp, int trackType) {
        // Only the IJK player offers track selection here; any other player reports -1.
        if (mp instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mp).getSelectedTrack(trackType);
        }
        return -1;
    }

    /** Turns the track off (the players' "Disable" choice passes the current track). */
    public static void selectTrack(IMediaPlayer mp, int stream) {
        // A negative index, such as getSelectedTrack's -1, names no track, so nothing is
        // deselected.
        if (mp instanceof IjkMediaPlayer && stream >= 0) {
            ((IjkMediaPlayer) mp).deselectTrack(stream);
        }
    }

    /** Switches to the track. */
    public static void selectSubtitleTrack(IMediaPlayer mp, int stream) {
        if (mp instanceof IjkMediaPlayer && stream >= 0) {
            ((IjkMediaPlayer) mp).selectTrack(stream);
        }
    }
}
