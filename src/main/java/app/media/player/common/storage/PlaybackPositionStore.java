/*
 * Stores the last playback position of local files in their own preferences file, one long per
 * file id. Callers check hasPosition before offering to resume, and write through updatePosition
 * or addFile.
 */
package app.media.player.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

/** Where each local file stopped playing, keyed by the file's id (FileModel.getId()). */
public final class PlaybackPositionStore {
    private final SharedPreferences prefs;

    public PlaybackPositionStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("local_media_positions", Context.MODE_PRIVATE);
    }

    public boolean hasPosition(String id) {
        // A null id counts as having no position.
        return id != null && prefs.contains(id);
    }

    public long getPosition(String id) {
        // Answers 0 when nothing is stored for the id.
        return prefs.getLong(id, 0L);
    }

    public void removePosition(String id) {
        if (id != null) {
            prefs.edit().remove(id).apply();
        }
    }

    public void updatePosition(String id, long position) {
        if (id != null) {
            prefs.edit().putLong(id, position).apply();
        }
    }

    /** Stores the file with the position held in its lastPosition. */
    public void addFile(FileModel model) {
        // A file with no recorded lastPosition leaves the store unchanged, so a previously saved
        // position survives.
        if (model != null && model.getLastPosition() != null) {
            updatePosition(model.getId(), model.getLastPosition());
        }
    }
}
