/*
 * Turns M3U playlist text into StreamDataModel lists and registers M3U playlist accounts.
 * parsePlaylist splits the text on each "#EXTINF" marker, reads quoted attributes, a display name
 * and the last URL of each entry, and labels the stream type from that URL. importPlaylist derives
 * a MultiUserDBModel from the playlist URL's query pairs, stores it in MultiUserDb when needed,
 * and opens ImportM3uActivity (through openImport, which fills PrefsStore and AccountInfoStore
 * first) or MultiUserActivity. The rest are string helpers for URLs and Base64.
 */
@file:JvmName("PlaylistParser")

package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.data.AccountInfoStore.INSTANCE as AccountInfoStore
import app.data.MultiUserDb
import app.data.PrefsStore.INSTANCE as PrefsStore
import com.zenvizo.xtreamproiptv.utils.ToastHelper.INSTANCE as ToastHelper
import app.listeners.DateSelectListener
import java.nio.charset.StandardCharsets
import java.util.Scanner

/**
 * Base64.DEFAULT adds line breaks, so they are removed to get one token; "News" gives "TmV3cw==",
 * and parsePlaylist uses this as categoryId so equal group titles share an id.
 */
fun encodeBase64(string: String): String? {
    val data = string.toByteArray(StandardCharsets.UTF_8)
    val enc = Base64.encodeToString(data, Base64.DEFAULT)
    return enc.replace("\n", "")
}

