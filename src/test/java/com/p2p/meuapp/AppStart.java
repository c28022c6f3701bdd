package com.p2p.meuapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import panel.PanelServer;

/**
 * Starts the app in its host: the manifest's launcher activity, or the one named by
 * -Dactivity=<class> (with -Daction=... and -Dextra.<key>=<value>). Idles the main looper past
 * Handler delays, follows every activity a screen starts, prints each one's class and visible
 * texts and saves a PNG of it under target/screens/. The stand-in panel (stubs/panel) starts first on a free
 * port and becomes the JVM's HTTP proxy, so the app's fixed server URLs reach it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Caps the walk so screens that start each other cannot loop without end.
     */
    private static final int MAX_SCREENS = 8;
    private static PanelServer panel;

    @BeforeClass
    public static void startPanel() throws Exception {
        panel = TestPanel.start();
        System.out.println("=== panel stand-in on 127.0.0.1:" + panel.port() + " (HTTP proxy)");
    }

    @AfterClass
    public static void stopPanel() {
        TestPanel.stop(panel);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Returning here, before the assert, lets the test pass without a launcher.
            if (intent == null) {
                System.out.println("=== no launcher activity in the build yet (SplashActivity waits for the knot; see README)");
                return;
            }
        } else {
            intent = new Intent().setClassName(app, name);
        }
        if (!System.getProperty("action", "").isEmpty()) intent.setAction(System.getProperty("action"));
        for (String key : System.getProperties().stringPropertyNames()) {
            // For example, -Dextra.title=Hi adds the extra title with the value Hi; substring(6)
            // strips "extra." and every extra is a String.
            if (key.startsWith("extra.")) intent.putExtra(key.substring(6), System.getProperty(key));
        }
        Activity first = null;
        // n counts screens from 1 and numbers the PNG files.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // A missing class is tolerated only for the launcher's first screen; a named
                // activity or any later screen rethrows.
                if (first != null || !name.isEmpty()) throw e;
                System.out.println("=== launcher " + intent.getComponent().getClassName()
                        + " not in the build yet (it waits for the knot; see README)");
                return;
            }
            // setup() takes the activity through create, start and resume; visible() attaches its
            // window so the decor view gets a size.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            if (first == null) first = activity;
            // Runs Handler posts due within 10 s, such as a delayed start of the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            show(activity, n);
            intent = shadowOf(app).getNextStartedActivity();
            // An Intent without a component is implicit and is not built here.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("=== started outside the app: " + intent);
                intent = null;
            }
        }
        assertNotNull("the launcher did not open", first);
    }

    private static void show(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(text);
        // createBitmap rejects a zero size, so an unlaid-out window gets text output only.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // For example, target/screens/2-MainActivity.png, relative to the working directory.
        File out = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen saved: " + out.getPath());
    }

    /**
     * Depth-first walk. A view that is not shown is skipped along with its subtree. Buttons extend
     * TextView, so their labels are listed too.
     */
    private static void collectText(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(v.getClass().getSimpleName()).append(": ").append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), sb);
        }
    }
}
