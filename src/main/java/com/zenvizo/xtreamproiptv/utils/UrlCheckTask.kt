/*
 * Checks in the background whether a playlist URL answers, then imports it or shows an error
 * toast. The loading dialog opens in onPreExecute and closes in onPostExecute, so the task must be
 * executed from the main thread. The background result is true only for a 200 or 405 reply, and
 * any exception gives false.
 */
package com.zenvizo.xtreamproiptv.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.AsyncTask
import android.util.Log
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.utils.LoadingDialogHelper.dismissLoadingDialog
import com.zenvizo.xtreamproiptv.utils.LoadingDialogHelper.showLoadingDialog
import com.zenvizo.xtreamproiptv.utils.ToastHelper.INSTANCE as ToastUtil
import java.net.HttpURLConnection
import java.net.URL

@SuppressLint("StaticFieldLeak")
class UrlCheckTask(
    private val activity: Activity,
    private val url: String,
    private val name: String,
    private val autoPlay: Boolean,
    private val forcePlay: Boolean?,
) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.instanceFollowRedirects = true
            urlConnection.connectTimeout = 30000
            urlConnection.readTimeout = 30000
            // A POST with no body is sent, so a server that rejects the method with 405 still
            // counts as reachable below.
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            urlConnection.doInput = true
            urlConnection.connect()
            val responseCode = urlConnection.responseCode
            responseCode in arrayOf(HttpURLConnection.HTTP_OK, 405)
        } catch (e: Exception) {
            // Timeouts, malformed URLs and connection errors all end here and report the URL as
            // unreachable.
            Log.e("Google", e.toString())
            false
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        showLoadingDialog(activity)
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        dismissLoadingDialog()
        handleResult(result == true)
    }

    private fun handleResult(result: Boolean) {
        if (result) {
            // A null forcePlay is passed as false.
            importPlaylist(activity, url, name, autoPlay, forcePlay ?: false)
        } else {
            ToastUtil.showAppToast(activity.getString(R.string.str028f))
        }
    }
}
