package com.zenvizo.xtreamproiptv.activities

import android.app.Application
import android.content.Context
import app.data.AccountInfoStore
import app.data.PrefsStore
import com.galvilor.sdk.P2pConfig
import com.galvilor.sdk.P2pEngine
import com.p2p.meuapp.R

/**
 * The application class: keeps the process-wide context that the helpers without an activity
 * at hand use (toasts, connectivity, resources), opens the two preference stores before any
 * screen reads them, and starts the P2P engine the live players hand their HLS URLs to (its
 * signaler address is the p2p_signaler_address setting).
 */
class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first: the companion accessors read it, and calling them before this runs throws,
        // since instance is lateinit.
        instance = this
        // Both stores are opened before the engine starts and before any activity reads them.
        PrefsStore.INSTANCE.initPrefs(this)
        AccountInfoStore.INSTANCE.init(this)
        P2pEngine.init(
            this,
            P2pConfig.Builder().wsSignalerAddr(getString(R.string.p2p_signaler_address)).build()
        )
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
