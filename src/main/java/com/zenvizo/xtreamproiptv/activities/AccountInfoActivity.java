/*
 * Shows the account details held in AccountInfoStore. They are read once, when the screen is
 * created. Any field that is null or empty shows the not-available text. The back arrow closes the
 * screen, and full-screen mode follows the orientation on resume and on every configuration
 * change.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.AccountInfoStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The account the panel reported at login (menu header): the fields AccountInfoStore keeps.
 */
public final class AccountInfoActivity extends AppCompatActivity {

    /**
     * Every field ends up with text: a null or empty value falls back to R.string.not_available.
     */
    private void show(int id, @Nullable String value) {
        ((TextView) findViewById(id)).setText(value == null || value.isEmpty() ? getString(R.string.not_available) : value);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Full-screen mode is reapplied because the orientation may have just changed.
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before setContentView so that the inflated views use it.
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_account_info);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.account_info_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        AccountInfoStore store = AccountInfoStore.INSTANCE;
        show(R.id.tv_account_username, store.getUsername());
        show(R.id.tv_account_status, store.getStatus());
        // The expiry text comes from an AppUtilsKt helper that is given this activity, not
        // straight from the store.
        show(R.id.tv_account_expiry, AppUtilsKt.getExpiryDateText(this));
        show(R.id.tv_account_active_connections, store.getActiveConnection());
        show(R.id.tv_account_max_connections, store.getMaxConnection());
        String createdAt = store.getCreatedAt();
        // The value is formatted as epoch seconds. A null or empty value skips the formatter and
        // shows the not-available text.
        show(R.id.tv_account_created_at, createdAt == null || createdAt.isEmpty() ? null : AppUtilsKt.formatEpochSecondsDate(createdAt));
        show(R.id.tv_account_trial, store.getTrail());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is set again on every return to the screen.
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}
