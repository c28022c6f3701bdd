package app.media.player.files.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.activities.AppActivity;

/**
 * Settings of the local-media screens and their player: list or grid mode, sort order, the file
 * last played (the lists highlight it) and its folder, and the player's resize mode.
 */
public final class Preferences {
    private static final String NAME = "local_media_prefs";

    private Preferences() {
    }

    /**
     * Looked up on every call, so no cached instance can go stale; the file is shared with
     * CounterStore and PlaybackModeStore.
     */
    private static SharedPreferences prefs() {
        return AppActivity.Companion.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isListMode() {
        // Grid is the default until the user switches.
        return prefs().getBoolean("list_mode", false);
    }

    public static void setListMode(boolean listMode) {
        prefs().edit().putBoolean("list_mode", listMode).apply();
    }

    public static int getSortIndex() {
        return prefs().getInt("sort_index", 0);
    }

    public static void setSortIndex(int index) {
        prefs().edit().putInt("sort_index", index).apply();
    }

    /** Id (FileModel.sizeLabel) of the audio file last played. */
    public static String getAudioRoot() {
        return prefs().getString("current_file_id", null);
    }

    /** Id (FileModel.sizeLabel) of the video file last played. */
    public static String getVideoRoot() {
        return prefs().getString("current_file_id", null);
    }

    /**
     * The lists compare against this id to highlight the file last played.
     */
    public static void setCurrentFileId(String id) {
        prefs().edit().putString("current_file_id", id).apply();
    }

    public static void setCurrentFolder(String folder) {
        prefs().edit().putString("current_folder", folder).apply();
    }

    public static int getResizeModeIndex() {
        // Index 0 until the player sets another one.
        return prefs().getInt("resize_mode_index", 0);
    }

    public static void setResizeModeIndex(int index) {
        prefs().edit().putInt("resize_mode_index", index).apply();
    }
}
