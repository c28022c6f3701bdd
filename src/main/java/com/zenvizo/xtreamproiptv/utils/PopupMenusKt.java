/*
 * Builds popup menus for episodes, streams, catch-up items and a two-action list. Each menu shows
 * or hides its inflated entries by position according to cast state, saved lists and stream type,
 * and appends one entry per configured external player. Each click listener first checks the
 * appended external-player ids, then dispatches on resource ids to cast, open an external player,
 * change favourites or the playlist, delete recent-watch rows or start recording. Casting goes
 * through castEpisode or castStream, which show a loading dialog and hand a callback to
 * CastManager.resolveUrl. Favourite and playlist changes go through addToFavourites and
 * updateListState, which report their outcome through a SuccessCallback.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.listeners.ConfirmCallback;
import app.core.common.callback.StreamActionCallback;
import app.core.common.callback.SuccessCallback;
import app.data.ExternalPlayerDb;
import app.data.PrefsStore;
import app.data.RecentWatchDatabase;
import app.data.StreamDatabase;
import app.core.common.dialog.helper.ConfirmDialogHelper;
import app.interfaces.listeners.ItemClickListener;
import app.core.common.dialog.listener.OnConfirmAction;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.PlayerModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.cache.LiveCategoryCache;
import com.zenvizo.xtreamproiptv.utils.cache.MovieCategoryCache;
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCategoryCache;
import com.zenvizo.xtreamproiptv.utils.chromecast.CastManager;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopupMenusKt {
    /**
     * The menu is shown only if at least one optional entry is available, and id counts these
     * entries: the recent-watch entry when type is "recent_watch_series", a connected cast
     * session, and a non-empty external player list. For example, type "series" with no session
     * and two players gives id 1, so the menu is shown.
     */
    public static final void showEpisodeMenu(@NotNull final Context context, @NotNull View view, @Nullable final EpisodeSeasonModel episodeSeasonModel, @Nullable final String coverImage, @NotNull final String type, @Nullable final ItemClickListener itemClickListener) {
        int id = 0;
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu0002);
        // Held in a Ref so the click listener created later sees the session read here. It stays
        // null when there is no current session or when the Cast lookup throws.
        final Ref.ObjectRef<CastSession> castSessionRef = new Ref.ObjectRef<>();
        castSessionRef.element = null;
        try {
            if (Intrinsics.areEqual(type, "recent_watch_series")) {
                id = 1;
                // Item 3 is only ever turned on, and only for recent-watch series; for every other
                // type it keeps its inflated visibility.
                MenuItem item = popupMenu.getMenu().getItem(3);
                item.setVisible(true);
            } else {
                id = 0;
            }
            // If a Cast call in this block throws, id keeps whatever it had already counted, so a
            // recent-watch entry alone still lets the menu show.
            CastContext castContext = CastContext.getSharedInstance(context);
            SessionManager sessionManager = castContext.getSessionManager();
            CastSession castSession = sessionManager.getCurrentCastSession();
            castSessionRef.element = castSession;
            boolean castAvailable = false;
            if (castSession != null) {
                Session session = castSession;
                // Cast is offered only when a current session exists and is connected; any
                // Cast framework failure leaves item 2 as inflated and is only logged.
                if (session.isConnected()) {
                    castAvailable = true;
                }
            }
            if (castAvailable) {
                id++;
            }
            MenuItem item2 = popupMenu.getMenu().getItem(2);
            item2.setVisible(castAvailable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("df", "" + e);
        }
        // Read once, so the same list both fills the menu and resolves clicks, keeping item ids
        // and list indexes aligned.
        final ArrayList<PlayerModel> externalPlayers = new ExternalPlayerDb(context).getAll();
        boolean isEmpty = true;
        if (externalPlayers != null) {
            isEmpty = externalPlayers.isEmpty();
        }
        if (!isEmpty) {
            id++;
            addPlayerMenuItems(popupMenu, externalPlayers);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                // The external-player lookup runs first on every click. Launching is skipped while
                // PrefsStore reports inactive, and the switch below still runs for the same id
                // afterwards.
                try {
                    ArrayList<PlayerModel> arrayList = externalPlayers;
                    boolean listEmpty = true;
                    if (arrayList != null) {
                        listEmpty = arrayList.isEmpty();
                    }
                    if (!listEmpty) {
                        int size = externalPlayers.size();
                        for (int i = 0; i < size; i++) {
                            // External player entries use their list index as item id
                            if (menuItem.getItemId() == i && PrefsStore.INSTANCE.isActive()) {
                                Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                                // The URL is built at click time; a null episode is passed to
                                // buildSeriesUrl as it is.
                                intent.putExtra("url", PlaybackUtils.buildSeriesUrl(episodeSeasonModel));
                                intent.putExtra("app_name", externalPlayers.get(i).getName());
                                intent.putExtra("package_name", externalPlayers.get(i).getPackageName());
                                context.startActivity(intent);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only cases that end in break reach the explicit dismiss below; cases that return
                // skip it.
                switch (menuItem.getItemId()) {
                    case R.id.id011b:
                        // Deletion happens only after the user confirms. The listener then
                        // receives 1, and this step is skipped when no listener was given.
                        ConfirmDialogHelper.showConfirmDialog(context, new OnConfirmAction() {
                            @Override
                            public void onConfirmed() {
                                // A null episode passes a null id to deleteEpisode.
                                new RecentWatchDatabase(context).deleteEpisode(episodeSeasonModel != null ? episodeSeasonModel.getEpisodeId() : null);
                                ItemClickListener listener = itemClickListener;
                                if (listener != null) {
                                    listener.onItemClick(1);
                                }
                            }
                        });
                        return false;
                    case R.id.id0368:
                        // Uses the session captured when the menu was built, not a fresh lookup.
                        // castEpisode does nothing if that session is null.
                        PopupMenusKt.castEpisode(context, castSessionRef.element, episodeSeasonModel, coverImage);
                        return false;
                    case R.id.id0369:
                        // Both external-player entries require isAppAuthentic and an active
                        // PrefsStore. When either check fails, nothing opens, but the click still
                        // ends in the dismiss.
                        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                            PlaybackUtils.openExternalPlayer(context, PlaybackUtils.buildSeriesUrl(episodeSeasonModel), "mx");
                            break;
                        }
                        break;
                    case R.id.id036a:
                        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                            PlaybackUtils.openExternalPlayer(context, PlaybackUtils.buildSeriesUrl(episodeSeasonModel), "vlc");
                            break;
                        }
                        break;
                    default:
                        return false;
                }
                popupMenu.dismiss();
                return false;
            }
        });
        // With nothing optional to offer (id still 0), the menu is built and given a listener but
        // is never shown.
        if (id > 0) {
            popupMenu.show();
        }
    }

    /**
     * Null or empty lists add nothing to the menu.
     */
    private static final void addPlayerMenuItems(PopupMenu popupMenu, ArrayList<PlayerModel> players) {
        boolean isEmpty = true;
        if (players != null) {
            isEmpty = players.isEmpty();
        }
        if (!isEmpty) {
            int size = players.size();
            for (int i = 0; i < size; i++) {
                // Each player goes into group 0 with both item id and order equal to its list
                // index. The click listeners rely on this to map a clicked id back to
                // players.get(id).
                popupMenu.getMenu().add(0, i, i, players.get(i).getName());
            }
        }
    }

    /**
     * Unlike the episode and catch-up menus, this one is always shown. Everything before the
     * listener decides which inflated items, by position, are visible.
     */
    public static final void showStreamMenu(@NotNull final Context context, @NotNull View view, @NotNull final StreamDataModel streamDataModel, @NotNull final String type, @NotNull final StreamActionCallback callBack) {
        // Starts as an empty list and is replaced only where external players are offered, so for
        // series under other login types the click loop finds nothing to launch.
        final Ref.ObjectRef<ArrayList<PlayerModel>> externalPlayers = new Ref.ObjectRef<>();
        externalPlayers.element = new ArrayList<>();
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu0005);
        MenuItem item;
        // Exactly one of items 5 and 8 ends up visible: item 8 when type is "playlist" or the
        // stream is already saved under "playlist", otherwise item 5.
        if (Intrinsics.areEqual(type, "playlist") || new StreamDatabase(context).isStreamSaved(streamDataModel, "playlist")) {
            MenuItem item2 = popupMenu.getMenu().getItem(5);
            item2.setVisible(false);
            item = popupMenu.getMenu().getItem(8);
        } else {
            MenuItem item3 = popupMenu.getMenu().getItem(8);
            item3.setVisible(false);
            item = popupMenu.getMenu().getItem(5);
        }
        item.setVisible(true);
        // Items 3 and 4 are likewise exclusive: item 3 when the menu comes from the favourites
        // list or the stream is saved as a favourite, otherwise item 4.
        if (Intrinsics.areEqual(type, "favourite") || new StreamDatabase(context).isStreamSaved(streamDataModel, "favourite")) {
            MenuItem item4 = popupMenu.getMenu().getItem(3);
            item4.setVisible(true);
            MenuItem item5 = popupMenu.getMenu().getItem(4);
            item5.setVisible(false);
        } else {
            MenuItem item6 = popupMenu.getMenu().getItem(3);
            item6.setVisible(false);
            MenuItem item7 = popupMenu.getMenu().getItem(4);
            item7.setVisible(true);
        }
        // Item 11 is only turned on, for recent-watch movies; otherwise it keeps its inflated
        // visibility.
        if (Intrinsics.areEqual(type, "recent_watch_movie")) {
            MenuItem item8 = popupMenu.getMenu().getItem(11);
            item8.setVisible(true);
        }
        final Ref.ObjectRef<CastSession> castSessionRef = new Ref.ObjectRef<>();
        castSessionRef.element = null;
        try {
            // Series streams skip the Cast lookup, so item 6 keeps its inflated visibility and the
            // captured session stays null, which makes castStream return at once.
            if (!Intrinsics.areEqual(streamDataModel.getStreamType(), "series")) {
                CastContext castContext = CastContext.getSharedInstance(context);
                SessionManager sessionManager = castContext.getSessionManager();
                castSessionRef.element = sessionManager.getCurrentCastSession();
                MenuItem item9 = popupMenu.getMenu().getItem(6);
                boolean castAvailable = false;
                if (castSessionRef.element != null) {
                    Session session = castSessionRef.element;
                    castAvailable = session.isConnected();
                }
                item9.setVisible(castAvailable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("df", "" + e);
        }
        // Live streams add external players, show item 10, and show item 9 only when tvArchive
        // equals "1" (a null value hides it). Series add players only for the "xtream code m3u"
        // login type and leave items 9 and 10 untouched. Every other type adds players and hides
        // item 10.
        String streamType = streamDataModel.getStreamType();
        if (Intrinsics.areEqual(streamType, "live")) {
            externalPlayers.element = new ExternalPlayerDb(context).getAll();
            addPlayerMenuItems(popupMenu, externalPlayers.element);
            MenuItem item10 = popupMenu.getMenu().getItem(9);
            item10.setVisible(StringsKt.equals(streamDataModel.getTvArchive(), "1", false));
            MenuItem item11 = popupMenu.getMenu().getItem(10);
            item11.setVisible(true);
        } else if (Intrinsics.areEqual(streamType, "series")) {
            if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code m3u")) {
                externalPlayers.element = new ExternalPlayerDb(context).getAll();
                addPlayerMenuItems(popupMenu, externalPlayers.element);
            }
        } else {
            externalPlayers.element = new ExternalPlayerDb(context).getAll();
            addPlayerMenuItems(popupMenu, externalPlayers.element);
            MenuItem item12 = popupMenu.getMenu().getItem(10);
            item12.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Inserts the stream into the favourites and forwards the insert result to
            // onFavouriteChanged, if a callback is present.
            private final void addFavourite() {
                PopupMenusKt.addToFavourites(context, streamDataModel, new SuccessCallback() {
                    @Override
                    public void onResult(boolean success) {
                        StreamActionCallback listener = callBack;
                        if (listener != null) {
                            listener.onFavouriteChanged(success);
                        }
                    }
                });
            }

            // Runs updateListState on the "favourite" list. That reports false when a saved row
            // was deleted and true when none was, and the value goes straight to
            // onFavouriteChanged.
            private final void updateFavourite() {
                PopupMenusKt.updateListState(context, streamDataModel, "favourite", new SuccessCallback() {
                    @Override
                    public void onResult(boolean success) {
                        callBack.onFavouriteChanged(success);
                    }
                });
            }

            @Override
            public boolean onMenuItemClick(@NotNull MenuItem menuItem) {
                try {
                    ArrayList<PlayerModel> players = externalPlayers.element;
                    // Same index-as-id lookup as the episode menu, but the URL comes from
                    // buildStreamUrl for this stream.
                    if (!(players == null || players.isEmpty())) {
                        int size = externalPlayers.element.size();
                        for (int i = 0; i < size; i++) {
                            // External player entries use their list index as item id
                            if (menuItem.getItemId() == i && PrefsStore.INSTANCE.isActive()) {
                                Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                                intent.putExtra("url", PlaybackUtils.buildStreamUrl(streamDataModel));
                                intent.putExtra("app_name", externalPlayers.element.get(i).getName());
                                intent.putExtra("package_name", externalPlayers.element.get(i).getPackageName());
                                context.startActivity(intent);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As in the episode menu, only break cases reach the final dismiss.
                switch (menuItem.getItemId()) {
                    case R.id.id0063:
                        // This menu only notifies here; the removal itself is left to the
                        // callback.
                        callBack.onFavouriteRemoved();
                        break;
                    case R.id.id0194:
                        addFavourite();
                        // After the favourites change, the category cache for the stream's type
                        // has its categories set to null; other types leave every cache untouched.
                        clearCategoryCache(streamDataModel.getStreamType());
                        break;
                    case R.id.id00d4:
                        // The catch-up screen receives only the stream id as an extra.
                        Intent intent = new Intent(context, CatchUpActivity.class).putExtra("stream_id", streamDataModel.getStreamId());
                        context.startActivity(intent);
                        return false;
                    case R.id.id011b:
                        ConfirmDialogHelper.showConfirmDialog(context, new OnConfirmAction() {
                            @Override
                            public void onConfirmed() {
                                // The recent-watch row is deleted by stream id only after
                                // confirmation, and onRecentRemoved follows.
                                new RecentWatchDatabase(context).deleteStream(streamDataModel.getStreamId());
                                callBack.onRecentRemoved();
                            }
                        });
                        return false;
                    case R.id.id0368:
                        // For series streams this session is null, because the lookup was skipped,
                        // so nothing is cast.
                        PopupMenusKt.castStream(context, castSessionRef.element, streamDataModel);
                        return false;
                    case R.id.id0369:
                        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                            PlaybackUtils.openExternalPlayer(context, PlaybackUtils.buildStreamUrl(streamDataModel), "mx");
                            break;
                        }
                        break;
                    case R.id.id036a:
                        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                            PlaybackUtils.openExternalPlayer(context, PlaybackUtils.buildStreamUrl(streamDataModel), "vlc");
                            break;
                        }
                        break;
                    case R.id.id0399:
                        // Recording needs storage permission first; if ensureStoragePermission
                        // returns false, nothing else happens. A stored status of "processing"
                        // blocks a second recording with a toast instead of the dialog.
                        if (StoragePermissionHelper.ensureStoragePermission(context)) {
                            if (Intrinsics.areEqual(PrefsStore.INSTANCE.getRecordingCurrentStatus(), "processing")) {
                                ToastHelper.INSTANCE.showAppToast("Recording is already in progress");
                                return false;
                            }
                            DialogUtils.showRecordingDialog(context, streamDataModel);
                        }
                        return false;
                    case R.id.id03a5:
                        // Confirmation happens inside addToPlaylist. onPlaylistChanged is called
                        // whatever success value comes back, and not at all if the user cancels.
                        PopupMenusKt.addToPlaylist(context, streamDataModel, new SuccessCallback() {
                            @Override
                            public void onResult(boolean success) {
                                callBack.onPlaylistChanged();
                            }
                        });
                        return false;
                    case R.id.id04e6:
                        updateFavourite();
                        // Cleared here as well, since the favourites list changed either way.
                        clearCategoryCache(streamDataModel.getStreamType());
                        break;
                    default:
                        return false;
                }
                popupMenu.dismiss();
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Inflates the same layout as the episode menu and shows it only when a connected cast session
     * or at least one external player exists. The counter i tracks these, so a connected session
     * with no players gives 1.
     */
    public static final void showChannelMenu(@NotNull final Context context, @NotNull View view, @NotNull final CatchUpItem model, @NotNull final String streamId) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu0002);
        final Ref.ObjectRef<CastSession> castSessionRef = new Ref.ObjectRef<>();
        castSessionRef.element = null;
        int i = 0;
        try {
            CastContext castContext = CastContext.getSharedInstance(context);
            SessionManager sessionManager = castContext.getSessionManager();
            castSessionRef.element = sessionManager.getCurrentCastSession();
            CastContext castContext2 = CastContext.getSharedInstance(context);
            SessionManager sessionManager2 = castContext2.getSessionManager();
            CastSession castSession = sessionManager2.getCurrentCastSession();
            castSessionRef.element = castSession;
            boolean castAvailable = false;
            if (castSession != null) {
                Session session = castSession;
                if (session.isConnected()) {
                    castAvailable = true;
                }
            }
            if (castAvailable) {
                i = 1;
            }
            MenuItem item = popupMenu.getMenu().getItem(2);
            item.setVisible(castAvailable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("df", "" + e);
        }
        // Read once so the menu entries and the click lookup share the same indexes.
        final ArrayList<PlayerModel> externalPlayers = new ExternalPlayerDb(context).getAll();
        boolean isEmpty = true;
        if (externalPlayers != null) {
            isEmpty = externalPlayers.isEmpty();
        }
        if (!isEmpty) {
            i++;
            addPlayerMenuItems(popupMenu, externalPlayers);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    ArrayList<PlayerModel> arrayList = externalPlayers;
                    boolean listEmpty = true;
                    if (arrayList != null) {
                        listEmpty = arrayList.isEmpty();
                    }
                    if (!listEmpty) {
                        int size = externalPlayers.size();
                        for (int index = 0; index < size; index++) {
                            // External player entries use their list index as item id
                            if (menuItem.getItemId() == index && PrefsStore.INSTANCE.isActive()) {
                                Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                                // Every action in this menu uses the timeshift URL built from the
                                // catch-up item and streamId.
                                intent.putExtra("url", PlaybackUtils.buildTimeshiftUrl(model, streamId));
                                intent.putExtra("app_name", externalPlayers.get(index).getName());
                                intent.putExtra("package_name", externalPlayers.get(index).getPackageName());
                                context.startActivity(intent);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (menuItem.getItemId()) {
                    // Unlike castEpisode and castStream, this loads the timeshift URL directly,
                    // with no resolveUrl step and no loading dialog. A null session or an empty
                    // URL does nothing.
                    case R.id.id0368: {
                        CastSession castSession = castSessionRef.element;
                        if (castSession != null) {
                            String castUrl = PlaybackUtils.buildTimeshiftUrl(model, streamId);
                            if (!(castUrl == null || castUrl.length() == 0)) {
                                MediaMetadata mediaMetadata = new MediaMetadata(1);
                                CatchUpItem catchUpItem = model;
                                String title;
                                // A null item or null title leaves the cast title empty.
                                if (catchUpItem == null || (title = catchUpItem.getTitle()) == null) {
                                    title = "";
                                }
                                mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
                                MediaInfo.Builder builder = new MediaInfo.Builder(castUrl);
                                builder.setStreamType(1);
                                builder.setContentType("video/mp4");
                                builder.setMetadata(mediaMetadata);
                                MediaInfo mediaInfo = builder.build();
                                if (castSessionRef.element != null) {
                                    PlaybackUtils.loadCastMedia(mediaInfo, castSession, context);
                                }
                                return false;
                            }
                        }
                        return false;
                    }
                    case R.id.id0369:
                        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                            String playerUrl = PlaybackUtils.buildTimeshiftUrl(model, streamId);
                            // A null or empty timeshift URL opens nothing, but the case still ends
                            // in the dismiss.
                            if (!(playerUrl == null || playerUrl.length() == 0)) {
                                PlaybackUtils.openExternalPlayer(context, playerUrl, "mx");
                            }
                        }
                        break;
                    case R.id.id036a:
                        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                            String playerUrl = PlaybackUtils.buildTimeshiftUrl(model, streamId);
                            if (!(playerUrl == null || playerUrl.length() == 0)) {
                                PlaybackUtils.openExternalPlayer(context, playerUrl, "vlc");
                            }
                        }
                        break;
                    default:
                        return false;
                }
                popupMenu.dismiss();
                return false;
            }
        });
        if (i > 0) {
            popupMenu.show();
        }
    }

    /**
     * Always shown. id011b asks for confirmation before reporting 1, while id0146 reports 0 at
     * once. Both do nothing when there is no listener.
     */
    public static final void showSimpleMenu(@NotNull final Context context, @NotNull View view, @Nullable final ItemClickListener itemClickListener) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu0007);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.id011b) {
                    ConfirmDialogHelper.showConfirmDialog(context, new OnConfirmAction() {
                        @Override
                        public void onConfirmed() {
                            ItemClickListener listener = itemClickListener;
                            if (listener != null) {
                                listener.onItemClick(1);
                            }
                        }
                    });
                } else if (itemId == R.id.id0146 && itemClickListener != null) {
                    itemClickListener.onItemClick(0);
                }
                // Returns false for every item, whether it was handled or not.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Does nothing without a session. Otherwise it builds the title and image metadata, shows a
     * loading dialog and passes an EpisodeCastCallback to CastManager.resolveUrl. That callback
     * closes the dialog and posts the load to the main-looper handler created here.
     */
    public static final void castEpisode(@NotNull Context context, @Nullable CastSession castSession, @Nullable EpisodeSeasonModel episodeSeasonModel, @Nullable String coverImage) {
        if (castSession != null) {
            MediaMetadata mediaMetadata = new MediaMetadata(1);
            String imageUrl = "";
            String title = episodeSeasonModel != null ? episodeSeasonModel.getTitle() : null;
            if (title == null) {
                title = "";
            }
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
            // Image choice: the episode's own image when non-empty, else coverImage when
            // non-empty, else no image. For example, an empty episode image with a non-empty cover
            // URL attaches the cover.
            String episodeImage = episodeSeasonModel != null ? episodeSeasonModel.getMovieImage() : null;
            if (!(episodeImage == null || episodeImage.length() == 0)) {
                imageUrl = episodeSeasonModel != null ? episodeSeasonModel.getMovieImage() : null;
            } else if (!(coverImage == null || coverImage.length() == 0)) {
                imageUrl = coverImage;
            }
            if (!(imageUrl == null || imageUrl.length() == 0)) {
                mediaMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
            }
            // The unresolved URL also travels in the callback, as the fallback used when the
            // resolved value is empty.
            String buildSeriesUrl = PlaybackUtils.buildSeriesUrl(episodeSeasonModel);
            Handler handler = new Handler(Looper.getMainLooper());
            LoadingDialogHelper.showLoadingDialog(context);
            CastManager.instance.resolveUrl(buildSeriesUrl, new EpisodeCastCallback(buildSeriesUrl, mediaMetadata, handler, castSession, episodeSeasonModel, coverImage, context));
        }
    }

    /**
     * Does nothing when the session is null.
     */
    public static final void castStream(@NotNull Context context, @Nullable CastSession castSession, @NotNull StreamDataModel streamDataModel) {
        if (castSession != null) {
            String iconUrl = streamDataModel.getStreamIcon();
            MediaMetadata mediaMetadata = new MediaMetadata(1);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, streamDataModel.getName());
            if (!(iconUrl == null || iconUrl.length() == 0)) {
                mediaMetadata.addImage(new WebImage(Uri.parse(iconUrl)));
            }
            // Live streams are loaded straight onto the session's RemoteMediaClient using
            // buildLiveUrl, with no loading dialog and no resolveUrl. Other types take the resolve
            // path, the same as castEpisode.
            if (Intrinsics.areEqual(streamDataModel.getStreamType(), "live")) {
                CastManager castManager = CastManager.instance;
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                castManager.loadMedia(remoteMediaClient, PlaybackUtils.buildLiveUrl(streamDataModel.getStreamId()), mediaMetadata, context);
                return;
            }
            String buildStreamUrl = PlaybackUtils.buildStreamUrl(streamDataModel);
            Handler handler = new Handler(Looper.getMainLooper());
            LoadingDialogHelper.showLoadingDialog(context);
            CastManager.instance.resolveUrl(buildStreamUrl, new StreamCastCallback(buildStreamUrl, mediaMetadata, handler, castSession, streamDataModel, context));
        }
    }

    /**
     * Inserts a one-item list under "favourite". An insert count above 0 reports true with an info
     * toast; otherwise it reports false with a different toast. A null model returns without
     * calling the callback.
     */
    public static final void addToFavourites(@NotNull Context context, @Nullable StreamDataModel streamDataModel, @NotNull SuccessCallback successCallBack) {
        if (streamDataModel != null) {
            ArrayList<StreamDataModel> list = new ArrayList<>();
            list.add(streamDataModel);
            if (new StreamDatabase(context).insertStreams(list, "favourite") > 0) {
                successCallBack.onResult(true);
                ToastHelper.INSTANCE.showInfoToast(context.getString(R.string.str003b));
                return;
            }
            successCallBack.onResult(false);
            ToastHelper.INSTANCE.showToast(context, context.getString(R.string.str00f4));
        }
    }

    /**
     * Deletes the stream from the given list and reports false when at least one row was removed,
     * true when nothing was deleted. A null model returns without calling the callback.
     */
    public static final void updateListState(@NotNull Context context, @Nullable StreamDataModel streamDataModel, @NotNull String type, @NotNull SuccessCallback successCallBack) {
        String streamId;
        if (streamDataModel != null) {
            String streamType = streamDataModel.getStreamType();
            // Series rows are keyed by seriesId, and everything else, including a null type, by
            // streamId. The hash test only narrows the match; equals decides it.
            if (streamType != null && streamType.hashCode() == -905838985 && streamType.equals("series")) {
                streamId = streamDataModel.getSeriesId();
            } else {
                streamId = streamDataModel.getStreamId();
            }
            boolean added = true;
            // The toast text differs between "playlist" and any other list, on both outcomes.
            if (new StreamDatabase(context).deleteStream(streamId, streamType, type) > 0) {
                if (Intrinsics.areEqual(type, "playlist")) {
                    ToastHelper.INSTANCE.showInfoToast(context.getString(R.string.str0242));
                } else {
                    ToastHelper.INSTANCE.showInfoToast(context.getString(R.string.str0240));
                }
                added = false;
            } else {
                if (Intrinsics.areEqual(type, "playlist")) {
                    ToastHelper.INSTANCE.showAppToast(context.getString(R.string.str00eb));
                } else {
                    ToastHelper.INSTANCE.showAppToast(context.getString(R.string.str00f6));
                }
            }
            successCallBack.onResult(added);
        }
    }

    /**
     * Asks yes or no first, passing null for both the title and the message. Only confirming runs
     * updateListState on "playlist", and its result is passed on to successCallBack.
     */
    public static final void addToPlaylist(@NotNull final Context context, @Nullable final StreamDataModel streamDataModel, @NotNull final SuccessCallback successCallBack) {
        DialogUtils.showYesNoDialog(context, null, null, new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                PopupMenusKt.updateListState(context, streamDataModel, "playlist", new SuccessCallback() {
                    @Override
                    public void onResult(boolean success) {
                        successCallBack.onResult(success);
                    }
                });
            }
        });
    }

    /**
     * Public entry point that forwards to clearCacheByType.
     */
    public static final void clearCategoryCache(String streamType) {
        clearCacheByType(streamType);
    }

    /**
     * Maps "movie", "live" and "series" to their category cache singletons and sets their
     * categories to null. The hash switch only narrows the match and equals confirms it. A null
     * type, any other type or a missing cache instance changes nothing.
     */
    private static final void clearCacheByType(String streamType) {
        if (streamType != null) {
            int hashCode = streamType.hashCode();
            if (hashCode != -905838985) {
                if (hashCode != 3322092) {
                    if (hashCode == 104087344 && streamType.equals("movie")) {
                        MovieCategoryCache movieCache = MovieCategoryCache.Companion.getInstance();
                        if (movieCache != null) {
                            movieCache.setCategories(null);
                        }
                    }
                } else if (streamType.equals("live")) {
                    LiveCategoryCache liveCache = LiveCategoryCache.Companion.getInstance();
                    if (liveCache != null) {
                        liveCache.setCategories(null);
                    }
                }
            } else if (streamType.equals("series")) {
                SeriesCategoryCache seriesCache = SeriesCategoryCache.Companion.getInstance();
                if (seriesCache != null) {
                    seriesCache.setCategories(null);
                }
            }
        }
    }
}
