/*
 * Exercises the Xtream login and import flow against the panel server, which TestPanel installs as
 * the JVM's HTTP proxy once for the class. Login tests reach LoginActivity through the welcome
 * screen. They then check either the started ImportActivity with the saved account, or the refusal
 * toast. Import tests set the account in AccountInfoStore, start ImportActivity and invoke its
 * private startImport by reflection. They then inspect the stream tables, the per-stage status
 * flags and the EPG table filled by the ImportEPGActivity that follows, whose intent runImport
 * keeps in a static field.
 */
package com.zenvizo.xtreamproiptv.activities;

import static com.p2p.meuapp.TestPanel.awaitIdle;
import static com.p2p.meuapp.TestPanel.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;

import app.data.AccountInfoStore;
import app.data.EpgDatabaseHelper;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import panel.PanelServer;

/** The Xtream login (Welcome -> Login -> Import) and the import into the stream tables, against the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static PanelServer panel;

    @BeforeClass
    public static void startPanel() throws Exception {
        panel = TestPanel.start();
    }

    @AfterClass
    public static void stopPanel() {
        TestPanel.stop(panel);
    }

    /**
     * Going through the welcome button also asserts that the button targets LoginActivity, and the
     * login screen is built from that very intent.
     */
    private static LoginActivity openLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tv_login_with_xtreamcode_api).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Fills the form, taps the login button and waits for the next screen or a toast. */
    private static Intent login(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_name)).setText("Home");
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Clears the previous toast, so the wait below cannot be satisfied by the message of an
        // earlier attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_positive).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the assignment inside the
        // condition keeps it as soon as it appears. The method returns null when only a toast
        // came.
        awaitIdle("the login answer", 10, 50, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    @Test
    public void welcomeXtreamLoginSavesTheAccountAndOpensTheImport() {
        LoginActivity activity = openLogin();
        Intent next = login(activity, "demo", "demo123");
        assertNotNull("no screen after login: " + (ShadowToast.getLatestToast() != null ? lastToast() : ""), next);
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(PrefsStore.INSTANCE.isUserLogin());
        assertEquals("xtream code api", PrefsStore.INSTANCE.getLoginType());
        assertEquals("demo", AccountInfoStore.INSTANCE.getUsername());
        assertEquals("demo123", AccountInfoStore.INSTANCE.getPassword());
        assertEquals("http://iptv-server.example/", AccountInfoStore.INSTANCE.getUrl());
        assertEquals("Active", AccountInfoStore.INSTANCE.getStatus());
        // The expiry is stored as epoch seconds in a string; multiplying by 1000 compares it with
        // the current milliseconds, so the demo account must expire in the future.
        assertTrue(Long.parseLong(AccountInfoStore.INSTANCE.getExpDate()) * 1000L > System.currentTimeMillis());
    }

    @Test
    public void wrongPasswordAndExpiredAccountAreRefused() {
        LoginActivity activity = openLogin();
        // The same form is reused for both refusals. Each login resets the toasts, so lastToast
        // reads that attempt's message, and for the expired account the status is inserted into
        // the message.
        assertNull(login(activity, "demo", "wrong"));
        assertEquals(activity.getString(R.string.login_failed), lastToast());
        assertNull(login(activity, "olduser", "old123"));
        assertEquals(activity.getString(R.string.account_status_message, "Expired"), lastToast());
        // Neither refusal marks the user as logged in or closes the form.
        assertFalse(PrefsStore.INSTANCE.isUserLogin());
        assertFalse(activity.isFinishing());
    }

    /** Starts ImportActivity as LoginActivity does and runs its import (the part behind the package check). */
    private static ImportActivity runImport(String user, String password) throws Exception {
        // Sets the credentials and server that a successful login would have stored for
        // ImportActivity to read.
        AccountInfoStore.INSTANCE.setUsername(user);
        AccountInfoStore.INSTANCE.setPassword(password);
        AccountInfoStore.INSTANCE.setUrl("http://iptv-server.example/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class, intent).setup().get();
        // startImport is private and the screen's own start waits behind the package check, so it
        // is called by reflection. An exception inside it surfaces wrapped in
        // InvocationTargetException.
        Method start = ImportActivity.class.getDeclaredMethod("startImport");
        start.setAccessible(true);
        start.invoke(activity);
        Intent[] next = new Intent[1];
        // The import ends by opening ImportEPGActivity and finishing itself; that started intent
        // is the wait's signal, even for a refused account.
        awaitIdle("the EPG import", 10, 50, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ImportEPGActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Kept so the dashboard test can build the EPG screen from the exact intent the import
        // started.
        epgImport = next[0];
        return activity;
    }

    /**
     * Null until a runImport call has finished in this JVM.
     */
    private static Intent epgImport;

    private static int count(Activity activity, String sql) {
        return count(new StreamDatabase(activity).getReadableDatabase(), sql);
    }

    /**
     * Runs a single-value query such as count(*) and returns its first column, with
     * try-with-resources closing the cursor. An empty result would make getInt throw.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void importStoresCategoriesAndStreamsThenOpensTheDashboard() throws Exception {
        ImportActivity activity = runImport("demo", "demo123");
        StreamDatabase db = new StreamDatabase(activity);
        assertEquals(2, db.getCategories("movie").size());
        assertEquals(2, db.getCategories("series").size());
        assertEquals("News", db.getCategories("live").get(0).getCategoryName());
        assertEquals(4, count(activity, "SELECT count(*) FROM table_live_streams"));
        // Only rows whose stream_type is movie count towards the four in the movies table.
        assertEquals(4, count(activity, "SELECT count(*) FROM table_movies_streams WHERE stream_type='movie'"));
        assertEquals(2, count(activity, "SELECT count(*) FROM table_series_streams"));
        // the movies with their get_vod_info details, then the whole series list (one series has a backdrop)
        assertEquals(6, count(activity, "SELECT count(*) FROM table_back_drop"));
        // Each of the six import stages must have reached "1", so a single stage left at any other
        // value fails here.
        for (String status : new String[]{PrefsStore.INSTANCE.getMovieCatStatus(), PrefsStore.INSTANCE.getMovieDataStatus(),
                PrefsStore.INSTANCE.getSeriesCatStatus(), PrefsStore.INSTANCE.getSeriesDataStatus(),
                PrefsStore.INSTANCE.getLiveCatStatus(), PrefsStore.INSTANCE.getLiveDataStatus()}) {
            assertEquals("1", status);
        }

        // The EPG import saves the panel's XMLTV programmes, then opens the dashboard.
        ImportEPGActivity epg = Robolectric.buildActivity(ImportEPGActivity.class, epgImport).setup().get();
        Intent[] next = new Intent[1];
        awaitIdle("the dashboard", 10, 50, () -> (next[0] = shadowOf(epg).getNextStartedActivity()) != null);
        assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(count(new EpgDatabaseHelper(epg).getReadableDatabase(), "SELECT count(*) FROM epg WHERE channel_id='newsone.example'") > 0);
    }

    @Test
    public void refusedImportStagesStayPendingAndKeepTheStoredRows() throws Exception {
        ImportActivity first = runImport("demo", "demo123");
        // Resets the stored settings between the two imports, so the stage flags read afterwards
        // come from the refused run and not from the first one.
        AppUtilsKt.resetSettings();
        // The expired account's import is refused, yet runImport still expects the EPG screen to
        // open and the import screen to finish.
        runImport("olduser", "old123");
        assertEquals("0", PrefsStore.INSTANCE.getMovieCatStatus());
        assertEquals("0", PrefsStore.INSTANCE.getLiveDataStatus());
        // The rows of the first import are still there after the refused run.
        assertEquals(2, new StreamDatabase(first).getCategories("movie").size());
        assertEquals(4, count(first, "SELECT count(*) FROM table_live_streams"));
    }
}
