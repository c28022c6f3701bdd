/*
 * Downloads the playlist text from the URL held in AccountInfoStore, parses it into streams,
 * stores those streams and their categories in the local stream database, and then opens the
 * dashboard. onCreate clears the stream tables and starts FetchPlaylistTask. Its text goes to
 * parsePlaylist, which starts ParsePlaylistTask, whose list goes through handleParsedStreams to
 * storeStreams. storeStreams sorts the streams by type, writes them on a plain background thread,
 * and then calls completeImport back on the UI thread to record the login type and leave. An empty
 * download or an empty parse result shows a toast and finishes the activity instead.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PlaylistParser;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import app.listeners.DateSelectListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImportM3uActivity extends AppCompatActivity implements DateSelectListener {
    /**
     * Id-to-view map that findCachedView creates on first use.
     */
    private HashMap viewCache;

    /**
     * Used only in onCreate to clear the stream tables. The writes in storeStreams open their own
     * StreamDatabase instances inside the worker thread.
     */
    @NotNull
    private final StreamDatabase streamRepository = new StreamDatabase(this);

    /**
     * Parses off the UI thread. The value it receives is the downloaded playlist text that
     * parsePlaylist passes in.
     */
    @SuppressLint("StaticFieldLeak")
    private final class ParsePlaylistTask extends AsyncTask<Void, Void, ArrayList<StreamDataModel>> {
        private final String filePath;

        public ParsePlaylistTask(String file) {
            this.filePath = file;
        }

        @Override
        protected ArrayList<StreamDataModel> doInBackground(Void... params) {
            try {
                // Any exception leaves the result null, which handleParsedStreams treats the same
                // as an empty list.
                return PlaylistParser.parsePlaylist(this.filePath, ImportM3uActivity.this);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<StreamDataModel> streams) {
            super.onPostExecute(streams);
            // onPostExecute runs on the UI thread, so handleParsedStreams can update views and
            // finish the activity.
            ImportM3uActivity.this.handleParsedStreams(streams);
        }
    }

    /**
     * Reads the whole response body from the account URL into one string.
     */
    @SuppressLint("StaticFieldLeak")
    private final class FetchPlaylistTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String fallback = "";
            try {
                // The URL is read when the task runs, so AccountInfoStore must hold it before
                // onCreate starts this task.
                URL url = new URL(AccountInfoStore.INSTANCE.getUrl());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line endings, so a newline is appended after every line,
                // including the last. For example, lines "#EXTM3U" and "#EXTINF" become
                // "#EXTM3U\n#EXTINF\n", which keeps the line breaks for the parser.
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                    stringBuilder.append('\n');
                }
                String text = stringBuilder.toString();
                return text;
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is not an Exception, so it needs its own catch. Both failure
                // paths return the empty string, which parsePlaylist turns into "Unable to Load
                // File".
                e.printStackTrace();
                ToastHelper.INSTANCE.showSystemToast(ImportM3uActivity.this, "Low Memory");
                return fallback;
            } catch (Exception e) {
                e.printStackTrace();
                return fallback;
            }
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            // Receives the empty string when the download failed.
            ImportM3uActivity.this.parsePlaylist(content);
        }
    }

    /**
     * Expects a non-empty list, which handleParsedStreams guarantees. One CategoryModel is built
     * per distinct category id, and the first stream seen in that category supplies its name and
     * extra info. A null id is stored as "", so null-id and empty-id streams share one category.
     * Example: streams in categories "5" (movie), "5" (series) and null give two categories, "5"
     * with extra info "movie" and "".
     */
    private final void storeStreams(ArrayList<StreamDataModel> streams) {
        TextView textView = (TextView) findCachedView(R.id.tvLoading);
        if (textView != null) {
            textView.setText(String.valueOf(getString(R.string.str024e)));
        }
        ArrayList movieStreams = new ArrayList();
        ArrayList seriesStreams = new ArrayList();
        ArrayList liveStreams = new ArrayList();
        ArrayList categories = new ArrayList();
        HashSet seenCategories = new HashSet();
        Iterator it = streams.iterator();

        while (it.hasNext()) {
            StreamDataModel streamDataModel = (StreamDataModel) it.next();
            String categoryId = streamDataModel.getCategoryId();
            if (categoryId == null) {
                categoryId = "";
            }
            String streamType = streamDataModel.getStreamType();
            if (!seenCategories.contains(categoryId)) {
                seenCategories.add(categoryId);
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryId(categoryId);
                categoryModel.setCategoryName(streamDataModel.getCategoryName());
                categoryModel.setExtraInfo(streamType);
                categories.add(categoryModel);
            }
            // Movies and series go to their own lists; everything else is treated as live.
            if (streamType != null) {
                // The hash only narrows the candidates; equals confirms the match. Text with a
                // matching hash that differs falls through to the live list, as does a null type.
                switch (streamType.hashCode()) {
                    case -905838985:
                        if (streamType.equals("series")) {
                            seriesStreams.add(streamDataModel);
                            // Skips the live-list add below.
                            continue;
                        }
                        break;
                    case 104087344:
                        if (streamType.equals("movie")) {
                            movieStreams.add(streamDataModel);
                            continue;
                        }
                        break;
                }
            }
            liveStreams.add(streamDataModel);
        }

        // Database writes run off the UI thread. Categories are written first under the "xtream
        // code m3u" tag, then each non-empty type list, and completeImport is posted only after
        // every insert has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StreamDatabase categoryDatabase = new StreamDatabase(ImportM3uActivity.this);
                categoryDatabase.insertCategories(categories, "xtream code m3u");

                if (!movieStreams.isEmpty()) {
                    StreamDatabase movieDatabase = new StreamDatabase(ImportM3uActivity.this);
                    movieDatabase.insertStreams(movieStreams, "movie");
                }

                if (!seriesStreams.isEmpty()) {
                    StreamDatabase seriesDatabase = new StreamDatabase(ImportM3uActivity.this);
                    seriesDatabase.insertStreams(seriesStreams, "series");
                }
                if (!liveStreams.isEmpty()) {
                    StreamDatabase liveDatabase = new StreamDatabase(ImportM3uActivity.this);
                    liveDatabase.insertStreams(liveStreams, "live");
                }
                // completeImport shows a toast and starts an activity, so it is sent back to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        completeImport();
                    }
                });
            }
        }).start();
    }

    /**
     * Both null (a parse failure) and an empty list abort the import.
     */
    private final void handleParsedStreams(ArrayList<StreamDataModel> streams) {
        if (streams != null && !streams.isEmpty()) {
            storeStreams(streams);
            return;
        }
        ToastHelper.INSTANCE.showSystemToast(this, "Unable to Load File");
        finish();
    }

    /**
     * Receives the empty string that FetchPlaylistTask returns on failure.
     */
    private final void parsePlaylist(String playlist) {
        if (playlist != null && playlist.length() != 0) {
            new ParsePlaylistTask(playlist).execute(new Void[0]);
            return;
        }
        ToastHelper.INSTANCE.showSystemToast(this, "Unable to Load File");
        finish();
    }

    /**
     * The login type string matches the category tag used in storeStreams and the value
     * MultiUserActivity.onUserSelected checks for.
     */
    private final void completeImport() {
        PrefsStore.INSTANCE.setLoginType("xtream code m3u");
        PrefsStore.INSTANCE.setUserLogin(true);
        ToastHelper.INSTANCE.showSystemToast(this, "Movies, Series and Live updated successfully");
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    @Override
    public void onDateSelected(@NotNull String message) {
        // The message can arrive from a non-UI thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ((TextView) ImportM3uActivity.this.findCachedView(R.id.tvLoading)).setText(" " + message);
            }
        });
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A missing view is stored as null, which reads as a cache miss, so the next call looks it
        // up again.
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Resources resources = getResources();
        AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        getWindow().setFlags(512, 512);
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout0025);
        Intent intent = getIntent();
        intent.getAction();
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.llStatus);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        // The tables are cleared before the download starts, so the import replaces earlier stream
        // data rather than merging with it.
        this.streamRepository.dropStreamTables();
        TextView textView = (TextView) findCachedView(R.id.tvLoading);
        if (textView != null) {
            textView.setText(String.valueOf(getString(R.string.str00d8)));
        }
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        new FetchPlaylistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
