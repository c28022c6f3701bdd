/*
 * Lists recorded files and plays one on tap. onResume rebuilds the list each time the screen
 * returns, so newly finished recordings appear. The recordings field and the adapter's name list
 * are filled together in one order, and that shared order is what lets a tapped position index
 * straight into recordings. When no files are found, the list is hidden and the empty-state view
 * is shown instead.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils;
import com.zenvizo.xtreamproiptv.utils.RecordingManager;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The recordings RecordingManager has saved (menu "recordings"), newest first; a tap plays one
 * through the player chosen for catch-up, as a timeshift URL of the file.
 */
public final class RecordingActivity extends AppCompatActivity {
    /**
     * Files in the order shown, so position i of the list view is recordings.get(i).
     */
    private final ArrayList<File> recordings = new ArrayList<>();

    /**
     * Rebuilds recordings from RecordingManager, keeping only regular files so subfolders are
     * skipped; a null array yields an empty list and the empty-state view.
     */
    private void loadRecordings() {
        recordings.clear();
        File[] files = RecordingManager.INSTANCE.getRecordingFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    recordings.add(file);
                }
            }
        }
        // Sorts by last-modified time, newest first: for a file changed at 100 and one at 200,
        // compare returns a positive value, so the file at 200 comes first.
        Collections.sort(recordings, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File file : recordings) {
            names.add(file.getName());
        }
        // A fresh adapter replaces the old one on every load, which keeps the names aligned with
        // recordings after a reload.
        ListView listView = findViewById(R.id.lv_recordings);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_no_data_found).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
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
        setContentView(R.layout.activity_recording);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.str0233));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((ListView) findViewById(R.id.lv_recordings)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = recordings.get(position);
                PlaybackUtils.playTimeshift(RecordingActivity.this, Uri.fromFile(file).toString(), file.getName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the user comes back
        // to this screen.
        loadRecordings();
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}
