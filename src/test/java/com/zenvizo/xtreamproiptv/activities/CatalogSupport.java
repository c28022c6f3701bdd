package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.common.core.callbacks.LoginCallback;
import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import app.iptv.core.callbacks.StreamCallback;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;

/**
 * Shared setup for the catalogue tests: starts the panel stand-in behind the JVM proxy, logs in
 * as "demo" through CatchUpRepository.login and imports the lists with the calls and
 * StreamDatabase writes ImportActivity makes (its own screen waits behind isValidAppPackage).
 */
public final class CatalogSupport {
    public static final String URL = "http://iptv-server.example/";
    private static PanelServer panel;

    private CatalogSupport() {}

    public static synchronized void startPanel() throws Exception {
        if (panel == null) panel = PanelServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.port()));
    }

    /** Drops the JVM proxy again, so later tests in this JVM connect directly. */
    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out: " + what, done.getAsBoolean());
    }

    /** Logs in as demo and imports movies, series and live (categories and streams). */
    public static void loginAndImport() throws Exception {
        startPanel();
        Context ctx = RuntimeEnvironment.getApplication();
        boolean[] ok = {false};
        CatchUpRepository.INSTANCE.login(ctx, "demo", "demo123", "Demo", URL, false, new LoginCallback() {
            @Override public void onSuccess() { ok[0] = true; }
            @Override public void onError(String message) { throw new AssertionError(message); }
        });
        await("login", () -> ok[0]);
        PrefsStore.INSTANCE.setUserLogin(true);
        StreamDatabase db = new StreamDatabase(ctx);
        String[][] steps = {{"get_vod_categories", "movie"}, {"get_vod_streams", "movie"},
                {"get_series_categories", "series"}, {"get_series", "series"},
                {"get_live_categories", "live"}, {"get_live_streams", "live"}};
        for (String[] step : steps) {
            boolean[] done = {false};
            StreamCallback cb = new StreamCallback() {
                @Override public void onStreamsLoaded(ArrayList<StreamDataModel> list, String type) {
                    db.recreateTable(step[1]);
                    db.insertStreams(list, step[1]);
                    done[0] = true;
                }
                @Override public void onCategoriesLoaded(ArrayList<CategoryModel> list, String type) {
                    db.deleteCategoriesByType(step[1]);
                    db.insertCategories(list, step[1]);
                    done[0] = true;
                }
                @Override public void onError(String type) { throw new AssertionError("import " + type); }
            };
            String base = AccountInfoStore.INSTANCE.getUrl();
            if (step[0].endsWith("categories")) CatchUpRepository.INSTANCE.fetchCategories(base, cb, step[0]);
            else CatchUpRepository.INSTANCE.fetchStreams(base, cb, step[0]);
            await(step[0], () -> done[0]);
        }
    }
}
