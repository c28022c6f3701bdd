/*
 * Prunes the shared audio and video caches down to the entries whose parent path still exists on
 * disk. It then asks the media scanner to rescan the root of external storage.
 */
package app.media.player.files.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.player.files.util.cache.AudioCache;
import app.media.player.files.util.cache.VideoCache;

/** After a file was deleted: drop vanished files from the caches and let the media store rescan. */
public final class MediaRefresher {
    private MediaRefresher() {
    }

    public static void refresh(Context context) {
        // Each cache is read as a copy, filtered, and written back whole. A file added to a cache
        // between the read and the write is dropped by the write.
        AudioCache.getInstance().setFiles(existing(AudioCache.getInstance().getFiles()));
        VideoCache.getInstance().setFiles(existing(VideoCache.getInstance().getFiles()));
        File root = Environment.getExternalStorageDirectory();
        // When no external storage root is returned, only the caches are pruned and no scan is
        // requested.
        if (root != null) {
            // The application context is passed rather than the caller's context. No MIME types
            // and no completion callback are given.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{root.getAbsolutePath()}, null, null);
        }
    }

    private static List<FileModel> existing(List<FileModel> files) {
        List<FileModel> kept = new ArrayList<>();
        for (FileModel model : files) {
            String path = model.getParentPath();
            // A model is kept when its parent path is non-null and names an existing file or
            // directory. Order is preserved, and an empty input gives an empty list.
            if (path != null && new File(path).exists()) {
                kept.add(model);
            }
        }
        return kept;
    }
}
