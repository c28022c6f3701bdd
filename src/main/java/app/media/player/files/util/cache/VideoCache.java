/*
 * Holds one process-wide list of video file models behind a singleton. setFiles replaces the whole
 * content and getFiles returns a copy, both under the instance lock, so callers never touch the
 * live list.
 */
package app.media.player.files.util.cache;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.ArrayList;
import java.util.List;

/** Every video file found on the device, filled by the media browser's scan. */
public final class VideoCache {
    private static final VideoCache INSTANCE = new VideoCache();
    private final List<FileModel> files = new ArrayList<>();

    private VideoCache() {
    }

    public static VideoCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<FileModel> getFiles() {
        return new ArrayList<>(files);
    }

    public synchronized void setFiles(List<FileModel> list) {
        files.clear();
        // A null list leaves the cache empty.
        if (list != null) {
            files.addAll(list);
        }
    }
}
