/*
 * Lets the user change a saved profile. onCreate reads the model from the intent, copies its
 * fields into four text boxes, and hides the account boxes for an M3U profile. The positive button
 * runs save, and the negative button closes the screen without setting a result. save checks the
 * boxes in a fixed order, marks the first empty one, then writes the trimmed text back onto the
 * model and stores it. The model field is set once in onCreate and read by both isM3u and save.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.MultiUserDb;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits one saved profile (extra "model", started for result by MultiUserActivity) and saves it
 * with MultiUserDb.updateUser, answering RESULT_OK so the list reloads. The fields follow how
 * LoginActivity fills a profile: username holds the profile name, serverUrl the account
 * username, deviceId the server or playlist URL. An M3U profile has no account fields.
 */
public final class EditProfileActivity extends AppCompatActivity {
    /**
     * Null when the intent carried no "model" extra, in which case onCreate finishes at once.
     */
    @Nullable
    private MultiUserDBModel model;

    /**
     * Returns the trimmed text of an EditText, or an empty string when the layout has no view with
     * that id, so a missing box counts as empty in save.
     */
    private String text(int id) {
        EditText editText = findViewById(id);
        return editText != null ? editText.getText().toString().trim() : "";
    }

    private void fill(int id, @Nullable String value) {
        EditText editText = findViewById(id);
        if (editText != null) {
            editText.setText(value != null ? value : "");
        }
    }

    /**
     * Decided by the auth token stored on the profile, so a null model counts as not M3U.
     */
    private boolean isM3u() {
        return model != null && "xtream code m3u".equals(model.getAuthToken());
    }

    private void save() {
        if (model == null) {
            finish();
            return;
        }
        String name = text(R.id.et_name);
        String username = text(R.id.et_username);
        String password = text(R.id.et_password);
        String url = text(R.id.et_url);
        // Picks the first empty required box in the order name, URL, account username, password,
        // or 0 when all are filled; for an M3U profile only name and URL are required. Example:
        // name filled, URL empty and username empty gives et_url.
        int emptyField = name.isEmpty() ? R.id.et_name
                : url.isEmpty() ? R.id.et_url
                : !isM3u() && username.isEmpty() ? R.id.et_username
                : !isM3u() && password.isEmpty() ? R.id.et_password : 0;
        if (emptyField != 0) {
            EditText editText = findViewById(emptyField);
            // Shows the error string on that box and moves focus to it, so the user lands on the
            // field to fix; nothing is stored.
            editText.setError(getString(R.string.str024a));
            editText.requestFocus();
            return;
        }
        // Values are set on the model received in onCreate, and nothing is persisted until
        // updateUser runs; an M3U profile keeps its stored account values as they were.
        model.setUsername(name);
        model.setDeviceId(url);
        if (!isM3u()) {
            model.setServerUrl(username);
            model.setPassword(password);
        }
        new MultiUserDb(this).updateUser(model);
        // RESULT_OK is set only after validation passes and updateUser returns, so the caller
        // reloads its list only on a save.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the full-screen setup for the new orientation, as onResume does each time the
        // screen returns.
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_edit_profile);
        // Without a model there is nothing to edit, so the screen closes before any field is
        // filled or any button is wired.
        model = getIntent().getParcelableExtra("model");
        if (model == null) {
            finish();
            return;
        }
        fill(R.id.et_name, model.getUsername());
        fill(R.id.et_username, model.getServerUrl());
        fill(R.id.et_password, model.getPassword());
        fill(R.id.et_url, model.getDeviceId());
        if (isM3u()) {
            findViewById(R.id.et_username).setVisibility(View.GONE);
            findViewById(R.id.et_password).setVisibility(View.GONE);
        }
        Button positive = findViewById(R.id.btn_positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        Button negative = findViewById(R.id.btn_negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}
