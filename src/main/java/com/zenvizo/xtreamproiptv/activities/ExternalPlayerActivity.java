package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.jetbrains.annotations.Nullable;

/**
 * Hands a stream to MX Player or VLC (extra "player_type" "mx" or "vlc", extra "url", as
 * PlaybackUtils.openExternalPlayer sends them), then finishes. Any other type lets the system
 * pick a video app.
 */
public final class ExternalPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String playerType = intent.getStringExtra("player_type");
        // Both stay null for any other type, which lets the system choose the app.
        String packageName = null;
        String appName = null;
        if ("mx".equals(playerType)) {
            packageName = "com.mxtech.videoplayer.ad";
            appName = "MX Player";
        } else if ("vlc".equals(playerType)) {
            packageName = "org.videolan.vlc";
            appName = "VLC";
        }
        PlayExternalPlayerActivity.openInPlayer(this, intent.getStringExtra("url"), packageName, appName);
        // Finished at once: this activity only forwards the stream and shows nothing itself.
        finish();
    }
}