fun parsePlaylist(
    inputStream: String, callBack: DateSelectListener
): ArrayList<StreamDataModel>? {
    var url: String
    val content: String = readStream(inputStream)
    val list: List<String> = content.split("#EXTINF")
    val streamList: ArrayList<StreamDataModel> = ArrayList()
    val size: Int = list.size

    // Counts every chunk, skipped ones included, so with the header in chunk 0 the first stream
    // gets num 2.
    var cnt = 0
    for (i in list.indices) {
        cnt += 1
        callBack.onDateSelected("Loading: " + i + "/" + size)
        val m3uElement: String = list.get(i)
        val stream = StreamDataModel()

        try {
            // skip the header and empty entries
            if (m3uElement.contains("#EXTM3U")) {
                continue
            } else if (m3uElement == "") {
                continue
            } else if (m3uElement == "#") {
                continue
            } else if (m3uElement.contains("tvg-logo") || m3uElement.contains("group-title") || m3uElement.contains(
                    "tvg-name"
                )
            ) {
                // Splitting on quotes puts each attribute value right after its key chunk: ':-1
                // tvg-id="a" group-title="TV",News' gives [':-1 tvg-id=', 'a', ' group-title=',
                // 'TV', ',News'], so index j+1 is read whenever it exists.
                val tvgInfo: List<String> = m3uElement.split("\"")

                for (j in tvgInfo.indices) {
                    when {
                        tvgInfo[j].contains("tvg-id") || tvgInfo[j].contains("tvg-ID") -> {
                            stream.epgChannelId = if (j + 1 < tvgInfo.size) {
                                tvgInfo[j + 1]
                            } else {
                                ""
                            }
                        }

                        tvgInfo[j].contains("tvg-name") -> {
                            if (j + 1 < tvgInfo.size) {
                                tvgInfo[j + 1].also { stream.name = it }
                            } else
                                stream.name = ""
                        }

                        tvgInfo[j].contains("tvg-logo") -> {
                            if (j + 1 < tvgInfo.size) {
                                stream.streamIcon = tvgInfo[j + 1]
                            } else
                                stream.streamIcon = ""
                        }

                        // categoryName may end up empty, but categoryId is set only for a
                        // non-empty title.
                        tvgInfo[j].contains("group-title") -> {

                            if (j + 1 < tvgInfo.size) {
                                tvgInfo[j + 1].also { stream.categoryName = it }
                                if (tvgInfo[j + 1] != "") {
                                    stream.categoryName = tvgInfo[j + 1]
                                    stream.categoryId = encodeBase64(tvgInfo[j + 1]).toString()
                                }
                            } else
                                stream.categoryName = ""
                        }
                    }
                }
            }

            var name = ""

            if (m3uElement.contains("tvg-logo") || m3uElement.contains("group-title") || m3uElement.contains(
                    "tvg-name"
                )
            ) {

                name = if (m3uElement.contains("http://")) {
                    try {
                        m3uElement.substring(
                            m3uElement.indexOf("\",") + 2,
                            maxOf(m3uElement.lastIndexOf("http://"), m3uElement.lastIndexOf("https://"))
                        ).replace("\n", "")
                    } catch (e: Exception) {
                        m3uElement.substring(
                            m3uElement.indexOf("\",") + 2, m3uElement.lastIndexOf("\n")
                        ).replace("\n", "")
                    }
                } else if (m3uElement.contains("https://")) {
                    try {
                        m3uElement.substring(
                            m3uElement.indexOf("\",") + 2, m3uElement.lastIndexOf("https://")
                        ).replace("\n", "")
                    } catch (e: Exception) {
                        m3uElement.substring(
                            m3uElement.indexOf("\",") + 2, m3uElement.lastIndexOf("\n")
                        ).replace("\n", "")
                    }
                } else
                    name

            } else {

                // Entries without attributes have no '",' so indexOf returns -1 and the start
                // becomes 4, skipping a ':-1,' prefix: ':-1,News', a newline and a URL give
                // 'News'. On failure the name stays empty.
                name = if (m3uElement.contains("http://")) {
                    try {
                        m3uElement.substring(
                            m3uElement.indexOf("\",") + 5, m3uElement.lastIndexOf("http://")
                        ).replace("\n", "")
                    } catch (e: Exception) {
                        name
                    }
                } else if (m3uElement.contains("https://")) {
                    try {
                        m3uElement.substring(
                            m3uElement.indexOf("\",") + 5, m3uElement.lastIndexOf("https://")
                        ).replace("\n", "")
                    } catch (e: Exception) {
                        name
                    }
                } else
                    name
            }

            try {
                url = if (m3uElement.contains("http://")) {
                    m3uElement.substring(maxOf(m3uElement.lastIndexOf("http://"), m3uElement.lastIndexOf("https://")))
                        .replace("\n", "").replace("\r", "")
                } else if (m3uElement.contains("https://")) {
                    m3uElement.substring(m3uElement.lastIndexOf("https://"))
                        .replace("\n", "").replace("\r", "")
                } else
                    ""
            } catch (e: Exception) {
                url = ""
            }

            stream.num = cnt
            // This replaces any name taken from tvg-name above.
            stream.name = stripSpecialChars(name)
            stream.streamId = url


            // Checked in order, so a URL containing both 'movie' and 'series' is a movie;
            // '.../series/u/p/7.mkv' becomes series and '.../live/u/p/1.ts' live.
            when {
                url.contains("movie") -> {
                    stream.streamType = "movie"
                }

                url.contains("series") -> {
                    stream.streamType = "series"
                }

                else -> {
                    stream.streamType = "live"
                }
            }

            streamList.add(stream)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return streamList
}

fun importPlaylist(
    context: Activity,
    url: String,
    name: String,
    isMultiUser: Boolean,
    isPlaylistInsertToDb: Boolean
) {


    val multiUserDb = MultiUserDb(context)
    val model = MultiUserDBModel()
    // deviceId keeps the full playlist URL and authToken a fixed marker for M3U accounts.
    model.apply {
        this.deviceId = url
        this.authToken = "xtream code m3u"
    }

    try {
        val spilt = url.split("&")
        if (spilt.size >= 2) {
            model.serverUrl = spilt[0].substring(spilt[0].indexOf("=") + 1)
            model.password = spilt[1].substring(spilt[1].indexOf("=") + 1)
        } else {
            model.serverUrl = "playlist"
            model.password = "playlist"
        }

        model.username = name
    } catch (e: Exception) {
        e.printStackTrace()
        model.serverUrl = "playlist"
        model.password = "playlist"
        model.username = name
    }

    // This path starts ImportM3uActivity in a fresh task without writing to the database;
    // CLEAR_TASK with NEW_TASK drops the existing back stack.
    if (isPlaylistInsertToDb) {
        clearAllCaches()
        ImportM3uActivity::class.java.apply {
            val mainActivity = Intent(context, this)
            mainActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or (Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mainActivity)
        }
    } else {
        if (isMultiUser) {
            // When userExists reports the model, it stops here with a toast, so the same playlist
            // is not inserted twice.
            if (multiUserDb.userExists(model)) {
                ToastHelper.showAppToast(context.getString(R.string.str0226))
                return
            }
            multiUserDb.insertUser(model)
            MultiUserActivity::class.java.apply {
                val intent = Intent(context, this)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or (Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                context.finish()
            }
        } else {
            // Inserts only when absent, so openImport's findUserId can find a row for the model.
            if (!multiUserDb.userExists(model)) {
                multiUserDb.insertUser(model)

            }
            openImport(multiUserDb, model, context, url)
        }
    }
}

fun openImport(
    database: MultiUserDb,
    model: MultiUserDBModel,
    context: Activity, url: String
) {
    // Runs after importPlaylist's insert so the lookup can see the stored row; the null fallbacks
    // match the placeholders importPlaylist uses.
    PrefsStore.userId = database.findUserId(model)
    AccountInfoStore.username = model.serverUrl ?: "playlist"
    AccountInfoStore.password = model.password ?: "playlist"
    AccountInfoStore.url = model.deviceId ?: url
    context.startActivity(
        Intent(context, ImportM3uActivity::class.java)
    )
}


/**
 * Scans the given text itself, not a file at that path; an empty string makes next() throw
 * NoSuchElementException, so the result is "".
 */
fun readStream(file: String): String {
    val content: String
    try {
        // "\\A" makes the scanner return the whole text as a single token
        val s: Scanner = Scanner(file).useDelimiter("\\A")
        content = s.next()
    } catch (error: OutOfMemoryError) {
        ToastHelper.showAppToast("Out of memory ")
        return ""
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
    return content
}


fun getFileName(url: String?): String {
    return try {
        val filename: String = url?.let {
            if (it.isEmpty()) return ""
            val lastIndexof: Int = url.lastIndexOf("/") + 1
            val filename = url.substring(lastIndexof)
            if (filename.contentEquals(".")) {
                filename.substring(0, filename.indexOf("."))
            }
            filename
        } ?: ""
        filename
    } catch (e: Exception) {
        ""
    }
}

fun getBaseUrl(url: String): String? {
    var baseUrl = ""
    try {
        val split = url.split("&")
        if (split.isNotEmpty()) {
            baseUrl = split[0]
            baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1)

        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return baseUrl
}

/**
 * The stream id inside an M3U stream URL: its last path segment without the extension
 * (".../live/user/pass/1234.ts" gives "1234"), as the panel's EPG requests take it.
 */
fun getStreamId(url: String?): String {
    val fileName = getFileName(url)
    // Cuts at the first dot, so 'a.b.ts' gives 'a', and a name without a dot is returned
    // unchanged.
    val dot = fileName.indexOf(".")
    return if (dot >= 0) fileName.substring(0, dot) else fileName
}
