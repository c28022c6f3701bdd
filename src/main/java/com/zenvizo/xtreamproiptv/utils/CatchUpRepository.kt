package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.common.core.callbacks.LoginCallback
import app.data.AccountInfoStore
import app.data.MultiUserDb
import app.data.PrefsStore
import app.iptv.core.callbacks.EpgCallback
import app.iptv.core.callbacks.StreamCallback
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.iptv.app.listener.ResponseCallback
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import com.zenvizo.xtreamproiptv.models.CatchUpResponse
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpgResponse
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import iptv.app.main.listeners.CatchUpCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The panel API layer the screens call: logs in (keeping the account in AccountInfoStore and
 * PrefsStore), and fetches categories, streams, VOD and series details, the XMLTV guide and a
 * channel's short EPG from player_api.php / xmltv.php. Every answer reaches the caller's callback
 * on the main thread.
 */
object CatchUpRepository {

    /** The same repository, for callers that reach it as `instance`. */
    @JvmField
    val instance: CatchUpRepository = this

    /**
     * Written both as the login type and into the saved profile's authToken, so a profile read
     * back carries the same value.
     */
    private const val LOGIN_TYPE_API = "xtream code api"

    /**
     * Every answer is posted through this handler, so callbacks always run on the main thread,
     * whatever thread the call completes on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /** The panel API at [baseUrl] (a trailing "/" is added when missing). */
    @JvmStatic
    fun apiFor(baseUrl: String?): PlayerApi {
        var url = baseUrl ?: ""
        // Retrofit needs a base URL ending in "/" for the relative endpoints to resolve under it,
        // e.g. ".../panel" becomes ".../panel/".
        if (!url.endsWith("/")) url += "/"
        return RetrofitClient.instance.getRetrofit(url).create(PlayerApi::class.java)
    }

    /** The panel API of the logged-in account. */
    @JvmStatic
    fun getApiService(): PlayerApi = apiFor(AccountInfoStore.INSTANCE.url)

    /**
     * Logs in to the panel at [url]. A refused login, a disabled or expired account, or a network
     * failure answers [LoginCallback.onError] with the message to show. On success a single-user
     * login becomes the current account (saved as a profile too, as the M3U login does); a
     * multi-user login only checks the account, the caller saves the profile.
     */
    fun login(
        context: Context, username: String, password: String, name: String, url: String,
        isMultiUser: Boolean, callback: LoginCallback
    ) {
        // Building the call can throw, for instance on a malformed URL; that is reported as a
        // failed login rather than thrown to the caller.
        val call = try {
            apiFor(url).getUserAuth(username, password)
        } catch (e: Exception) {
            callback.onError(context.getString(R.string.login_failed))
            return
        }
        enqueue(call, { body ->
            val refusal = checkAccount(context, body)
            if (refusal != null) {
                callback.onError(refusal)
            } else {
                if (!isMultiUser) {
                    // The body is non-null here, because checkAccount refuses a null body or one
                    // without userInfo.
                    saveAccount(context, body!!, username, password, name, url)
                }
                callback.onSuccess()
            }
        }, { message -> callback.onError(message ?: context.getString(R.string.login_failed)) })
    }

    /**
     * Logs in with a saved profile (name, account user in serverUrl, password, panel URL in
     * deviceId) and, on success, opens the import of its lists; a failure is shown as a toast.
     */
    fun loginUser(activity: Activity, model: MultiUserDBModel, isMultiUser: Boolean) {
        LoadingDialogHelper.showLoadingDialog(activity)
        // Profiles keep the account user in serverUrl, the display name in username and the panel
        // URL in deviceId (see saveAccount), so the fields are passed crosswise.
        login(
            activity, model.serverUrl ?: "", model.password ?: "", model.username ?: "",
            model.deviceId ?: "", isMultiUser, object : LoginCallback {
                override fun onSuccess() {
                    LoadingDialogHelper.dismissLoadingDialog()
                    PrefsStore.INSTANCE.setUserLogin(true)
                    val intent = Intent(activity, ImportActivity::class.java)
                    // Clearing the task drops the login screens from the back stack, so Back from
                    // the import does not come back here.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.finish()
                }

                override fun onError(message: String?) {
                    LoadingDialogHelper.dismissLoadingDialog()
                    ToastHelper.INSTANCE.showToast(activity, message)
                }
            })
    }

    /** get_vod_categories / get_series_categories / get_live_categories. */
    fun fetchCategories(baseUrl: String?, callback: StreamCallback, action: String) {
        val account = AccountInfoStore.INSTANCE
        val call = try {
            apiFor(baseUrl).getCategories(account.username, account.password, action)
        } catch (e: Exception) {
            callback.onError(action)
            return
        }
        // Every failure reports the action, so a callback shared by several requests can tell
        // which one failed.
        enqueue(call, { list -> callback.onCategoriesLoaded(list, action) }, { callback.onError(action) })
    }

