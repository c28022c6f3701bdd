/*
 * Persists the chosen tab of the local-media home as an int in the shared local_media_prefs file,
 * under its own key next to the other local-media settings.
 */
package app.media.core.feature.common

import android.content.Context
import com.zenvizo.xtreamproiptv.activities.AppActivity

/** Which tab of the local-media home is chosen: 0 video, 1 audio. */
class PlaybackModeStore {
    companion object {
        private const val NAME = "local_media_prefs"
        private const val KEY = "playback_mode"

        /**
         * Answers 0, the video tab, until a mode has been set.
         */
        fun getMode(): Int =
            AppActivity.context().getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY, 0)

        fun setMode(mode: Int) {
            AppActivity.context().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(KEY, mode).apply()
        }
    }
}
