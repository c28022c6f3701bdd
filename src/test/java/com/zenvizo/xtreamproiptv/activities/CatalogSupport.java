package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import app.iptv.core.callbacks.StreamCallback;

import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;

/**
 * Shared setup for the catalogue tests: starts the panel stand-in behind the JVM proxy, logs in
 * as "demo" through CatchUpRepository.login and imports the lists with the calls and
 * StreamDatabase writes ImportActivity makes (its own screen waits behind isValidAppPackage).
 */
public final class CatalogSupport {
    /**
     * Shared by every test in the JVM: it is started once, and later calls only point the proxy
     * back at it.
     */
    private static PanelServer panel;

    private CatalogSupport() {}

    /** Logs in as demo and imports movies, series and live (categories and streams); the panel stays up for the JVM. */
    public static void loginAndImport() throws Exception {
        // Synchronized so that concurrent callers cannot start two panels.
        synchronized (CatalogSupport.class) {
            panel = panel == null ? TestPanel.start() : TestPanel.proxyTo(panel);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("ok", TestPanel.loginAsDemo());
        // Set by hand because the import runs here without ImportActivity, and screens opened
        // later check this flag.
        PrefsStore.INSTANCE.setUserLogin(true);
        StreamDatabase db = new StreamDatabase(ctx);
        // Each step pairs the API action with its table type. Categories come before the streams
        // of the same type.
        String[][] steps = {{"get_vod_categories", "movie"}, {"get_vod_streams", "movie"},
                {"get_series_categories", "series"}, {"get_series", "series"},
                {"get_live_categories", "live"}, {"get_live_streams", "live"}};
        for (String[] step : steps) {
            // An array so the anonymous callback can set the flag that the wait below reads.
            boolean[] done = {false};
            StreamCallback cb = new StreamCallback() {
                @Override public void onStreamsLoaded(ArrayList<StreamDataModel> list, String type) {
                    // The table is recreated before inserting, so repeating the import replaces
                    // rows instead of adding duplicates.
                    db.recreateTable(step[1]);
                    db.insertStreams(list, step[1]);
                    done[0] = true;
                }
                @Override public void onCategoriesLoaded(ArrayList<CategoryModel> list, String type) {
                    // Categories of this type are deleted first, so each import leaves only the
                    // latest list.
                    db.deleteCategoriesByType(step[1]);
                    db.insertCategories(list, step[1]);
                    done[0] = true;
                }
                // Any failed step ends the import with an AssertionError naming the type.
                @Override public void onError(String type) { throw new AssertionError("import " + type); }
            };
            // The base URL is the one saved by the demo login above.
            String base = AccountInfoStore.INSTANCE.getUrl();
            if (step[0].endsWith("categories")) CatchUpRepository.INSTANCE.fetchCategories(base, cb, step[0]);
            else CatchUpRepository.INSTANCE.fetchStreams(base, cb, step[0]);
            // Steps run one at a time: the next request goes out only after this step's rows are
            // written.
            TestPanel.awaitIdle(step[0], 10, 50, () -> done[0]);
        }
    }
}