    /** get_vod_streams / get_live_streams. */
    fun fetchStreams(baseUrl: String?, callback: StreamCallback, action: String) {
        val account = AccountInfoStore.INSTANCE
        val call = try {
            apiFor(baseUrl).getStreamList(account.username, account.password, action)
        } catch (e: Exception) {
            callback.onError(action)
            return
        }
        enqueue(call, { list -> callback.onStreamsLoaded(list, action) }, { callback.onError(action) })
    }

    /** get_series: the series rows come as stream rows. */
    fun fetchSeries(baseUrl: String?, callback: StreamCallback, action: String) =
        fetchStreams(baseUrl, callback, action)

    /** get_vod_info for [movie] on the panel at [baseUrl]; answers a one-row list. */
    fun fetchVodInfo(movie: StreamDataModel, baseUrl: String?, action: String, callback: StreamCallback) {
        val api = try {
            apiFor(baseUrl)
        } catch (e: Exception) {
            callback.onError(action)
            return
        }
        loadCatchUp(movie, api, action, callback)
    }

    /**
     * Movie details (get_vod_info) of [movie] through [api]: the "info" block over the movie's
     * own row, answered as a one-row list under [type]; an empty answer is an error.
     */
    fun loadCatchUp(movie: StreamDataModel, api: PlayerApi, type: String, callback: StreamCallback) {
        val account = AccountInfoStore.INSTANCE
        val call = try {
            // The action sent is always get_vod_info; [type] is only handed back to the callback.
            api.getVodDetails(account.username, account.password, "get_vod_info", movie.streamId)
        } catch (e: Exception) {
            callback.onError(type)
            return
        }
        enqueue(call, { body ->
            val info = body?.get("info")
            // A missing, non-object or empty "info" block is an error, so the callback never gets
            // a row without details.
            if (info == null || !info.isJsonObject || info.asJsonObject.size() == 0) {
                callback.onError(type)
            } else {
                callback.onStreamsLoaded(arrayListOf(mergeVodInfo(movie, info.asJsonObject)), type)
            }
        }, { callback.onError(type) })
    }

    /**
     * The episodes of series [seriesId] (get_series_info), as [username] with the account's
     * password; each episode carries [backdropPath] as its tag.
     */
    fun fetchEpisodes(seriesId: String, username: String?, backdropPath: String?, callback: ResponseCallback) {
        val account = AccountInfoStore.INSTANCE
        val call = try {
            // [username] replaces only the account user; the password is always the logged-in
            // account's.
            getApiService().getSeriesDetails(username ?: account.username, account.password, "get_series_info", seriesId)
        } catch (e: Exception) {
            callback.onError(e.message)
            return
        }
        enqueue(call, { body ->
            val episodes = parseEpisodes(body, backdropPath)
            // No episodes, a null body included, answers onError(null) rather than an empty list.
            if (episodes.isEmpty()) callback.onError(null) else callback.onSuccess(episodes)
        }, { message -> callback.onError(message) })
    }

    /** The whole XMLTV guide of the logged-in account (xmltv.php). */
    fun fetchEpg(callback: EpgCallback) {
        val account = AccountInfoStore.INSTANCE
        val call = try {
            getApiService().getXmlTvEpg(account.username, account.password)
        } catch (e: Exception) {
            callback.onEpgError(e.message)
            return
        }
        enqueue(call, { body -> callback.onEpgLoaded(body) }, { message -> callback.onEpgError(message) })
    }

    /**
     * The programmes of channel [streamId] on the panel at [baseUrl]: the next ones
     * (get_short_epg) or, with [fullTable], the whole archive table (get_simple_data_table).
     */
    fun fetchCatchUp(baseUrl: String, streamId: String, fullTable: Boolean, callback: CatchUpCallback) {
        val account = AccountInfoStore.INSTANCE
        val action = if (fullTable) "get_simple_data_table" else "get_short_epg"
        val call = try {
            apiFor(baseUrl).getStreamInfo(account.username, account.password, action, streamId)
        } catch (e: Exception) {
            callback.onFailed()
            return
        }
        enqueue(call, { body: CatchUpResponse? ->
            if (body == null) callback.onFailed() else callback.onSuccess(body)
        }, { callback.onFailed() })
    }

    /** Why the panel's login answer does not let the user in, or null when it does. */
    private fun checkAccount(context: Context, body: UserAuthModelClass?): String? {
        val user = body?.userInfo
        // A null body, a missing userInfo and auth "0" are all refused as a failed login.
        if (user == null || user.auth == "0") {
            return context.getString(R.string.login_failed)
        }
        val status = user.status
        // A missing status passes; any status other than Active, compared without case, refuses
        // and shows that status.
        if (status != null && !status.equals("Active", ignoreCase = true)) {
            return context.getString(R.string.account_status_message, status)
        }
        val expiry = user.expDate?.toLongOrNull()
        // expDate is in seconds, so it is scaled to milliseconds before the comparison (1000 s ->
        // 1000000 ms). A missing or non-numeric value means no expiry.
        if (expiry != null && expiry * 1000L < System.currentTimeMillis()) {
            return context.getString(R.string.account_expired)
        }
        return null
    }

