package com.zenvizo.xtreamproiptv.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.AccountInfoStore;
import panel.PanelServer;

/** What the player tests share: the panel stand-in as proxy, a logged-in account, bounded waits. */
public final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Starts the panel stand-in, makes it the JVM's HTTP proxy and stores the demo account as logged in. */
    public static PanelServer startPanelAndLogin() throws Exception {
        PanelServer panel = PanelServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.port()));
        AccountInfoStore.INSTANCE.setUrl("http://iptv-server.example/");
        AccountInfoStore.INSTANCE.setUsername("demo");
        AccountInfoStore.INSTANCE.setPassword("demo123");
        return panel;
    }

    public static void stopPanel(PanelServer panel) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (panel != null) panel.stop();
    }

    public static StreamDataModel stream(String id, int num, String name, String categoryId, String type, String ext) {
        StreamDataModel m = new StreamDataModel();
        m.setStreamId(id);
        m.setNum(num);
        m.setName(name);
        m.setCategoryId(categoryId);
        m.setStreamType(type);
        m.setContainerExtension(ext);
        return m;
    }

    /** Idles the main looper (in 100 ms clock steps) until the condition holds, up to 20 s of real time. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }
}
