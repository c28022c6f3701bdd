@file:JvmName("AppUtilsKt")

package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import app.data.AccountInfoStore.INSTANCE as AccountInfoStore
import app.data.ParentalControlDb
import app.data.PrefsStore.INSTANCE as PrefsStore
import com.zenvizo.xtreamproiptv.utils.AppSettings.instance as AppSettings
import com.zenvizo.xtreamproiptv.utils.ToastHelper.INSTANCE as ToastUtil
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.activities.LoginActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.MediaAppInfo
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.MediaPackageInfo
import com.zenvizo.xtreamproiptv.utils.cache.EpisodeSeasonCache
import com.zenvizo.xtreamproiptv.utils.cache.LiveCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.MovieCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.StreamDataCache
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ─── Number Conversions ───────────────────────────────────────────────────────

/** Converts nullable Double to Float safely. Returns 0f on null. */
fun toFloatSafe(value: Double?): Float = try { value?.toFloat() ?: 0f } catch (e: Exception) { e.printStackTrace(); 0f }

/** Converts nullable Int to Float safely. Returns 0f on null. */
fun integerToFloat(value: Int?): Float = try { value?.toFloat() ?: 0f } catch (e: Exception) { e.printStackTrace(); 0f }

/** Converts nullable Long to Float safely. Returns 0f on null. */
fun longToFloat(value: Long?): Float = try { value?.toFloat() ?: 0f } catch (e: Exception) { e.printStackTrace(); 0f }

/** Converts Long to Int (truncates). */
fun longToInt(value: Long): Int = value.toInt()

/** Converts nullable Int to Long safely. Returns 0L on null. */
fun integerToLong(value: Int?): Long = try { value?.toLong() ?: 0L } catch (e: Exception) { e.printStackTrace(); 0L }

/** Parses a String to Int safely. Returns 0 on failure. */
fun parseIntSafe(value: String?): Int = try { value?.toInt() ?: 0 } catch (e: Exception) { e.printStackTrace(); 0 }

/** Parses a String to Float safely. Returns 0f on failure. */
fun parseFloatSafe(value: String?): Float = try { if (value.isNullOrEmpty()) 0f else value.toFloat() } catch (e: Exception) { e.printStackTrace(); 0f }

/** Parses a String to Long safely. Returns 0L on failure. */
fun parseLongSafe(value: String?): Long = try { if (value.isNullOrEmpty()) 0L else value.toLong() } catch (e: Exception) { e.printStackTrace(); 0L }

// ─── Column Count ─────────────────────────────────────────────────────────────

/** Returns the number of grid columns for the current screen size. */
fun getColumnCount(context: Context): Int {
    // Width in dp divided by 180 dp per column, e.g. 1080 px at density 3 gives 360 dp, so 2
    // columns. Narrow screens can give 0 or 1, since only an exception falls back to 4 or 3.
    return try {
        val dm = context.resources.displayMetrics
        (dm.widthPixels / dm.density / 180).toInt()
    } catch (e: Exception) {
        if (isTabletLayout(context)) 4 else 3
    }
}

// ─── Layout Queries ───────────────────────────────────────────────────────────

/** Returns true if the device is in landscape orientation. */
fun isLandscape(context: Context): Boolean =
    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/** Returns true if the screen layout size is "large". */
fun isTabletLayout(context: Context): Boolean =
    context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
        Configuration.SCREENLAYOUT_SIZE_LARGE

// ─── Theme Colors ─────────────────────────────────────────────────────────────

/** Returns the data of the theme attribute attr010d. */
fun getSecondaryTextColor(context: Context): Int {
    // resolveRefs is true, so a referenced color resource is followed to its final value. An
    // unresolved attribute leaves data at 0.
    val tv = TypedValue()
    context.theme.resolveAttribute(R.attr.attr010d, tv, true)
    return tv.data
}

/** Returns the data of the theme attribute attr0105. */
fun getThemeAccentColor(context: Context): Int {
    val tv = TypedValue()
    context.theme.resolveAttribute(R.attr.attr0105, tv, true)
    return tv.data
}

