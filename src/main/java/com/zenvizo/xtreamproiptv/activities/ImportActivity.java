/*
 * Downloads a provider's movie, series and live catalogues into the local stream database, then
 * hands control to the EPG import screen. onCreate reads the intent action and calls startImport,
 * which sends only the first request whose PrefsStore status is "0". Each StreamCallback reply
 * sets that status to "1", saves the rows on a background thread and posts runStep back to the UI
 * thread, which sends the next pending request. The order is fixed: movie categories, movie
 * streams, series categories, series, live categories, live streams, then one VOD info request per
 * movie for backdrops. Every path ends in finishImport, which starts ImportEPGActivity.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.iptv.core.callbacks.StreamCallback;
import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.data.StreamDatabase;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.LocaleHelper;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every CatchUpRepository fetch gets this activity as its StreamCallback, so each reply comes back
 * to onStreamsLoaded, onCategoriesLoaded or onError, keyed by the request type string.
 */
public final class ImportActivity extends AppCompatActivity implements StreamCallback {
    private TextView titleView;
    private StreamDatabase dbHelper;
    /**
     * Holds the movie rows that loadMovies reads back from the database; fetchNextVodInfo walks
     * this list by counter.
     */
    private ArrayList<StreamDataModel> recentAddedMovieList = new ArrayList<>();
    /**
     * Index of the next movie in recentAddedMovieList whose VOD info is requested; it goes up by
     * one on each get_vod_info reply or error.
     */
    private int counter;
    /**
     * Only startImport increments this, and each call sends at most one request, so it is 0 or 1;
     * finishImport shows the generic completion toast only when it is nonzero.
     */
    private int requestCount;

    /**
     * Server URL from AccountInfoStore, passed to every fetch in this activity.
     */
    private String providerId = "";
    @Nullable
    private String action = "";

    public ImportActivity() {
        super();
    }

    /**
     * Runs on a background thread for each get_vod_info reply. The list is stored under "backdrop"
     * only when its first item has a backdrop path, cover or stream icon. Either way, and also
     * after an exception, it increments counter and posts fetchNextVodInfo to the UI thread, so
     * one bad reply does not stall the per-movie loop.
     */
    private void saveMovieBackdrops(ArrayList<StreamDataModel> list) {
        try {
            if (!(list == null || list.isEmpty())) {
                StreamDataModel streamData = list.get(0);
                if ((!TextUtils.isEmpty(streamData.getBackdropPath()) || !TextUtils.isEmpty(streamData.getCover())) || !TextUtils.isEmpty(streamData.getStreamIcon())) {
                    new StreamDatabase(this).insertStreams(list, "backdrop");
                }
            }
            counter++;
            runOnUiThread(this::fetchNextVodInfo);
        } catch (Exception ignored) {
            counter++;
            runOnUiThread(this::fetchNextVodInfo);
        }
    }

    /**
     * Runs on a background thread and replaces the categories of the given type (delete, then
     * insert), but only when the list has rows, so a null or empty reply keeps the earlier
     * categories. runStep(step) is posted in every case, so the chain always moves on.
     */
    private void saveCategories(ArrayList<CategoryModel> list, String type, String step) {
        if (!(list == null || list.isEmpty())) {
            if (dbHelper == null) {
                dbHelper = new StreamDatabase(this);
            }
            if (dbHelper != null) {
                dbHelper.deleteCategoriesByType(type);
            }
            dbHelper.insertCategories(list, type);
        }
        runOnUiThread(() -> runStep(step));
    }

    /**
     * Works like saveCategories but recreates the whole stream table for the type before
     * inserting. For example, a get_live_streams reply is saved as "live" and then runStep("6") is
     * posted.
     */
    private void saveStreams(ArrayList<StreamDataModel> list, String type, String step) {
        if (!(list == null || list.isEmpty())) {
            if (dbHelper == null) {
                dbHelper = new StreamDatabase(this);
            }
            if (dbHelper != null) {
                dbHelper.recreateTable(type);
            }
            dbHelper.insertStreams(list, type);
        }
        runOnUiThread(() -> runStep(step));
    }

