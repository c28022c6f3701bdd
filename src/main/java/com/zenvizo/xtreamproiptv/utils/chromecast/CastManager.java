package com.zenvizo.xtreamproiptv.utils.chromecast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listeners.DateSelectListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands media to a Cast receiver. A receiver fetches the URL itself and does not follow the
 * panel's redirects, so VOD URLs are first resolved to the address they finally lead to.
 */
public final class CastManager {

    public static final CastManager instance = new CastManager();

    private static final String TAG = "CastManager";
    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 15000;

    /**
     * A single background thread, so resolve requests run one at a time, in order, off the main
     * thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private CastManager() {
    }

    /**
     * Follows url's HTTP redirects off the main thread and hands the final address to callback,
     * or "" when it cannot be reached (callers then cast the original url).
     */
    public void resolveUrl(@Nullable final String url, @NotNull final DateSelectListener callback) {
        executor.execute(() -> {
            String resolved = "";
            try {
                resolved = followRedirects(url);
            } catch (Exception e) {
                Log.w(TAG, "resolveUrl " + url + ": " + e);
            }
            // Called on the executor thread, not the main thread, so the listener must post any UI
            // work itself.
            callback.onDateSelected(resolved);
        });
    }

    private static String followRedirects(String url) throws Exception {
        if (url == null || url.length() == 0) {
            return "";
        }
        String current = url;
        // The first request plus up to MAX_REDIRECTS redirects make six requests at most; a chain
        // that goes on longer gives "".
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            try {
                // Redirects are followed here by hand: HttpURLConnection does not follow one that
                // changes the protocol (http to https).
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null && location.length() > 0) {
                    // Location may be relative, so it is resolved against the current address.
                    current = new URL(new URL(current), location).toString();
                    continue;
                }
                // A redirect without a Location header, or any other non-2xx code, ends the chase
                // with no address.
                return code >= 200 && code < 300 ? current : "";
            } finally {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Casts a live stream: loads url into the receiver as a live stream (an HLS list when it ends
     * in .m3u8, else an MPEG-TS stream) and opens the expanded controls once the receiver reports
     * its first status.
     */
    public void loadMedia(@Nullable final RemoteMediaClient client, @NotNull String url,
                          @Nullable MediaMetadata metadata, @NotNull final Context context) {
        if (client == null) {
            return;
        }
        // Matched anywhere in the lowercased URL, so ".M3U8?token=..." still counts as HLS.
        String contentType = url.toLowerCase().contains(".m3u8") ? "application/x-mpegurl" : "video/mp2t";
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                // 2 is MediaInfo.STREAM_TYPE_LIVE.
                .setStreamType(2)
                .setContentType(contentType)
                .setMetadata(metadata)
                .build();
        // Removes itself after the first status update, so the expanded controls open once per
        // load.
        client.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                context.startActivity(new Intent(context, ExpandedControlsActivity.class));
                client.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }

            @Override
            public void onAdBreakStatusUpdated() {
            }
        });
        // Starts playing at once, from position 0.
        client.load(mediaInfo, true, 0L);
    }
}