// ─── Keyboard ─────────────────────────────────────────────────────────────────

/** Hides the soft keyboard. */
fun hideKeyboard(context: Context, view: View?) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view?.windowToken, 0)
}

// ─── Empty Message ────────────────────────────────────────────────────────────

/** Returns the appropriate empty-state message for the given [type]. */
fun getEmptyMessage(context: Context, type: String): String = when (type) {
    "favourite"        -> context.getString(R.string.str01ea)
    "live_category"    -> context.getString(R.string.str01ec)
    "live"             -> context.getString(R.string.str01ed)
    "movie_category"   -> context.getString(R.string.str01ee)
    "movie"            -> context.getString(R.string.str01ef)
    "playlist"         -> context.getString(R.string.str01f0)
    "series_category"  -> context.getString(R.string.str01f3)
    "series"           -> context.getString(R.string.str01f4)
    else               -> ""
}

// ─── Toggle View ──────────────────────────────────────────────────────────────

/**
 * Updates a toggle label and icon based on [isEnabled].
 * A null [label] or [imageView] is skipped.
 */
fun updateToggleView(
    context: Context,
    label: TextView?,
    imageView: ImageView?,
    isEnabled: Boolean
) {
    // A null label or image view is skipped independently of the other.
    label?.text = context.getString(if (isEnabled) R.string.str0128 else R.string.str0285)
    imageView?.setImageResource(if (isEnabled) R.drawable.draw0156 else R.drawable.draw0157)
}

// ─── Duplicate Categories ─────────────────────────────────────────────────────

/**
 * Removes categories from [list] whose ids are among those the parental control DB returns for [type].
 */
fun removeDuplicateCategories(
    context: Context,
    list: ArrayList<CategoryModel>,
    type: String,
    isVod: Boolean
): ArrayList<CategoryModel> {
    // Ids listed by the parental control DB for this type are removed from the returned list.
    val blocked = ParentalControlDb(context).getCategories(type, isVod)
    // With nothing blocked, the same list instance is returned rather than a copy.
    if (blocked.isNullOrEmpty()) return list
    // Removal happens on a copy, so the caller's list is never changed and iterating it below
    // cannot fail with a concurrent modification.
    val filtered = ArrayList<CategoryModel>(list)
    for (blockedCategory in blocked) {
        for (category in list) {
            // Matching is by categoryId alone, so every entry sharing a blocked id is dropped.
            if (blockedCategory.categoryId == category.categoryId) {
                filtered.remove(category)
            }
        }
    }
    return filtered
}

// ─── Package Install Check ────────────────────────────────────────────────────

