/*
 * Lists what a player needs from its control bar: binding it to an anchor view and a player,
 * enabling it, and showing or hiding it.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.view.View;
import android.widget.MediaController;

/** The control bar IJKPlayerVOD shows and hides (PlayerController). */
public interface MediaControllerView {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();
}
