/*
 * Holds one process-wide list of audio file models behind a singleton. setFiles replaces the whole
 * content and getFiles returns a copy, both under the instance lock, so callers never touch the
 * live list.
 */
package app.media.player.files.util.cache;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.ArrayList;
import java.util.List;

/** Every audio file found on the device, filled by the media browser's scan. */
public final class AudioCache {
    private static final AudioCache INSTANCE = new AudioCache();
    private final List<FileModel> files = new ArrayList<>();

    private AudioCache() {
    }

    public static AudioCache getInstance() {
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
