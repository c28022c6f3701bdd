package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.meuapp.R;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

/** What the M3U and profile tests share: the panel stand-in as the JVM's proxy, bounded waits, the shown toast. */
final class M3uTestSupport {
    /** The playlist of the panel's demo user on the provider host the app accepts. */
    static final String PLAYLIST = "http://provider.example/get.php?username=demo&password=demo123&type=m3u_plus&output=ts";

    private M3uTestSupport() {
    }

    static PanelServer startPanel() throws IOException {
        PanelServer panel = PanelServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.port()));
        return panel;
    }

    static void stopPanel(PanelServer panel) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (panel != null) panel.stop();
    }

    /** Idles the main looper until the condition holds (background tasks post their results there), at most 20 s. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    /** Text of the latest toast: the app's CustomToast carries it in its own view, a system toast in the shadow. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView text = view != null ? view.findViewById(R.id.id0440) : null;
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
