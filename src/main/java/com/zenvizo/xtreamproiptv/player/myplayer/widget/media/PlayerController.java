package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * The IJK player's control bar: the platform MediaController (play/pause, seek bar, times, and
 * rewind/fast-forward when useFastForward is true) driven through MediaControllerView.
 */
public class PlayerController extends MediaController implements MediaControllerView {
    public PlayerController(Context context, boolean useFastForward) {
        // Passed straight to MediaController, which shows rewind and fast-forward buttons only
        // when it is true.
        super(context, useFastForward);
    }
}
