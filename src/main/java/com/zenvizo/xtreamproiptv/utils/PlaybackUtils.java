/*
 * Builds playback URLs from the stored server URL, username and password, and sends a chosen live
 * channel, movie, episode or catch-up item either to a connected Cast session or to a player. The
 * player path comes from a stored player-name preference: "Native Player", "Default Player", or
 * any other name, which is handled as an external app. The castOrPlay methods are the entry
 * points: they check the authenticity and active flags, try Cast, then fall back to the play
 * methods. The play methods call the URL builders when an external player needs a ready URL. Every
 * URL these builders assemble passes through encodeUrl.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.MediaInfo;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.ExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;
import com.zenvizo.xtreamproiptv.utils.chromecast.ExpandedControlsActivity;
import com.zenvizo.xtreamproiptv.utils.fabbutton.FabButton;

import java.util.ArrayList;

import app.listeners.ConfirmCallback;
import app.data.AccountInfoStore;
import app.data.PrefsStore;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaybackUtils {
    /**
     * Account values are read on every call, so the URL follows whichever login is currently
     * stored. A null str is appended by StringBuilder as the text "null".
     */
    @NotNull
    public static final String buildLiveUrl(@Nullable final String str) {
        // An empty stream format changes two things: the path gets no "live/" segment, and no
        // suffix is added after the id. For example, base "http://h/", user "u", pass "p", id "42"
        // and format ".m3u8" give "http://h/live/u/p/42.m3u8". With an empty format the result is
        // "http://h/u/p/42".
        String extension = PrefsStore.INSTANCE.getLiveFormat();
        String build;
        if (extension.length() == 0) {
            build = AccountInfoStore.INSTANCE.getUrl() + AccountInfoStore.INSTANCE.getUsername() + '/' + AccountInfoStore.INSTANCE.getPassword() + '/';
        } else {
            build = AccountInfoStore.INSTANCE.getUrl() + "live/" + AccountInfoStore.INSTANCE.getUsername() + '/' + AccountInfoStore.INSTANCE.getPassword() + '/';
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(build);
        builder.append(str);
        if (extension.length() == 0) {
            extension = "";
        }
        builder.append(extension);
        final String encodeUrl = encodeUrl(builder.toString());
        // Only a fixed tag and message are logged, never the URL with its credentials.
        com.google.android.exoplayer2.util.Log.d("URL", "url->");
        return encodeUrl;
    }

    @NotNull
    public static final String buildMovieUrl(@Nullable final String str, @Nullable final String str2) {
        final StringBuilder builder = new StringBuilder();
        builder.append(AccountInfoStore.INSTANCE.getUrl());
        builder.append("movie/");
        builder.append(AccountInfoStore.INSTANCE.getUsername());
        builder.append('/');
        builder.append(AccountInfoStore.INSTANCE.getPassword());
        builder.append('/');
        builder.append(str);
        builder.append('.');
        builder.append(str2 != null ? str2 : "mp4");
        final String encodeUrl = encodeUrl(builder.toString());
        com.google.android.exoplayer2.util.Log.d("URL", "url->");
        return encodeUrl;
    }

    @NotNull
    public static final String buildSeriesUrl(@Nullable final EpisodeSeasonModel episodeSeasonModel) {
        // A null episode gives an empty string instead of a URL.
        if (episodeSeasonModel == null) return "";
        final StringBuilder builder = new StringBuilder();
        builder.append(AccountInfoStore.INSTANCE.getUrl());
        builder.append("series/");
        builder.append(AccountInfoStore.INSTANCE.getUsername());
        builder.append('/');
        builder.append(AccountInfoStore.INSTANCE.getPassword());
        builder.append('/');
        builder.append(episodeSeasonModel.getEpisodeId());
        builder.append('.');
        final String extension = episodeSeasonModel.getContainerExtension();
        builder.append(extension == null ? "mp4" : extension);
        return encodeUrl(builder.toString());
    }

    /**
     * Cases are checked in this order. A null model gives "". An m3u login returns the stream id
     * unchanged as the URL (or "" if the id is null) and skips encodeUrl. A stream type of "live"
     * uses buildLiveUrl. Every other type, including null and "series", uses buildMovieUrl with
     * the container extension. The constant-first equals calls keep a null type or login type from
     * throwing.
     */
    @NotNull
    public static final String buildStreamUrl(@Nullable StreamDataModel streamDataModel) {
        return (streamDataModel == null) ? "" : "xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType()) ? ((streamDataModel.getStreamId() == null) ? "" : streamDataModel.getStreamId()) : "live".equals(streamDataModel.getStreamType()) ? buildLiveUrl(streamDataModel.getStreamId()) : buildMovieUrl(streamDataModel.getStreamId(), streamDataModel.getContainerExtension());
    }

    @NotNull
    public static final String buildTimeshiftUrl(@NotNull CatchUpItem catchUpItem, @NotNull String streamId) {
        final String startTime = catchUpItem.getStart();
        final String stopTime = catchUpItem.getStop();
        // A missing or empty start or stop time gives "" instead of a partial URL.
        if (startTime == null || startTime.length() == 0 || stopTime == null || stopTime.length() == 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(AccountInfoStore.INSTANCE.getUrl());
        builder.append("timeshift/");
        builder.append(AccountInfoStore.INSTANCE.getUsername());
        builder.append('/');
        builder.append(AccountInfoStore.INSTANCE.getPassword());
        builder.append('/');
        builder.append(String.valueOf(DateHelper.getMinutesBetween(startTime, stopTime)));
        builder.append('/');
        builder.append(DateHelper.formatDateWithColon(startTime));
        builder.append('/');
        builder.append(streamId);
        String extension = PrefsStore.INSTANCE.getLiveFormat();

        if (extension == null || extension.length() == 0) {
            extension = ".ts";
        }
        builder.append(extension);
        return encodeUrl(builder.toString());
    }

    public static final void castOrPlaySeries(@NotNull Context context, @NotNull EpisodeSeasonModel episodeSeasonModel, @Nullable ArrayList<EpisodeSeasonModel> arrayList) {
        // Nothing happens unless both the authenticity check and the active flag pass.
        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
            boolean tabletLayout = AppUtilsKt.isTabletLayout(context);
            // Tablet layouts skip the Cast lookup and play locally.
            if (!tabletLayout) {
                try {
                    boolean connected;
                    com.google.android.gms.cast.framework.CastContext castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
                    com.google.android.gms.cast.framework.SessionManager sessionManager = castContext.getSessionManager();
                    com.google.android.gms.cast.framework.CastSession castSession = sessionManager.getCurrentCastSession();
                    if (castSession != null) {
                        connected = castSession.isConnected();
                    }
                    else {
                        connected = false;
                    }
                    if (connected) {
                        // With a connected session, the episode goes to the Cast device and local
                        // playback is skipped.
                        PopupMenusKt.castEpisode(context, castSession, episodeSeasonModel, null);
                        return;
                    }
                    playSeries(context, episodeSeasonModel, arrayList);
                    return;
                }
                catch (Exception e) {
                    // Any exception in the try block is printed, and control falls through to
                    // local playback below, the same path tablets take.
                    e.printStackTrace();
                }
            }
            playSeries(context, episodeSeasonModel, arrayList);
        }
    }

    /**
     * A null session or a session without a remote media client does nothing.
     */
    public static final void loadCastMedia(@Nullable final MediaInfo mediaInfo, @Nullable com.google.android.gms.cast.framework.CastSession castSession, @NotNull final Context context) {
        if (castSession == null) {
            return;
        }
        final com.google.android.gms.cast.framework.media.RemoteMediaClient mediaClient = castSession.getRemoteMediaClient();
        if (mediaClient != null) {
            // The listener is registered before load, so the status update caused by this load
            // request is seen.
            mediaClient.addListener(new com.google.android.gms.cast.framework.media.RemoteMediaClient.Listener() {
                @Override
                public void onMetadataUpdated() {

                }

                @Override
                public void onQueueStatusUpdated() {
                }
                
                @Override
                public void onStatusUpdated() {
                    final Intent intent = new Intent(context, ExpandedControlsActivity.class);
                    context.startActivity(intent);
                    // The listener removes itself after the first status update, so the expanded
                    // controls screen opens only once per call.
                    mediaClient.removeListener(this);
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
            // The media autoplays from position 0 ms.
            mediaClient.load(mediaInfo, true, 0L);
        }
    }

    public static final void openExternalPlayer(@NotNull final Context context, @NotNull final String url, @Nullable final String str) {
        // No checks are made; str is passed through under "player_type" even when it is null.
        final Intent intent = new Intent(context, ExternalPlayerActivity.class);
        intent.putExtra("player_type", str);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static final void playLiveStream(@NotNull final Context context, @NotNull final StreamDataModel streamDataModel, @Nullable final String categoryId, @NotNull final String type) {

        try {
            final String playerName = PrefsStore.INSTANCE.getLivePlayerName();
            int n = -1;
            // The hash cases narrow the name and equals confirms it. Any other name, such as an
            // external app's name, leaves n at -1 and takes the default branch.
            switch (playerName.hashCode()) {
                case 65898976: {
                    if (playerName.equals("Default Player")) {
                        n = 1;
                        break;
                    }
                    break;
                }
                case -1094134006: {
                    if (playerName.equals("Native Player")) {
                        n = 2;
                        break;
                    }
                    break;
                }
            }
            final String s3 = "url";
            final String s4 = "model";
            switch (n) {
                case 2: {
                    final com.google.android.exoplayer2.ui.q.a selectedPlayer = com.google.android.exoplayer2.ui.q.a.b();
                    selectedPlayer.a(streamDataModel.getStreamType());
                    Intent intent3;
                    // In the native path, only stream type "live" opens the live activity; every
                    // other type opens StreamPlayerActivity.
                    if ("live".equals(streamDataModel.getStreamType())) {
                        intent3 = new Intent(context, StreamLivePlayerActivity.class);
                    }
                    else {
                        intent3 = new Intent(context, StreamPlayerActivity.class);
                    }
                    intent3.putExtra("type", type);
                    intent3.putExtra("category_id", categoryId);
                    intent3.putExtra(s4, streamDataModel);
                    // The activity starts only when the stored app package name matches this fixed
                    // name exactly, since ignoreCase is false. Otherwise the intent is built and
                    // dropped with no message.
                    if (StringsKt.equals("com.appino.appinosmartplayer", AccountInfoStore.INSTANCE.getAppPackageName(), false)) {
                        context.startActivity(intent3);
                    }
                    return;
                }
                case 1: {
                    final Intent intent2 = new Intent(context, IJKLivePlayerActivity.class);
                    intent2.putExtra("type", type);
                    intent2.putExtra("category_id", categoryId);
                    intent2.putExtra(s4, streamDataModel);
                    if (StringsKt.equals("com.appino.appinosmartplayer", AccountInfoStore.INSTANCE.getAppPackageName(), false)) {
                        context.startActivity(intent2);
                    }
                    return;
                }
                default: {
                    final Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                    intent.putExtra("package_name", PrefsStore.INSTANCE.getLivePlayerPackageName());
                    intent.putExtra("app_name", PrefsStore.INSTANCE.getLivePlayerName());
                    String url;
                    // An m3u login passes the raw stream id as the URL. Other logins get a URL
                    // built from the stream's type and account values.
                    if ("xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType())) {
                        url = streamDataModel.getStreamId();
                    }
                    else {
                        url = buildStreamUrl(streamDataModel);
                    }
                    intent.putExtra(s3, url);
                    if (StringsKt.equals("com.appino.appinosmartplayer", AccountInfoStore.INSTANCE.getAppPackageName(), false)) {
                        context.startActivity(intent);
                    }
                    return;
                }
            }
        }
        catch (Exception e) {
            // Failures are printed only, so the caller cannot tell that nothing opened.
            e.printStackTrace();
        }

    }

    /**
     * Follows the same dispatch and package-name check as playLiveStream, but reads the movie
     * player preferences. The native path always opens StreamPlayerActivity and the default path
     * opens MyMoviePlayerActivity.
     */
    public static final void playMovieStream(@NotNull final Context context, @NotNull final StreamDataModel streamDataModel, @Nullable final String categoryId, @NotNull final String type) {
        try {
            String playerName = PrefsStore.INSTANCE.getMoviePlayerName();
            int n = -1;
            switch (playerName.hashCode()) {
                case -1094134006 :
                    if (playerName.equals("Native Player")) {
                        n = 2;
                    }
                    break;
                case 65898976 :
                    if (playerName.equals("Default Player")) {
                        n = 1;
                    }
                    break;
            }
            if (n == 2) {
                final com.google.android.exoplayer2.ui.q.a selectedPlayer = com.google.android.exoplayer2.ui.q.a.b();
                selectedPlayer.a(streamDataModel.getStreamType());
                final Intent intent = new Intent(context, StreamPlayerActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("model", streamDataModel);
                if (StringsKt.equals("com.appino.appinosmartplayer", AccountInfoStore.INSTANCE.getAppPackageName(), false)) {
                    context.startActivity(intent);
                }
            }
            else if (n == 1) {
                final Intent intent2 = new Intent(context, MyMoviePlayerActivity.class);
                intent2.putExtra("type", type);
                intent2.putExtra("category_id", categoryId);
                intent2.putExtra("model", streamDataModel);
                if (StringsKt.equals("com.appino.appinosmartplayer", AccountInfoStore.INSTANCE.getAppPackageName(), false)) {
                    context.startActivity(intent2);
                }
            }
            else {
                final Intent intent3 = new Intent(context, PlayExternalPlayerActivity.class);
                intent3.putExtra("package_name", PrefsStore.INSTANCE.getMoviePlayerPackageName());
                intent3.putExtra("app_name", PrefsStore.INSTANCE.getMoviePlayerName());
                String url;
                if ("xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType())) {
                    url = streamDataModel.getStreamId();
                }
                else {
                    url = buildStreamUrl(streamDataModel);
                }
                intent3.putExtra("url", url);
                if (StringsKt.equals("com.appino.appinosmartplayer", AccountInfoStore.INSTANCE.getAppPackageName(), false)) {
                    context.startActivity(intent3);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the live and movie paths, there is no try/catch and no package-name check, so a
     * failing startActivity reaches the caller.
     */
    public static final void playSeries(@NotNull final Context context, @NotNull final EpisodeSeasonModel episodeSeasonModel, @Nullable final ArrayList<EpisodeSeasonModel> list) {
        final String playerName = PrefsStore.INSTANCE.getSeriesPlayerName();
        int n = -1;
        switch (playerName.hashCode()) {
            case 65898976: {
                if (playerName.equals("Default Player")) {
                    n = 1;
                    break;
                }
                break;
            }
            case -1094134006: {
                if (playerName.equals("Native Player")) {
                    n = 2;
                    break;
                }
                break;
            }
        }
        if (n == 2) {
            final com.google.android.exoplayer2.ui.q.a selectedPlayer = com.google.android.exoplayer2.ui.q.a.b();
            selectedPlayer.a("series");
            final Intent intent = new Intent(context, StreamPlayerActivity.class);
            intent.putExtra("model", episodeSeasonModel);
            intent.putExtra("type", "series");
            // The episode list is put even when it is null.
            intent.putExtra("episode_list", list);
            context.startActivity(intent);
        }
        else if (n == 1) {
            final Intent intent2 = new Intent(context, MyMoviePlayerActivity.class);
            intent2.putExtra("model", episodeSeasonModel);
            intent2.putExtra("type", "series");
            intent2.putExtra("episode_list", list);
            context.startActivity(intent2);
        }
        else {
            final Intent intent3 = new Intent(context, PlayExternalPlayerActivity.class);
            intent3.putExtra("package_name", PrefsStore.INSTANCE.getSeriesPlayerPackageName());
            intent3.putExtra("app_name", PrefsStore.INSTANCE.getSeriesPlayerName());
            // The external player gets a URL built from the episode id and its container
            // extension.
            intent3.putExtra("url", buildSeriesUrl(episodeSeasonModel));
            context.startActivity(intent3);
        }
    }

    /**
     * Only spaces are replaced, each with "%20"; for example, "a b c" becomes "a%20b%20c". Other
     * characters, including "%" and non-ASCII text, are left as they are.
     */
    @NotNull
    public static final String encodeUrl(@NotNull final String str) {
        com.google.android.exoplayer2.util.Log.d("url", "urls formate");
        return new Regex(" ").replace(str, "%20");
    }

    /**
     * The url is played as given; nothing here builds or encodes it.
     */
    public static final void playTimeshift(@NotNull final Context context, @NotNull final String url, @Nullable final String extra) {
        final String playerName = PrefsStore.INSTANCE.getCatchupPlayerName();
        int n = -1;
        switch (playerName.hashCode()) {
            case 65898976: {
                if (playerName.equals("Default Player")) {
                    n = 1;
                    break;
                }
                break;
            }
            case -1094134006: {
                if (playerName.equals("Native Player")) {
                    n = 2;
                    break;
                }
                break;
            }
        }
        if (n == 2) {
            final com.google.android.exoplayer2.ui.q.a selectedPlayer = com.google.android.exoplayer2.ui.q.a.b();
            selectedPlayer.a("movie");
            final Intent intent = new Intent(context, StreamPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", extra);
            intent.putExtra("type", "timeshift");
            // Both built-in player paths mark the intent with type and action "timeshift" and pass
            // the title.
            intent.setAction("timeshift");
            context.startActivity(intent);
        }
        else if (n == 1) {
            final com.google.android.exoplayer2.ui.q.a selectedPlayer2 = com.google.android.exoplayer2.ui.q.a.b();
            selectedPlayer2.a("movie");
            final Intent intent2 = new Intent(context, MyMoviePlayerActivity.class);
            intent2.putExtra("url", url);
            intent2.putExtra("title", extra);
            intent2.putExtra("type", "timeshift");
            intent2.setAction("timeshift");
            context.startActivity(intent2);
        }
        else {
            // The external path sends only the URL and package/app names; the title in extra is
            // not passed.
            final Intent intent3 = new Intent(context, PlayExternalPlayerActivity.class);
            intent3.putExtra("package_name", PrefsStore.INSTANCE.getCatchupPlayerPackageName());
            intent3.putExtra("app_name", PrefsStore.INSTANCE.getCatchupPlayerName());
            intent3.putExtra("url", url);
            context.startActivity(intent3);
        }
    }

    /**
     * Shows a full-screen dialog with a progress button. Tapping the layout or the button
     * confirms, tapping the text view cancels, and the countdown confirms on its own if the user
     * does nothing. Each choice calls exactly one ConfirmCallback method and dismisses the dialog.
     */
    public static final void showCountdownDialog(@NotNull final Context context, @NotNull final String title, @Nullable final Handler handler, @NotNull final ConfirmCallback confirmCallback) {
        try {
            // One-element arrays let the click lambdas and the anonymous Runnable share and change
            // these values, because captured locals must be effectively final.
            final Runnable[] countdownRunnable = {null};
            final int[] progress = {0};
            final Dialog dialog = new Dialog(context);
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.windowAnimations = R.style.style00fc;
                }
            }
            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView,
            // or Android throws.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.layout0040);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                final View viewById = dialog.findViewById(R.id.id018f);
                final FabButton fabButton = (FabButton)viewById;
                // The layout and title views are used without null checks. If the layout lacks
                // them, the exception is caught below and the dialog is never shown.
                final LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.id027f);
                final TextView textView = (TextView)dialog.findViewById(R.id.id00be);
                final TextView textView2 = (TextView)dialog.findViewById(R.id.id048f);
                textView2.setText(title);
                linearLayout.requestFocus();
                if (fabButton != null) {
                    fabButton.setIndeterminate(false);
                }
                if (fabButton != null) {
                    fabButton.showProgress(true);
                }
                if (fabButton != null) {
                    fabButton.setProgress(AppUtilsKt.integerToFloat(Integer.valueOf(progress[0])));
                }
                // Each user choice first removes the pending tick, so the countdown cannot call
                // onConfirm a second time after the user has chosen.
                linearLayout.setOnClickListener(view -> {
                    final Runnable runnable = countdownRunnable[0];
                    if (runnable != null && handler != null) {
                        handler.removeCallbacks(runnable);
                    }
                    confirmCallback.onConfirm();
                    dialog.dismiss();
                });
                if (fabButton != null) {
                    fabButton.setOnClickListener(view -> {
                        final Runnable runnable = countdownRunnable[0];
                        if (runnable != null && handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        confirmCallback.onConfirm();
                        dialog.dismiss();
                    });
                }
                if (textView != null) {
                    textView.setOnClickListener(view -> {
                        final Runnable runnable = countdownRunnable[0];
                        if (runnable != null && handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        confirmCallback.onCancel();
                        dialog.dismiss();
                    });
                }
                final boolean[] stopped = {false};
                // Ticks every 70 ms; confirms automatically on the 120th tick.
                final Runnable countdown = new Runnable() {
                    @Override
                    public void run() {
                        // The first run is called directly, so progress is already 1 before the
                        // dialog shows.
                        final int current = ++progress[0];
                        if (fabButton != null) {
                            fabButton.setProgress(AppUtilsKt.integerToFloat(Integer.valueOf(current)));
                        }
                        // Rescheduling needs a non-null handler. Without one only the first tick
                        // runs and the automatic confirm never happens. With a handler, tick 120
                        // lands about 119 × 70 = 8330 ms after opening.
                        if (progress[0] <= 140) {
                            final Runnable next = countdownRunnable[0];
                            if (next != null && handler != null) {
                                handler.postDelayed(next, 70L);
                            }
                        }
                        if (progress[0] == 120) {
                            confirmCallback.onConfirm();
                            dialog.dismiss();
                        }
                    }
                };
                countdownRunnable[0] = countdown;
                if (!stopped[0]) {
                    countdown.run();
                }
                final Window window2 = dialog.getWindow();
                if (window2 != null) {
                    // -1 is MATCH_PARENT, so the dialog fills the screen in both directions.
                    window2.setLayout(-1, -1);
                }
                final Window window3 = dialog.getWindow();
                if (window3 != null) {
                    window3.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color006d)));
                }
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cast check and fallback work as in castOrPlaySeries, but a cast failure falls through to
     * type dispatch. "series" streams (m3u logins play them directly) go the movie way; other
     * stream types are ignored.
     */
    public static final void castOrPlayStream(@NotNull Context context, @NotNull StreamDataModel streamDataModel, @Nullable String categoryId, @NotNull String type) {
        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
            boolean tabletLayout = AppUtilsKt.isTabletLayout(context);
            if (!tabletLayout) {
                try {
                    boolean connected;
                    com.google.android.gms.cast.framework.CastContext castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
                    com.google.android.gms.cast.framework.SessionManager sessionManager = castContext.getSessionManager();
                    com.google.android.gms.cast.framework.CastSession castSession = sessionManager.getCurrentCastSession();
                    if (castSession != null) {
                        connected = castSession.isConnected();
                    }
                    else {
                        connected = false;
                    }
                    if (connected) {
                        PopupMenusKt.castStream(context, castSession, streamDataModel);
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String streamType = streamDataModel.getStreamType();
            // A null stream type matches neither branch, so nothing plays.
            if ("live".equals(streamType)) {
                playLiveStream(context, streamDataModel, categoryId, type);
            }
            else if ("movie".equals(streamType) || "series".equals(streamType)) {
                playMovieStream(context, streamDataModel, categoryId, type);
            }
        }
    }
}