/** Returns true if a package with [packageName] is installed on the device. */
fun isPackageInstalled(packageName: String?, context: Context?): Boolean {
    // A null context always reports not installed.
    if (context == null) return false
    val pm = context.packageManager
    return try {
        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

// ─── Signature Check ──────────────────────────────────────────────────────────

/**
 * Returns true if the app's label and the decoded package value match the expected values.
 */
fun isAppAuthentic(): Boolean {
    val label = getAppLabel()
    val expectedName = decodeBase64(MediaAppInfo.myApp1())
    val expectedCode = decodeBase64(getConstantCode())
    // The label must equal the decoded name, one space, then the decoded code; any other label
    // fails before the package value is decoded.
    if (label != "$expectedName $expectedCode") return false
    val expectedPackage = decodeBase64(MediaPackageInfo.getmypack())
    // A decode failure gives an empty string, which fails this comparison.
    return "com.example.demoapp" == expectedPackage
}

// ─── Full Screen ──────────────────────────────────────────────────────────────

/**
 * Toggles immersive full-screen mode based on orientation.
 * Only applies to non-tablet devices.
 */
@Suppress("DEPRECATION")
fun setFullScreen(orientation: Int, activity: Activity) {
    // Tablet-sized layouts keep their window flags in both orientations.
    if (isTabletLayout(activity)) return
    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The next assignment replaces this value; only the immersive sticky and hide navigation
        // flags stay set.
        activity.window?.decorView?.systemUiVisibility = 8
        activity.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    } else {
        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Leaving landscape clears both the fullscreen window flag and every system UI flag.
        activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}

// ─── Login Redirect ───────────────────────────────────────────────────────────

/**
 * Resets the login state and navigates to [LoginActivity] with flags to clear the back stack.
 */
fun logoutToLogin(context: Context?) {
    // The stored state below is reset even when the context is null; only the navigation is
    // skipped then.
    val intent = Intent()
    AppSettings.setLimit(0)
    PrefsStore.setStatusChecked(false)
    PrefsStore.setUserLogin(false)
    // Clearing the task means back cannot return to the logged-in screens. NEW_TASK also lets a
    // non-Activity context start it.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_CLEAR_TASK or
            Intent.FLAG_ACTIVITY_NEW_TASK
    )
    if (context != null) context.startActivity(intent.setClass(context, LoginActivity::class.java))
}

// ─── Cache Setters ────────────────────────────────────────────────────────────

/**
 * Sets the sort setting for the given [type] to [value] and resets
 * associated in-memory caches so they reload on next access.
 */
fun updateCacheForType(type: String, value: String) {
    // Unknown types are ignored. Each content sort also drops the matching category cache so the
    // new order is used on the next load. Playlist sorts have no cache to drop.
    when (type) {
        "live"             -> { PrefsStore.setLiveSort(value); LiveCategoryCache.getInstance()?.categories = null }
        "live_category"    -> { PrefsStore.setLiveCatSort(value); LiveCategoryCache.getInstance()?.categories = null }
        "movie"            -> { PrefsStore.setVodSort(value); MovieCategoryCache.getInstance()?.categories = null }
        "movie_category"   -> { PrefsStore.setMovieCatSort(value); MovieCategoryCache.getInstance()?.categories = null }
        "series"           -> { PrefsStore.setSeriesSort(value); SeriesCategoryCache.getInstance()?.categories = null }
        "series_category"  -> { PrefsStore.setSeriesCatSort(value); SeriesCategoryCache.getInstance()?.categories = null }
        "playlist"         -> PrefsStore.setPlaylistSubCatSort(value)
        "playlist_category"-> PrefsStore.setPlaylistCatSort(value)
        "favourite"        -> PrefsStore.setFavSort(parseIntSafe(value))
    }
}

/** Resets all stored data statuses to "0". */
fun resetSettings() {
    PrefsStore.setMovieCatStatus("0")
    PrefsStore.setMovieDataStatus("0")
    PrefsStore.setSeriesCatStatus("0")
    PrefsStore.setSeriesDataStatus("0")
    PrefsStore.setBackdropDataStatus("0")
    PrefsStore.setLiveCatStatus("0")
    PrefsStore.setLiveDataStatus("0")
}

/** Resets all sort settings to "0" (default/reset). */
fun resetDefaultSettings() {
    PrefsStore.setLiveSort("0")
    PrefsStore.setVodSort("0")
    PrefsStore.setSeriesSort("0")
}

// ─── String Utilities ─────────────────────────────────────────────────────────

/** Converts an HTML string to a Spanned using the appropriate API for the SDK level. */
fun fromHtmlText(text: String): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(text, Typeface.BOLD)
    else
        @Suppress("DEPRECATION") Html.fromHtml(text)

/**
 * Removes every occurrence of a fixed text from [input] (plain text replace, not a regex).
 * Null or empty input gives "".
 */
fun stripSpecialChars(input: String?): String = try {
    // Plain text replacement, so the brackets and symbols must appear literally in the input to be
    // removed.
    if (input.isNullOrEmpty()) "" else input.replace("[^-+*.-$#@…]*", "")
} catch (e: Exception) {
    e.printStackTrace(); input ?: ""
}

/** Strips all non-alphanumeric characters from [name]. */
fun stripNonAlphanumeric(name: String): String = try {
    name.replace("[^A-Za-z0-9]".toRegex(), "")
} catch (e: Exception) {
    e.printStackTrace(); name
}

/**
 * Converts a string to a sort key where letters are mapped to their 1-based alphabetical
 * position (A=1,...Z=26 case-insensitive), digits/symbols are kept as-is.
 */
fun toSortKey(str: String): String {
    // Letters become their alphabet position, e.g. "Ab1" gives "121". "L" and "AB" both give "12",
    // so keys are not unique.
    var result = ""
    for (ch in str) {
        if (ch.isLetter()) {
            result += (ch - (if (ch.isUpperCase()) 'A' else 'a') + 1).toString()
        } else {
            result += ch
        }
    }
    // Every call writes a log line, which adds up when sorting long lists.
    Log.i("sorting key", result)
    return result
}

// ─── Base64 ───────────────────────────────────────────────────────────────────

/** Decodes a Base64-encoded string using UTF-8 charset. */
fun decodeBase642(text: String): String = try {
    // Malformed Base64 gives an empty string instead of throwing.
    String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8)
} catch (e: Exception) {
    e.printStackTrace(); ""
}