    // Continues the import chain with the first request still pending after the given step.
    private void runStep(String step) {
        if (step != null) {
            // Switching on hashCode works because a one-character string hashes to its char code,
            // e.g. "3".hashCode() is '3' (51), and the equals check then confirms the match. Each
            // case checks only the statuses after its own stage. Example: step "4" comes after
            // series, so it resumes at live categories.
            switch (step.hashCode()) {
                case '1': // '1'
                    if (step.equals("1")) {
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getMovieDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_vod_streams");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesCatStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_series_categories");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchSeries(providerId, this, "get_series");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveCatStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_live_categories");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_live_streams");
                            return;
                        }
                        // The backdrop stage comes last and only runs while its status is "0";
                        // loadMovies starts the per-movie VOD info loop instead of sending one
                        // request.
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
                            loadMovies();
                            return;
                        }
                    }
                    break;

                case '2': // '2'
                    if (step.equals("2")) {
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesCatStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_series_categories");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchSeries(providerId, this, "get_series");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveCatStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_live_categories");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_live_streams");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
                            loadMovies();
                            return;
                        }
                    }
                    break;

                case '3': // '3'
                    if (step.equals("3")) {
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchSeries(providerId, this, "get_series");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveCatStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_live_categories");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_live_streams");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
                            loadMovies();
                            return;
                        }
                    }
                    break;

                case '4': // '4'
                    if (step.equals("4")) {
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveCatStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_live_categories");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_live_streams");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
                            loadMovies();
                            return;
                        }
                    }
                    break;

                case '5': // '5'
                    if (step.equals("5")) {
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveDataStatus(), "0")) {
                            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_live_streams");
                            return;
                        }
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
                            loadMovies();
                            return;
                        }
                    }
                    break;

                case '6': // '6'
                    if (step.equals("6")) {
                        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
                            loadMovies();
                            return;
                        }
                    }
                    break;
            }
        }
        // Reached for a null or unknown step, or when every later status is already "1".
        finishImport();
    }

    /**
     * Checks the six statuses in the same order runStep uses, sends the first pending request and
     * counts it. If all six are "1", it goes straight to finishImport, so the backdrop stage is
     * reached only through runStep.
     */
    private void startImport() {
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getMovieCatStatus(), "0")) {
            // The load date is saved only when the chain starts from the first stage, movie
            // categories.
            PrefsStore.INSTANCE.saveDataLoadedDate();
            requestCount++;
            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_vod_categories");
            return;
        }
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getMovieDataStatus(), "0")) {
            requestCount++;
            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_vod_streams");
            return;
        }
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesCatStatus(), "0")) {
            requestCount++;
            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_series_categories");
            return;
        }
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getSeriesDataStatus(), "0")) {
            requestCount++;
            CatchUpRepository.INSTANCE.fetchSeries(providerId, this, "get_series");
            return;
        }
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveCatStatus(), "0")) {
            requestCount++;
            CatchUpRepository.INSTANCE.fetchCategories(providerId, this, "get_live_categories");
            return;
        }
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLiveDataStatus(), "0")) {
            requestCount++;
            CatchUpRepository.INSTANCE.fetchStreams(providerId, this, "get_live_streams");
            return;
        } else {
            finishImport();
            return;
        }
    }

    /**
     * Sends one get_vod_info request for the movie at counter; the reply or error increments
     * counter and comes back here. The backdrop status is set to "1" on each call, so runStep will
     * not start the loop again later. Any exception ends the import through finishImport.
     */
    private void fetchNextVodInfo() {
        PrefsStore.INSTANCE.setBackdropDataStatus("1");
        try {
            if (recentAddedMovieList != null && !recentAddedMovieList.isEmpty()) {
                // The loop stops once every movie, the last one too, has had its VOD info request.
                if (counter < recentAddedMovieList.size()) {
                    // Example: with 3 movies, requests go out at counter 0, 1 and 2; after the
                    // third reply counter is 3, the test fails and loadSeries runs on a new
                    // thread.
                    StreamDataModel movie = recentAddedMovieList.get(counter);
                    CatchUpRepository.INSTANCE.fetchVodInfo(movie, providerId, "get_vod_info", this);
                } else {
                    new Thread(this::loadSeries).start();
                }
            } else {
                new Thread(this::loadSeries).start();
            }
        } catch (Exception exception) {
            finishImport();
        }
    }

    /**
     * Clears the backdrop table and loads every "movie" row into recentAddedMovieList before the
     * loop starts. It relies on dbHelper, which onCreate has already set.
     */
    private void loadMovies() {
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getBackdropDataStatus(), "0")) {
            new StreamDatabase(this).dropBackdropTable();
            recentAddedMovieList = dbHelper.getStreamsByType("movie");
            fetchNextVodInfo();
        } else {
            finishImport();
        }
    }

    /**
     * Runs on a background thread after the movie loop. It counts the series rows that have a
     * backdrop path, and if there is at least one, it inserts the full series row list under
     * "backdrop". It then posts finishImport to the UI thread.
     */
    private void loadSeries() {
        ArrayList list = new ArrayList();
        ArrayList streams = new StreamDatabase(this).getStreamsByType("series");
        if (!(streams == null || streams.isEmpty())) {
            for (Object item : streams) {
                StreamDataModel streamData = (StreamDataModel) item;
                if (!TextUtils.isEmpty(streamData.getBackdropPath())) {
                    list.add(streamData);
                }
            }
            if (!list.isEmpty()) {
                new StreamDatabase(this).insertStreams(streams, "backdrop");
            }
        }
        runOnUiThread(this::finishImport);
    }

    /**
     * This is the single exit of the import chain. Action matches are exact and case-sensitive
     * (ignoreCase is false), including the leading space in " drop only movie". The movie-only and
     * series-only actions get their own toasts. Otherwise the generic toast shows only if a
     * request was sent and the action is not "already data loaded".
     */
    private void finishImport() {
        if (action != null && StringsKt.equals(action, " drop only movie", false)) {
            ToastHelper.INSTANCE.showInfoToast(getString(R.string.str0237));
        } else if (action != null && StringsKt.equals(action, "drop only series", false)) {
            ToastHelper.INSTANCE.showInfoToast(getString(R.string.str0238));
        } else if ((action == null || !StringsKt.equals(action, "already data loaded", false)) && requestCount != 0) {
            ToastHelper.INSTANCE.showInfoToast(getString(R.string.str0197));
        }
        startActivity(new Intent(this, ImportEPGActivity.class));
        // The activity finishes after starting the EPG import, which goes on to the dashboard, so
        // Back does not return to the import screen.
        finish();
    }

    @Override
    public void onStreamsLoaded(@Nullable ArrayList<StreamDataModel> list, @NotNull String type) {
        String status;
        String nextStep;
        switch (type) {
            case "get_vod_streams":
                PrefsStore.INSTANCE.setMovieDataStatus("1");
                status = "movie";
                nextStep = "2";
                break;
            case "get_series":
                PrefsStore.INSTANCE.setSeriesDataStatus("1");
                status = "series";
                nextStep = "4";
                break;
            case "get_vod_info":
                new Thread(() -> saveMovieBackdrops(list)).start();
                return;
            case "get_live_streams":
                PrefsStore.INSTANCE.setLiveDataStatus("1");
                status = "live";
                nextStep = "6";
                break;
            default:
                return;
        }
        String savedType = status, next = nextStep;
        // The database write runs on a new thread, off the UI thread; saveStreams then posts
        // runStep back to the UI thread.
        new Thread(() -> saveStreams(list, savedType, next)).start();
    }

    @Override
    public void onCategoriesLoaded(@Nullable ArrayList<CategoryModel> list, @NotNull String type) {
        switch (type) {
            case "get_vod_categories":
                PrefsStore.INSTANCE.setMovieCatStatus("1");
                new Thread(() -> saveCategories(list, "movie", "1")).start();
                break;
            case "get_series_categories":
                PrefsStore.INSTANCE.setSeriesCatStatus("1");
                new Thread(() -> saveCategories(list, "series", "3")).start();
                return;
            case "get_live_categories":
                PrefsStore.INSTANCE.setLiveCatStatus("1");
                new Thread(() -> saveCategories(list, "live", "5")).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(@NotNull String type) {
        String nextStep = null;
        switch (type) {
            case "get_vod_categories":
                PrefsStore.INSTANCE.setMovieCatStatus("0");
                nextStep = "1";
                break;
            case "get_vod_streams":
                PrefsStore.INSTANCE.setMovieDataStatus("0");
                nextStep = "2";
                break;
            case "get_series_categories":
                PrefsStore.INSTANCE.setSeriesCatStatus("0");
                nextStep = "3";
                break;
            case "get_live_streams":
                PrefsStore.INSTANCE.setLiveDataStatus("0");
                nextStep = "6";
                break;
            case "get_live_categories":
                PrefsStore.INSTANCE.setLiveCatStatus("0");
                nextStep = "5";
                break;
            case "get_series":
                PrefsStore.INSTANCE.setSeriesDataStatus("0");
                nextStep = "4";
                break;
            case "get_vod_info":
                counter++;
                fetchNextVodInfo();
                return;
            default:
                return;
        }
        runStep(nextStep);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Resources resources = getResources();
        // Applies fullscreen again for the new orientation after each configuration change.
        AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // 512 is WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; it is set before super.onCreate
        // so the window is configured before the content is attached.
        getWindow().setFlags(512, 512);
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout0025);
        // This one title view shows which data set is being imported.
        titleView = (TextView) findViewById(R.id.id04b4);
        dbHelper = new StreamDatabase(this);
        providerId = AccountInfoStore.INSTANCE.getUrl();
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }
        // The action picks the title text; any other or missing action gets the general import
        // title.
        if (action != null && StringsKt.equals(action, " drop only movie", false)) {
            if (titleView != null) {
                titleView.setText(getString(R.string.str00dc));
            }
        } else if (action != null && StringsKt.equals(action, "drop only series", false)) {
            if (titleView != null) {
                titleView.setText(getString(R.string.str00dd));
            }
        } else if (action != null && StringsKt.equals(action, " drop only live", false)) {
            if (titleView != null) {
                titleView.setText(getString(R.string.str00db));
            }
        } else if (titleView != null) {
            titleView.setText(getString(R.string.str00da));
        }
        // The import starts only when DialogUtils.isValidAppPackage() returns true; otherwise the
        // screen shows just the title and sends no request.
        if (DialogUtils.isValidAppPackage()) {
            startImport();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the stored locale again on pause when the chosen language is not "en".
        if (!Intrinsics.areEqual(PrefsStore.INSTANCE.getLanguage(), "en")) {
            LocaleHelper.setAppLocale(this);
        }
    }
}
