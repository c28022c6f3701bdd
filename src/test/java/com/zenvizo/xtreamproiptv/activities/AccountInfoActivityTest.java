package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.core.callbacks.LoginCallback;
import app.data.AccountInfoStore;
import panel.PanelServer;

/** The account screen shows the fields of the account the panel reported at login. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    private static PanelServer panel;

    @BeforeClass
    public static void startPanel() throws Exception {
        panel = PanelServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.port()));
    }

    @AfterClass
    public static void stopPanel() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        panel.stop();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLoggedInAccount() throws Exception {
        AccountInfoStore.INSTANCE.clear();
        Activity empty = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("N/A", text(empty, R.id.tv_account_username));

        final String[] outcome = new String[1];
        CatchUpRepository.instance.login(RuntimeEnvironment.getApplication(), "demo", "demo123", "Demo",
                "http://iptv-server.example/", false, new LoginCallback() {
                    public void onSuccess() { outcome[0] = "ok"; }
                    public void onError(String message) { outcome[0] = message; }
                });
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("ok", outcome[0]);

        Activity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("demo", text(screen, R.id.tv_account_username));
        assertEquals("Active", text(screen, R.id.tv_account_status));
        assertEquals("2", text(screen, R.id.tv_account_max_connections));
        assertEquals("0", text(screen, R.id.tv_account_trial));
    }
}