// ─── URL Utilities ────────────────────────────────────────────────────────────

/**
 * Normalizes [url] by ensuring it has an "http://" prefix when "http" is missing
 * and a trailing slash.
 */
fun normalizeUrl(url: String): String = when {
    url.contains("http") && !url.endsWith("/") -> "$url/"
    url.contains("http") && url.endsWith("/")  -> url
    !url.contains("http") && url.endsWith("/") -> "http://$url"
    else                                       -> "http://$url/"
}

/**
 * Returns the formatted expiry date string for the current account,
 * or the "unlimited" text if no expiry date is set.
 */
fun getExpiryDateText(context: Context?): String {
    val expDate = AccountInfoStore.getExpDate()
    return if (expDate == null || expDate.isEmpty()) {
        context?.getString(R.string.str0286) ?: AppActivity.context().getString(R.string.str0286)
    } else {
        formatEpochSecondsDate(expDate)
    }
}

/** The panel's epoch-seconds date (expiry, creation) as the account menu shows it. */
fun formatEpochSecondsDate(expDate: String): String {
    // The stored value is read as epoch seconds. A non-numeric value falls back to 1, one
    // second after the epoch.
    val expiryEpochSeconds = try { expDate.toInt() } catch (e: NumberFormatException) { 1 }
    // Locale.US keeps English month names whatever the device language.
    val formatter = SimpleDateFormat("MMMM d, yyyy", Locale.US)
    // Multiplying by 1000L widens to Long before the product, so seconds past the Int
    // millisecond range do not overflow.
    return formatter.format(Date(expiryEpochSeconds * 1000L))
}

/**
 * Returns the formatted current timestamp in "yyyyMMddHHmmss" format.
 */
fun getCurrentTimestamp(): String = try {
    // Local time in the default locale. Any exception gives an empty string.
    SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
} catch (e: Exception) {
    ""
}

// ─── App Identity ─────────────────────────────────────────────────────────────


/**
 * Returns the application label.
 * Used in [isAppAuthentic].
 */
private fun getAppLabel(): String {
    val pm = AppActivity.context().packageManager
    return AppActivity.context().applicationInfo.loadLabel(pm).toString()
}

/** Returns the Play Store URL for this application. */
fun getPlayStoreUrl(): String =
    "https://play.google.com/store/apps/details?id=com.example.tvapp&hl=en"

/** Decodes [getEncodedConstant] (Base64 → UTF-8). */
fun getDecodedConstant(): String = decodeBase64(getEncodedConstant())

/** Returns a fixed Base64-encoded string. */
fun getEncodedConstant(): String = "YXBwIG5hbyBlIG9yaWdpbmFsIGRvIFJvbm55eUFwcCBhcHBAcm9ubnl5LmNvbQ=="

