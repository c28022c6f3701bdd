/*
 * Keeps the open counter in the same local_media_prefs file as the other local-media settings, so
 * the value survives restarts.
 */
package app.media.core.feature.storage

import android.content.Context
import com.zenvizo.xtreamproiptv.activities.AppActivity

/** How many times the local-media home has shown its content. */
object CounterStore {
    private const val NAME = "local_media_prefs"
    private const val KEY = "open_count"

    /**
     * Reads 0 before the first write; the setter stores asynchronously through apply.
     */
    var openCount: Int
        get() = AppActivity.context().getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY, 0)
        set(value) {
            AppActivity.context().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(KEY, value).apply()
        }
}
