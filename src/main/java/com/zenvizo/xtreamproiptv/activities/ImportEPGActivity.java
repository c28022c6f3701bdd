/*
 * Loads EPG guide data after the catalogue import, then opens DashboardActivity. onCreate asks
 * CatchUpRepository for the EPG with this activity as the EpgCallback. A successful reply records
 * status "1" and the load time, saves any data on an AsyncTask and navigates when the save
 * completes. An error records "0", shows the message and still navigates.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.iptv.core.callbacks.EpgCallback;
import app.data.EpgDatabaseHelper;
import app.data.PrefsStore;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.EpgResponse;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;
import com.zenvizo.xtreamproiptv.utils.DateHelper;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImportEPGActivity extends AppCompatActivity implements EpgCallback {
    @Nullable
    private TextView epgStatusView;

    public ImportEPGActivity() {}

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        // Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; requestWindowFeature
        // must run before the content is set.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        super.onCreate(paramBundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout0025);
        epgStatusView = findViewById(R.id.id04b4);
        if (epgStatusView != null) {
            epgStatusView.setText(this.getResources().getString(R.string.str00d9));
        }

        CatchUpRepository repository = CatchUpRepository.INSTANCE;
        if (repository != null) {
            repository.fetchEpg(this);
        }
    }

    /**
     * Records the current date-time as the EPG load time; this is called on success even when the
     * response has no data.
     */
    public final void updateEpgTime() {
        PrefsStore.INSTANCE.setEpgDataLoadedDate(DateHelper.getNowDateTime());
    }

    @SuppressLint({"StaticFieldLeak"})
    @Override
    public void onEpgLoaded(@Nullable EpgResponse epgResponse) {
        // The status and timestamp are set before the data check, so a null response still counts
        // as loaded and navigates at once.
        PrefsStore.INSTANCE.setEpgDataStatus("1");
        updateEpgTime();
        if ((epgResponse != null ? ((EpgResponse) epgResponse).getEpgData() : null) != null) {
            AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Boolean doInBackground(@NotNull String... params) {
                    publishProgress(0);
                    (new EpgDatabaseHelper(ImportEPGActivity.this)).saveEpg(((EpgResponse) epgResponse).getEpgData());
                    return true;
                }

                protected void onPostResult(boolean result) {
                    navigateToDashboard();
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    onPostResult(result);
                }
            };

            // THREAD_POOL_EXECUTOR lets the save run alongside other AsyncTasks instead of waiting
            // on the default serial executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            navigateToDashboard();
        }
    }

    @Override
    public void onEpgError(@Nullable String s) {
        PrefsStore.INSTANCE.setEpgDataStatus("0");
        ToastHelper.INSTANCE.showAppToast(s);
        // Navigating after an error means a failed EPG fetch never leaves the user on this screen.
        navigateToDashboard();
    }

    public final void navigateToDashboard() {
        startActivity(new Intent(ImportEPGActivity.this, DashboardActivity.class));
        // finish removes this screen from the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }
}
