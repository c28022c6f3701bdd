package app.media.player.files.util.cache;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.ArrayList;
import java.util.List;

/** The audio files of the folder being shown: the playlist the file player steps through. */
public final class AudioIndex {
    private static final AudioIndex INSTANCE = new AudioIndex();
    private final List<FileModel> files = new ArrayList<>();

    private AudioIndex() {
    }

    public static AudioIndex getInstance() {
        return INSTANCE;
    }

    /**
     * A null list clears the playlist. Items are copied in, so later changes to the caller's list
     * are not seen here.
     */
    public synchronized void updateFiles(List<FileModel> list) {
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
    }

    public synchronized List<FileModel> getFiles() {
        return new ArrayList<>(files);
    }
}
