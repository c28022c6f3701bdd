/*
 * Checks that the account screen shows what AccountInfoStore holds. After the store is cleared the
 * screen shows N/A, and after a demo login through TestPanel it shows the values the panel
 * returned. The panel server is started once per class as the JVM's HTTP proxy. Stopping it also
 * clears the proxy, so later test classes connect directly.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AccountInfoStore;
import panel.PanelServer;

/** The account screen shows the fields of the account the panel reported at login. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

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
     * Assumes the id names a TextView in the screen's layout: a missing view fails with
     * NullPointerException and another view type with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLoggedInAccount() throws Exception {
        // Clearing first keeps the empty-state check independent of any login that earlier tests
        // left in the singleton store.
        AccountInfoStore.INSTANCE.clear();
        Activity empty = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("N/A", text(empty, R.id.tv_account_username));

        assertEquals("ok", TestPanel.loginAsDemo());

        // A second screen is built after the login instead of reusing the first one, which was set
        // up while the store was empty.
        Activity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("demo", text(screen, R.id.tv_account_username));
        assertEquals("Active", text(screen, R.id.tv_account_status));
        assertEquals("2", text(screen, R.id.tv_account_max_connections));
        assertEquals("0", text(screen, R.id.tv_account_trial));
        // The panel's creation time (epoch seconds) shows as a date, formatted as the expiry is.
        assertTrue(text(screen, R.id.tv_account_created_at), text(screen, R.id.tv_account_created_at).matches("[A-Z][a-z]+ \\d{1,2}, \\d{4}"));
    }
}
