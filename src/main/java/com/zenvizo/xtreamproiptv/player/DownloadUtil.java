/*
 * Lazily builds the download pieces and shares them through one process-wide instance: a
 * never-evicting SimpleCache, an HTTP source factory named after the app, a DownloadManager, and a
 * DownloadTracker listening to it. Files go under the external app files directory, or under
 * internal storage when that is unavailable. Cached media goes in "downloads", pending actions in
 * "actions" and tracked actions in "tracked_actions". Playback reads through getDataSourceFactory
 * from the same cache object the downloads fill.
 */
package com.zenvizo.xtreamproiptv.player;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.p2p.meuapp.R;

import java.io.File;

public class DownloadUtil {

    /**
     * Created on the first getInstance call and kept with that call's context; contexts passed on
     * later calls are ignored.
     */
    private static DownloadUtil sharedInstance;
    private Context context;
    private File downloadDirectory;
    private Cache downloadCache;
    protected String userAgent = "";
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;


    private static CacheDataSourceFactory createCacheDataSourceFactory(DefaultDataSourceFactory upstreamFactory, Cache cache) {
        // Cache reads go through a file source. The null write sink makes this factory read-only
        // against the cache, so playback never adds to it. After a cache error, later reads of a
        // request bypass the cache and go to the network.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }


    /**
     * @param context The context used to create the download manager and data source factories.
     */
    public DownloadUtil(Context context) {
        this.context = context;
    }

    public static DownloadUtil getInstance(Context context) { if (sharedInstance == null) {
       sharedInstance  = new DownloadUtil(context);
    }
        return sharedInstance ;
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public DataSource.Factory getDataSourceFactory() {
        return createCacheDataSourceFactory(new DefaultDataSourceFactory(context, getHttpDataSourceFactory()), getDownloadCache());
    }

    /**
     * Returns a {@link HttpDataSource.Factory}.
     */
    public HttpDataSource.Factory getHttpDataSourceFactory() {
        // The user agent is re-read from the app name string on every call, and a new factory is
        // returned each time.
        userAgent = context.getResources().getString(R.string.app_name);
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Returns a {@link DownloadManager}.
     */
    public DownloadManager getDownloadManager() {
        ensureDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        ensureDownloadManager();
        return downloadTracker;
    }

    /**
     * Synchronized on the instance, as ensureDownloadManager is, so only one SimpleCache is made
     * for the folder even when callers race.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // Returns null when shared storage is not available, hence the fallback to internal
            // files.
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    private synchronized void ensureDownloadManager() {
        if (downloadManager == null) {
            DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(
                    getDownloadCache(), getHttpDataSourceFactory());

            // At most 2 downloads run at once, and a failing download is retried at least 5 times;
            // queued actions persist in the "actions" file.
            downloadManager = new DownloadManager(downloaderConstructorHelper, 2, 5, new File(getDownloadDirectory(), "actions"));
            // Built after the cache exists, so getDataSourceFactory reuses it. Registering the
            // tracker as a listener lets it follow every task change.
            downloadTracker = new DownloadTracker(context, getDataSourceFactory(), new File(getDownloadDirectory(), "tracked_actions"));
            downloadManager.addListener(downloadTracker);
        }
    }
}