/** Short constant code suffix used in [isAppAuthentic]. */
private fun getConstantCode(): String = "UDJQ"

/** Opens the Play Store listing for this app. */
fun openPlayStore(context: Context) {
    try {
        // Without an app to handle the link, the exception is caught and a toast is shown instead.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreUrl())))
    } catch (e: Exception) {
        e.printStackTrace()
        ToastUtil.showAppToast(context.getString(R.string.str00c9))
    }
}

// ─── Category Type Mapping ────────────────────────────────────────────────────

/**
 * Maps a content type to its category type.
 */
fun toCategoryType(type: String): String = when (type) {
    "live"     -> "live_category"
    "series"   -> "series_category"
    "playlist" -> "playlist_category"
    else       -> "movie_category"
}



// ─── Re-importing Orchestration ───────────────────────────────────────────────

/** Resets the data for [operation] and starts the matching import activity. */
fun startImportForOperation(context: Context?, operation: String) {
    try {
        // isNetworkAvailable already shows its own no-internet toast, so an offline device also
        // gets the second toast below.
        if (isNetworkAvailable()) {
            // Operation strings must match exactly, including the leading space on the live and
            // movie keys. Any other value clears every cache and status.
            when (operation) {
                " drop only live"  -> {
                    PrefsStore.setLiveCatStatus("0")
                    PrefsStore.setLiveDataStatus("0")
                    LiveCategoryCache.getInstance()?.categories = null
                }
                " drop only movie" -> {
                    PrefsStore.setMovieCatStatus("0")
                    PrefsStore.setMovieDataStatus("0")
                    PrefsStore.setBackdropDataStatus("0")
                    MovieCategoryCache.getInstance()?.categories = null
                    StreamDataCache.getInstance()?.streamData = null
                }
                "drop only series" -> {
                    PrefsStore.setSeriesCatStatus("0")
                    PrefsStore.setSeriesDataStatus("0")
                    // Series reuses the backdrop status and stream data cache that the movie
                    // branch also clears.
                    EpisodeSeasonCache.getInstance()?.episodeSeasons = null
                    SeriesCategoryCache.getInstance()?.categories = null
                    PrefsStore.setBackdropDataStatus("0")
                    StreamDataCache.getInstance()?.streamData = null
                }
                else               -> clearAllCaches2()
            }
            // The stored login type selects the M3U or the standard importer. Either way the
            // operation string is passed as the intent action.
            val intent: Intent = if (PrefsStore.getLoginType() == "xtream code m3u") {
                Intent(context, ImportM3uActivity::class.java)
            } else {
                Intent(context, ImportActivity::class.java)
            }
            intent.action = operation
            context?.startActivity(intent)
        } else {
            ToastUtil.showAppToast("Network error occurred! Please check your internet connection")
        }
    } catch (e: Exception) {
        // Exceptions here, including a failed activity start, are only printed, so the user sees
        // nothing.
        e.printStackTrace()
    }
}

/** Clears all cached data and resets all data statuses. */
fun clearAllCaches2() {
    PrefsStore.setMovieCatStatus("0")
    PrefsStore.setMovieDataStatus("0")
    PrefsStore.setSeriesCatStatus("0")
    PrefsStore.setSeriesDataStatus("0")
    PrefsStore.setBackdropDataStatus("0")
    PrefsStore.setLiveCatStatus("0")
    PrefsStore.setLiveDataStatus("0")
    StreamDataCache.getInstance()?.streamData = null
    EpisodeSeasonCache.getInstance()?.episodeSeasons = null
    LiveCategoryCache.getInstance()?.categories = null
    MovieCategoryCache.getInstance()?.categories = null
    SeriesCategoryCache.getInstance()?.categories = null
}

