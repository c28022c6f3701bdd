package com.zenvizo.xtreamproiptv.activities

import android.app.Application
import android.content.Context
import app.data.AccountInfoStore
import app.data.PrefsStore

/**
 * The application class: keeps the process-wide context that the helpers without an activity
 * at hand use (toasts, connectivity, resources), and opens the two preference stores before any
 * screen reads them.
 */
class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        PrefsStore.INSTANCE.initPrefs(this)
        AccountInfoStore.INSTANCE.init(this)
    }

    companion object {
        private lateinit var instance: AppActivity

        /** The application context. */
        @JvmStatic
        fun context(): Context = instance.applicationContext

        /** The application context (same as [context]). */
        @JvmStatic
        fun appContext(): Context = instance.applicationContext

        fun getContext(): Context = instance.applicationContext
    }
}
