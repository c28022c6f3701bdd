/*
 * Empty playlist-change listener given to the category picker when a channel is chosen on its own.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities;

import app.iptv.core.listeners.PlaylistChangeListener;

public final class NoOpChannelCallback implements PlaylistChangeListener {
   NoOpChannelCallback() {
   }

   @Override
   public void onPlaylistChanged() {
   }
}