/** Clears all cached data (same as clearAllCaches2). */
fun clearAllCaches() {
    PrefsStore.setMovieCatStatus("0")
    PrefsStore.setMovieDataStatus("0")
    PrefsStore.setSeriesCatStatus("0")
    PrefsStore.setSeriesDataStatus("0")
    PrefsStore.setBackdropDataStatus("0")
    PrefsStore.setLiveCatStatus("0")
    PrefsStore.setLiveDataStatus("0")
    StreamDataCache.getInstance()?.streamData = null
    EpisodeSeasonCache.getInstance()?.episodeSeasons = null
    LiveCategoryCache.getInstance()?.categories = null
    MovieCategoryCache.getInstance()?.categories = null
    SeriesCategoryCache.getInstance()?.categories = null
}

// ─── Network ──────────────────────────────────────────────────────────────────

/**
 * Returns true if the device has an active internet connection.
 * Shows a no-internet toast if not connected.
 */
fun isNetworkAvailable(): Boolean {
    return try {
        val connectivityManager = AppActivity.context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as offline. A non-null one is taken as connected without
        // checking its state.
        val connected = connectivityManager.activeNetworkInfo != null
        if (!connected) ToastUtil.showNoInternetToast()
        connected
    } catch (e: Exception) {
        // If the connectivity service cannot be queried, the network is assumed available and no
        // toast is shown.
        true
    }
}

// ─── Time Offset ──────────────────────────────────────────────────────────────

/**
 * Parses the EPG time-shift string from settings
 * and returns the offset in milliseconds.
 */
fun getTimeOffsetFromSettings(): Long = parseTimeOffsetMillis(PrefsStore.getEpgTimeShift())

/**
 * Parses the hours after a "+" or "-" in [offset] and returns them in milliseconds.
 * Returns 0 for null, empty or unsigned input.
 */
fun parseTimeOffsetMillis(offset: String?): Long {
    var offsetMillis = 0L
    if (!offset.isNullOrEmpty()) {
        // "+" is checked first, and only the text after the first sign is parsed, e.g. "UTC+5"
        // gives 5 hours.
        val hours: Int = if (offset.contains("+")) {
            // Text after the sign that is not an integer throws NumberFormatException to the
            // caller. Nothing here catches it.
            offset.split("+").toTypedArray()[1].toInt()
        } else {
            // Input without a sign returns 0, even a bare number such as "3".
            if (!offset.contains("-")) return offsetMillis
            -offset.split("-").toTypedArray()[1].toInt()
        }
        // "+5" gives 5 * 3,600,000 = 18,000,000 ms and "-2" gives -7,200,000 ms. The product is
        // computed in Int before widening.
        offsetMillis = (hours * 60 * 60 * 1000).toLong()
    }
    return offsetMillis
}

// ─── Misc Utilities ───────────────────────────────────────────────────────────

fun decodeBase64(s2ConversionFrom: String): String = try {
    // Same decoding as decodeBase642. Callers comparing results must allow for the empty string
    // returned on bad input.
    String(Base64.decode(s2ConversionFrom, Base64.DEFAULT), StandardCharsets.UTF_8)
} catch (e: Exception) {
    e.printStackTrace(); ""
}

/**
 * Converts a stored hour offset string to an index.
 *
 * Mapping: "0"→12, "+1"→13 … "+12"→24, "-1"→11, "-2"→10 … "-12"→0; anything else gives 12.
 */
fun phoneOffsetToIndex(epgPhoneOffset: String?): Int = when (epgPhoneOffset) {
    "0"   -> 12
    "+1"  -> 13;  "+2"  -> 14;  "+3"  -> 15;  "+4"  -> 16;  "+5"  -> 17
    "+6"  -> 18;  "+7"  -> 19;  "+8"  -> 20;  "+9"  -> 21;  "+10" -> 22
    "+11" -> 23;  "+12" -> 24
    "-1"  -> 11;  "-2"  -> 10;  "-3"  -> 9;   "-4"  -> 8;   "-5"  -> 7
    "-6"  -> 6;   "-7"  -> 5;   "-8"  -> 4;   "-9"  -> 3;   "-10" -> 2
    "-11" -> 1;   "-12" -> 0
    else  -> 12
}