    /** Makes the account current: the store the screens read, the login type and the profile id. */
    private fun saveAccount(
        context: Context, body: UserAuthModelClass, username: String, password: String, name: String, url: String
    ) {
        val user = body.userInfo!!
        val account = AccountInfoStore.INSTANCE
        // Clearing first means no field of an earlier account survives where this login sets none.
        account.clear()
        account.setUsername(username)
        account.setPassword(password)
        account.setUrl(url)
        account.setName(name)
        account.setExpDate(user.expDate)
        account.setStatus(user.status)
        account.setActiveConnection(user.activeCons)
        account.setTrail(user.isTrial)
        account.setMaxConnection(user.maxConnections)
        account.setCreatedAt(user.createdAt)
        PrefsStore.INSTANCE.setLoginType(LOGIN_TYPE_API)
        // Same crosswise layout that loginUser reads back: display name in username, account user
        // in serverUrl, panel URL in deviceId.
        val profile = MultiUserDBModel().apply {
            this.username = name
            serverUrl = username
            this.password = password
            deviceId = url
            authToken = LOGIN_TYPE_API
        }
        val db = MultiUserDb(context)
        // Inserting only when absent keeps repeated logins from adding duplicate profiles; the id
        // is looked up in either case.
        if (!db.userExists(profile)) db.insertUser(profile)
        PrefsStore.INSTANCE.setUserId(db.findUserId(profile))
    }

    /** The movie row with the details of get_vod_info's "info" block laid over it. */
    private fun mergeVodInfo(movie: StreamDataModel, info: JsonObject): StreamDataModel {
        // Name, icon and cover prefer the info block and fall back to the list row; every other
        // field copied below always comes from the list row.
        val details = gson.fromJson(info, StreamDataModel::class.java)
        details.num = movie.num
        details.name = details.name ?: movie.name
        details.streamType = movie.streamType
        details.streamId = movie.streamId
        details.streamIcon = details.streamIcon ?: movie.streamIcon
        details.added = movie.added
        details.categoryId = movie.categoryId
        details.categoryName = movie.categoryName
        details.containerExtension = movie.containerExtension
        // Order of preference: info's cover, then the row's cover, then info's movieImage.
        details.cover = details.cover ?: movie.cover ?: details.movieImage
        details.lastModified = movie.lastModified
        details.epgChannelId = movie.epgChannelId
        details.tvArchive = movie.tvArchive
        return details
    }

    /** The "episodes" object of get_series_info: season number -> episode list, in season order. */
    private fun parseEpisodes(body: JsonObject?, backdropPath: String?): ArrayList<EpisodeSeasonModel> {
        val result = ArrayList<EpisodeSeasonModel>()
        val seasons = body?.get("episodes") ?: return result
        val lists = ArrayList<JsonElement>()
        when {
            // Season keys sort by number ("2" before "10"); a non-numeric key sorts last.
            seasons.isJsonObject -> seasons.asJsonObject.entrySet()
                .sortedBy { it.key.toIntOrNull() ?: Int.MAX_VALUE }.forEach { lists.add(it.value) }
            // An array of season lists keeps the order it was sent in.
            seasons.isJsonArray -> seasons.asJsonArray.forEach { lists.add(it) }
        }
        for (list in lists) {
            if (!list.isJsonArray) continue
            for (item in list.asJsonArray) {
                if (!item.isJsonObject) continue
                val merged = JsonObject()
                val episode = item.asJsonObject
                // Episode fields are copied first, so on a clash the episode's own value beats the
                // one in its info block.
                for ((key, value) in episode.entrySet()) {
                    if (key != "info") merged.add(key, value)
                }
                val info = episode.get("info")
                if (info != null && info.isJsonObject) {
                    for ((key, value) in info.asJsonObject.entrySet()) {
                        // Only plain values are taken from info; nested objects and arrays are
                        // left out.
                        if (!merged.has(key) && !value.isJsonObject && !value.isJsonArray) merged.add(key, value)
                    }
                }
                val model = gson.fromJson(merged, EpisodeSeasonModel::class.java)
                model.tag = backdropPath
                result.add(model)
            }
        }
        return result
    }

    /** Runs [call] and hands its body (or the failure's message) over on the main thread. */
    private fun <T> enqueue(call: Call<T>?, onBody: (T?) -> Unit, onFailure: (String?) -> Unit) {
        // A null call still answers through onFailure(null) on the main thread, so the caller is
        // never left waiting.
        if (call == null) {
            mainHandler.post { onFailure(null) }
            return
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                mainHandler.post {
                    // A non-2xx answer goes to onFailure with the HTTP reason phrase, which may be
                    // empty.
                    if (response.isSuccessful) onBody(body) else onFailure(response.message())
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                mainHandler.post { onFailure(t.message) }
            }
        })
    }
}
