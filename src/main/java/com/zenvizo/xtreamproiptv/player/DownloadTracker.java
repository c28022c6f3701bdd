/*
 * Persists a map from media URI to downloaded stream keys. The constructor loads it from
 * actionFile, onTaskStateChanged edits it as the download manager reports task results and
 * rewrites the whole file after each change, and getOfflineStreamKeys reads it. The reader and the
 * event handler are both synchronized on the tracker, so the map is guarded by that lock once
 * construction is done. The file holds an entry count, then for each entry the URI written with
 * writeUTF, a key count and three ints per key, so load and store must stay in step.
 */
package com.zenvizo.xtreamproiptv.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the list of finished downloads (media URI and the stream keys that were downloaded), so a
 * player can play the offline copy of a stream. The list is kept in actionFile and updated as the
 * DownloadManager reports tasks completed or removed.
 */
public class DownloadTracker implements DownloadManager.Listener {
    private static final String TAG = "DownloadTracker";

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final File actionFile;
    /**
     * Guarded by this; keys are Uri objects, and Uri.equals compares their string form, so the
     * same address parsed twice finds one entry.
     */
    private final Map<Uri, List<StreamKey>> trackedDownloads = new HashMap<>();

    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile) {
        // Keeps the application context so the tracker does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        this.actionFile = actionFile;
        // Loading here fills the map before the object can be shared, which is why this call needs
        // no lock.
        loadTrackedDownloads();
    }

    /** Stream keys of the downloaded copy of uri; empty when it was not downloaded. */
    public synchronized List<StreamKey> getOfflineStreamKeys(Uri uri) {
        List<StreamKey> keys = uri == null ? null : trackedDownloads.get(uri);
        // Returns a copy so callers cannot change the tracked list; a null or unknown URI gives an
        // immutable empty list.
        return keys == null ? Collections.<StreamKey>emptyList() : new ArrayList<>(keys);
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
    }

    @Override
    public synchronized void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        DownloadAction action = taskState.action;
        Uri uri = action.uri;
        // A finished remove and a failed download both drop the entry, and the file is rewritten
        // only when something was actually removed: a failure for a URI that never completed makes
        // remove return null and skips the write.
        if ((action.isRemoveAction && taskState.state == DownloadManager.TaskState.STATE_COMPLETED)
                || (!action.isRemoveAction && taskState.state == DownloadManager.TaskState.STATE_FAILED)) {
            if (trackedDownloads.remove(uri) != null) {
                storeTrackedDownloads();
            }
        } else if (!action.isRemoveAction && taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
            // A completed download replaces any earlier keys for the same URI with a copy of the
            // action's keys.
            trackedDownloads.put(uri, new ArrayList<>(action.getKeys()));
            storeTrackedDownloads();
        }
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
    }

    private void loadTrackedDownloads() {
        // No file yet means an empty map, which is the normal first-run case.
        if (!actionFile.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(actionFile))) {
            // On a truncated or corrupt file, readInt or readUTF throws an IOException that stops
            // the loop; entries read so far stay in the map and the error is only logged.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Uri uri = Uri.parse(in.readUTF());
                int keyCount = in.readInt();
                List<StreamKey> keys = new ArrayList<>(keyCount);
                for (int k = 0; k < keyCount; k++) {
                    // Java evaluates the three reads left to right, matching the periodIndex,
                    // groupIndex, trackIndex order written by storeTrackedDownloads and
                    // StreamKey's constructor.
                    keys.add(new StreamKey(in.readInt(), in.readInt(), in.readInt()));
                }
                trackedDownloads.put(uri, keys);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load tracked downloads", e);
        }
    }

    private void storeTrackedDownloads() {
        File parent = actionFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if it fails, opening the stream throws and the error
            // is logged.
            parent.mkdirs();
        }
        // FileOutputStream truncates the file first, so a failure mid-write leaves a partial file
        // that the next load reads only up to the break.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(actionFile))) {
            out.writeInt(trackedDownloads.size());
            for (Map.Entry<Uri, List<StreamKey>> entry : trackedDownloads.entrySet()) {
                // writeUTF throws an IOException for strings over 65535 encoded bytes, which
                // aborts the rest of the write.
                out.writeUTF(entry.getKey().toString());
                out.writeInt(entry.getValue().size());
                for (StreamKey key : entry.getValue()) {
                    out.writeInt(key.periodIndex);
                    out.writeInt(key.groupIndex);
                    out.writeInt(key.trackIndex);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to store tracked downloads", e);
        }
    }
}
