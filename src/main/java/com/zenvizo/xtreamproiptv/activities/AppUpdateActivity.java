/*
 * Checks for a newer app version when the screen opens. AppVersionChecker runs with this activity
 * as its callback. onUpdateResult then hides the progress bar and writes a status line that
 * includes the reported version. It shows the update button only when an update exists. That
 * button opens the store page through AppUtilsKt.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.AppVersionChecker;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.callbacks.AppUpdateCallBack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The update prompt (menu "update"): AppVersionChecker compares the store's version with this
 * one; a newer version shows a button that opens the store page.
 */
public final class AppUpdateActivity extends AppCompatActivity implements AppUpdateCallBack {

    @Override
    public void onUpdateResult(boolean hasUpdate, String version) {
        // The progress bar is hidden for either outcome.
        findViewById(R.id.include_progress_bar).setVisibility(View.GONE);
        TextView status = findViewById(R.id.tv_update_status);
        // Both strings are formatted with the reported version; hasUpdate picks which one is used.
        status.setText(hasUpdate ? getString(R.string.update_available, version) : getString(R.string.app_up_to_date, version));
        // When the app is up to date the button is removed from the layout, not just disabled.
        findViewById(R.id.btn_update).setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_app_update);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.str009a));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilsKt.openPlayStore(AppUpdateActivity.this);
            }
        });
        // The check starts last, after both listeners are in place. This activity is passed as the
        // context and again as the callback.
        new AppVersionChecker(this, this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is reapplied on every return to the screen.
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}
