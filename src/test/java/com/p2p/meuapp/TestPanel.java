package com.p2p.meuapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.core.callbacks.LoginCallback;
import panel.PanelServer;

/**
 * What the app tests share: the panel stand-in (stubs/panel) as the JVM's HTTP proxy, so the app's fixed
 * server URLs reach it; bounded waits that idle the main looper; the demo login; the latest toast's text.
 */
public final class TestPanel {
    /** The app's fixed Xtream server, answered by the panel stand-in. */
    public static final String URL = "http://iptv-server.example/";
    /** The playlist of the panel's demo user on the provider host the app accepts. */
    public static final String PLAYLIST = "http://provider.example/get.php?username=demo&password=demo123&type=m3u_plus&output=ts";

    private TestPanel() {
    }

    /** Starts the panel stand-in on a free port and makes it the JVM's HTTP proxy. */
    public static PanelServer start() throws IOException {
        // Port 0 lets the server pick a free port.
        return proxyTo(PanelServer.start(0));
    }

    public static PanelServer proxyTo(PanelServer panel) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.port()));
        return panel;
    }

    /** Drops the JVM proxy again, so later tests in this JVM connect directly. */
    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static void stop(PanelServer panel) {
        // Cleared first, and even when panel is null after a failed start.
        clearProxy();
        if (panel != null) panel.stop();
    }

    /** Idles the main looper (background work posts its results there) until the condition holds, at most the given real seconds. */
    public static void awaitIdle(String what, int seconds, BooleanSupplier condition) {
        awaitIdle(what, seconds, 0, condition);
    }

    /** The same, also advancing the looper's clock by clockStepMillis each round (for Handler delays). */
    public static void awaitIdle(String what, int seconds, long clockStepMillis, BooleanSupplier condition) {
        // The limit is real time, not looper time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // With a step the looper clock moves, so postDelayed work runs; without one only tasks
            // already due run.
            if (clockStepMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMillis));
            else shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle, so a condition that already holds returns after a single
            // round.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // Gives background threads real time between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for " + what, e);
            }
        }
    }

    /** Logs in as the panel's demo user through CatchUpRepository.login; "ok" or the error message. */
    public static String loginAsDemo() {
        // An array so the anonymous callback can write the answer that awaitIdle polls.
        String[] outcome = new String[1];
        CatchUpRepository.INSTANCE.login(RuntimeEnvironment.getApplication(), "demo", "demo123", "Demo", URL, false,
                new LoginCallback() {
                    @Override public void onSuccess() { outcome[0] = "ok"; }
                    @Override public void onError(String message) { outcome[0] = message; }
                });
        awaitIdle("the login answer", 10, () -> outcome[0] != null);
        return outcome[0];
    }

    /** Text of the latest toast: the app's CustomToast carries it in its own view, a system toast in the shadow. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView text = view != null ? view.findViewById(R.id.id0440) : null;
        // Falls back to the shadow's text when the toast has no custom view or that view has no
        // such TextView.
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
