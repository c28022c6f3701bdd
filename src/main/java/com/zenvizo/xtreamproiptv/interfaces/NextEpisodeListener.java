package com.zenvizo.xtreamproiptv.interfaces;

/**
 * Answer of the next-episode prompt: play the next episode or close the prompt.
 */
public interface NextEpisodeListener {
    /**
     * Called when the user chooses to play the next episode.
     */
    void onPlayNext();

    /**
     * Called when the prompt is dismissed without playing on.
     */
    void onClose();
}
