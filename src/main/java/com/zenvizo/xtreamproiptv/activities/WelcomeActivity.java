/*
 * Shows the start screen, where three buttons start M3uLoginActivity, LoginActivity and
 * MainActivity, and a fourth button gets a listener that ignores clicks. onCreate applies the
 * theme and layout, wires the click and focus listeners, and then hides the local media button on
 * tablet layouts. Every button lookup goes through getCachedView, which keeps findViewById results
 * in a map that is created lazily. Full-screen mode is reapplied from the current orientation on
 * each resume and on each configuration change.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;


import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WelcomeActivity extends AppCompatActivity {
    /**
     * Map from view id to the View already found for it; it stays null until the first
     * getCachedView call.
     */
    private HashMap viewCache;

    /**
     * Gives each of the three navigation buttons a ButtonFocusListener built from that same cached
     * button and this activity; a button missing from the layout is skipped.
     */
    private final void setupFocusListeners() {
        Button button = (Button) getCachedView(R.id.tv_load_your_playlist_url);
        if (button != null) {
            button.setOnFocusChangeListener(new ButtonFocusListener((Button) getCachedView(R.id.tv_load_your_playlist_url), this));
        }
        Button button2 = (Button) getCachedView(R.id.tv_login_with_xtreamcode_api);
        if (button2 != null) {
            button2.setOnFocusChangeListener(new ButtonFocusListener((Button) getCachedView(R.id.tv_login_with_xtreamcode_api), this));
        }
        Button button3 = (Button) getCachedView(R.id.tv_local_media);
        if (button3 != null) {
            button3.setOnFocusChangeListener(new ButtonFocusListener((Button) getCachedView(R.id.tv_local_media), this));
        }
    }

    // Looks up a view by id once and caches it for later calls.
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null result is stored but reads back as null, so an id missing from the layout is
        // looked up again on every call rather than remembered as absent.
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies full-screen mode for the new orientation, for example after a rotation from
        // portrait to landscape.
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(512, 512);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout0038);
        // Listener setup must follow setContentView, because getCachedView finds the buttons in
        // the inflated layout.
        setupClickListeners();
        setupFocusListeners();
        // On tablet layouts the local media button is set to GONE, so it takes no space; its
        // listeners stay attached but the button can no longer be reached.
        if (AppUtilsKt.isTabletLayout(this)) {
            Button button = (Button) getCachedView(R.id.tv_local_media);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = getResources();
        AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
    }

    /**
     * Binds each navigation button to start its target activity; this activity is not finished, so
     * it stays on the back stack and Back returns here.
     */
    public final void setupClickListeners() {
        Button button = (Button) getCachedView(R.id.tv_load_your_playlist_url);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, M3uLoginActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
            });
        }
        Button button2 = (Button) getCachedView(R.id.tv_login_with_xtreamcode_api);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
            });
        }
        Button button3 = (Button) getCachedView(R.id.tv_local_media);
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
            });
        }
        ((Button) getCachedView(R.id.tv_Login_with_panel_m3u)).setOnClickListener(NoOpClickListener.INSTANCE);
    }
}
