/*
 * Blocks OkHttp requests when the device has no connected active network by throwing
 * NoConnectivityException, an IOException, before anything is sent; otherwise the request passes
 * on unchanged.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.net.ConnectivityManager
import com.zenvizo.xtreamproiptv.activities.AppActivity
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ConnectivityInterceptor : Interceptor {

    // Thrown when no network connection is available
    inner class NoConnectivityException : IOException() {
        override fun getLocalizedMessage(): String {
            return "Network Connection exception"
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isNetworkAvailable()) {
            throw NoConnectivityException()
        }

        // Rebuilt without changes, so the forwarded request equals the original.
        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = AppActivity.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no active network, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
