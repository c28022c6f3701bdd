/*
 * Shows one movie, passed in the launching intent as a StreamDataModel, with its favourite state,
 * details fetched from a remote source, a rotating backdrop and a row of related streams read from
 * the local StreamDatabase. Each load runs through refreshMovie: it reads the favourite flag,
 * shows the progress bar, fills the related list at once, then requests details whose callback
 * ends in fillDetails or showNoDetails. A single onClick dispatches play, favourite toggle, detail
 * panel, trailer, playlist picker and download. A download passes through a confirm dialog, the
 * storage permission (request code 101, possibly by way of the app settings screen), a folder
 * choice and finally a DownloadManager request. The shared uiHandler schedules backdrop reloads
 * and is emptied and nulled in onDestroy so that no queued reload outlives the activity.
 */
package com.zenvizo.xtreamproiptv.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flaviofaria.kenburnsview.KenBurnsView
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.addToFavourites
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.clearCategoryCache
import com.zenvizo.xtreamproiptv.utils.isAppAuthentic
import com.zenvizo.xtreamproiptv.utils.parseFloatSafe
import com.zenvizo.xtreamproiptv.utils.setFullScreen
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.updateListState
import com.zenvizo.xtreamproiptv.utils.updateToggleView
import app.image.decode.ImageLoader
import app.image.decode.ImageCallback
import app.ui.adapter.StreamAdapter
import app.data.AccountInfoStore
import app.data.PrefsStore
import app.data.StreamDatabase
import app.core.common.callback.SuccessCallback as FavouriteListener
import app.iptv.core.callbacks.StreamCallback
import com.p2p.meuapp.R.id as ViewIds
import java.io.File
import java.util.ArrayList
import java.util.Random

/**
 * Implements View.OnClickListener itself, so every clickable view registered in setClickListeners
 * is routed through the one onClick method below.
 */
class MovieDetailActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Mirrors whether the ll_detail panel is shown; it starts false to match the GONE set in
     * onCreate, and onClick flips both together.
     */
    private var isDetailVisible: Boolean = false

    /**
     * Set from StreamDatabase in refreshMovie and from the favourite listeners; toggleFavourite
     * reads it to choose between adding and updating the "favourite" list.
     */
    private var isFavourite: Boolean = false
    /**
     * Set only by prepareDownloadDir to the "Downloads" subfolder it tries to create.
     */
    private var downloadDir: File? = null
    /**
     * The movie on display; replaced by showMovie, and its youtubeTrailer is overwritten once
     * details arrive so the trailer button uses the fetched value.
     */
    private var movieModel: StreamDataModel? = null
    /**
     * Destination folder for enqueueDownload, chosen by prepareDownloadDir; it stays at its
     * previous value if none of the candidate folders exists or can be created.
     */
    private var downloadPath = ""



    /**
     * Holds the backdrop URLs that loadBackdrop picks from at random; fillDetails replaces it with
     * the comma-split backdrop field.
     */
    private var genres: ArrayList<String> = arrayListOf()

    /**
     * Created in onCreate and nulled in onDestroy; backdrop callbacks read it each time and skip
     * rescheduling when it is null.
     */
    private var uiHandler: Handler? = null
    /**
     * Related streams for the current category with the current movie removed; the same list
     * instance is handed to the adapter.
     */
    private var relatedMovies: ArrayList<StreamDataModel>? = null
    /**
     * Passed to playback and to the related-streams query, so both use the same category.
     */
    private var categoryId: String? = null
    /**
     * Window flags are set before super.onCreate and the theme before setContentView, so both are
     * in place when the layout is inflated.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)

        setContentView(R.layout.activity_movie_detail)
        findViewById<RelativeLayout>(ViewIds.rl_shadow)?.background = ThemeUtils.getThemeDrawable(this)
        uiHandler = Handler()



        val action = intent.action
        val extras = intent.extras
        // Falls back to "movie" when the extra is absent; contentType is declared last in the
        // class but its initialiser runs at construction, so it already holds "" before this
        // assignment.
        contentType = extras?.getString("type")?: "movie"
        movieModel = intent.extras?.getParcelable("model")
        categoryId = intent.getStringExtra("category_id")
        // The intent's category is kept only when it equals "-3"; any other value, or none, is
        // replaced by the model's own categoryId.
        categoryId = if (categoryId == "-3") categoryId else movieModel?.categoryId
        // Runs after categoryId is settled, because loadRelatedMovies inside refreshMovie queries
        // by it.
        refreshMovie()

        // The detail panel starts hidden, matching isDetailVisible being false.
        findViewById<RelativeLayout>(ViewIds.ll_detail)?.visibility = View.GONE
        setClickListeners()
    }

    /**
     * Called from both favourite listeners so the flag follows the outcome reported back, not the
     * request.
     */
    fun setFavourite(favourite: Boolean) {
        isFavourite = favourite
    }

    /**
     * Swaps in a new movie and reloads the whole screen; a null model leaves the current one in
     * place.
     */
    fun showMovie(model: StreamDataModel?) {
        if (model != null) {
            movieModel = model
            refreshMovie()
        }
    }


    /**
     * Resets the screen for movieModel: favourite state and name at once, then the related list
     * (synchronous) and the details request (asynchronous, finished by its callback).
     */
    private fun refreshMovie() {

        // Focus goes to iv_play here, but loadRelatedMovies then requests focus on iv_back, so
        // iv_back ends up focused until onResume moves it to ll_play.
        findViewById<ImageView>(ViewIds.iv_play)?.isFocusable = true
        findViewById<ImageView>(ViewIds.iv_play)?.requestFocus()
        findViewById<ImageView>(ViewIds.iv_play)?.requestFocusFromTouch()

        findViewById<TextView>(ViewIds.tv_movie_name)?.text = movieModel?.name ?: ""
        val prefsHelper = StreamDatabase(this)
        // The saved "favourite" state decides both the heart icon and the label below.
        isFavourite = prefsHelper.isStreamSaved(movieModel, "favourite")
        findViewById<ImageView>(ViewIds.iv_favourite_heart)?.setImageResource(if (isFavourite) R.drawable.ic_favourite_filled else R.drawable.ic_favourite_outline)
        findViewById<TextView>(ViewIds.tv_favourite)?.text =
            if (!isFavourite) getString(R.string.add_to_favourite) else getString(R.string.remove_from_favourite)

        // The progress bar stays up and the detail block hidden until the details callback swaps
        // them.
        findViewById<ProgressBar>(ViewIds.progress)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.ll_inner_detail)?.visibility = View.GONE

        loadRelatedMovies()

        loadMovieInfo()
    }

    /**
     * Each time the activity returns to the foreground, focus is placed on the play row so that
     * key navigation starts there.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LinearLayout>(ViewIds.ll_play)?.isFocusable = true
        findViewById<LinearLayout>(ViewIds.ll_play)?.requestFocus()
        findViewById<LinearLayout>(ViewIds.ll_play)?.requestFocusFromTouch()
    }

    override fun onDestroy() {
        // Drops any pending loadBackdrop posts; nulling the field stops callbacks that fire later
        // from posting new ones.
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler = null
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Full-screen mode is reapplied for the current orientation after each configuration
        // change handled here.
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onBackPressed() {
        // Both flags are reset before the activity finishes.
        isDetailVisible = false
        isFavourite = false
        super.onBackPressed()
    }

    /**
     * Every view registered here must have a branch in onClick; the clicks on ivBackdrop and
     * ll_add_playlist are routed the same way.
     */
    private fun setClickListeners() {
        findViewById<RelativeLayout>(ViewIds.rl_movie_name)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_info)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_add_playlist)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_play)?.setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.rl_videolayout)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_download)?.setOnClickListener(this)
        findViewById<KenBurnsView>(ViewIds.ivBackdrop)?.setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_play)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_back)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_heart_favourite)?.setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.ll_heart_favourite -> {
                toggleFavourite()
            }

            // All three play targets share one path: nothing happens unless isAppAuthentic() and
            // PrefsStore report true, and then the movie is cast or played with the current
            // category and content type.
            R.id.iv_play, R.id.rl_videolayout, R.id.ll_play -> {
                movieModel?.let {
                    if (isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                        PlaybackUtils.castOrPlayStream(this, it, categoryId, contentType)
                    }
                }
            }

            R.id.iv_back -> onBackPressed()
            // Tapping the name or the info row toggles the detail panel, and the flag and the
            // visibility always change together.
            R.id.rl_movie_name, R.id.ll_info -> {
                if (!isDetailVisible) {
                    isDetailVisible = true
                    findViewById<RelativeLayout>(ViewIds.ll_detail)?.visibility = View.VISIBLE
                } else {
                    isDetailVisible = false
                    findViewById<RelativeLayout>(ViewIds.ll_detail)?.visibility = View.GONE
                }
            }
            R.id.ll_download -> showDownloadDialog()
            // Uses the trailer id that loadMovieInfo copied onto movieModel; before the details
            // have arrived, or when they have none, a toast is shown instead.
            R.id.ll_watch_tailler -> {
                val trailer = movieModel?.youtubeTrailer
                if (!trailer.isNullOrEmpty()) {
                    startActivity(
                        Intent(this, YouTubePlayerActivity::class.java)
                            .apply { putExtra("youtube_trailer", trailer) }
                    )
                } else {
                    ToastHelper.INSTANCE.showAppToast(getString(R.string.trailer_not_available))
                }
            }

            // The playlist row opens the playlist category picker through showTrailerOrInfo.
            R.id.ll_add_playlist -> showTrailerOrInfo()

        }


    }

    /**
     * Chooses between adding and updating the "favourite" list according to isFavourite; both
     * listeners store the reported result and redraw the heart and its label from it.
     */
    private fun toggleFavourite() {
        if (!isFavourite) {
            addToFavourites(
                this,
                movieModel,
                object : FavouriteListener {
                    override fun onResult(isAdded: Boolean) {
                        setFavourite(isAdded)
                        updateToggleView(
                            this@MovieDetailActivity,
                            findViewById<TextView>(ViewIds.tv_favourite),
                            findViewById<ImageView>(ViewIds.iv_favourite_heart),
                            isAdded
                        )
                    }
                }
            )
        } else {

            updateListState(
                this,
                movieModel,
                "favourite",
                object : FavouriteListener {
                    override fun onResult(isAdded: Boolean) {
                        setFavourite(isAdded)
                        updateToggleView(
                            this@MovieDetailActivity,
                            findViewById<TextView>(ViewIds.tv_favourite),
                            findViewById<ImageView>(ViewIds.iv_favourite_heart),
                            isAdded
                        )
                    }

                }
            )
        }
        // Runs as soon as the request has been made, without waiting for either listener to report
        // back.
        clearCategoryCache(movieModel?.streamType)
    }

    /**
     * Shows one random entry of genres and then reschedules itself: 8000 ms after a successful
     * load, at once after a failure, and synchronously when the picked entry is empty.
     */
    fun loadBackdrop() {
        try {
            if (genres.isNotEmpty()) {
                // With three URLs the index is 0, 1 or 2, so the same image may be picked twice in
                // a row.
                val index = Random().nextInt(genres.size)
                val bg = genres[index]

                if (bg.isNotEmpty()) {
                    ImageLoader.with(this).load(bg)
                        .into(
                            findViewById<KenBurnsView>(ViewIds.ivBackdrop),
                            object : ImageCallback {
                                override fun onLoaded() {
                                    findViewById<ProgressBar>(ViewIds.video_progrssbar)?.visibility = View.GONE
                                    val handler = uiHandler
                                    // Stops rotating once onDestroy has nulled uiHandler, because
                                    // the null handler skips the post.
                                    handler?.postDelayed({ loadBackdrop() }, 8000)
                                }

                                override fun onFailed() {
                                    findViewById<ProgressBar>(ViewIds.video_progrssbar)?.visibility = View.GONE
                                    val handler = uiHandler
                                    // A failed image posts a retry with no delay, so another
                                    // random entry is tried on the next loop pass.
                                    handler?.postDelayed({ loadBackdrop() }, 0)

                                }
                            }
                        )
                } else
                    loadBackdrop()

            }
        } catch (e: Exception) {
            // Any exception ends this round of rotation; it is only printed.
            e.printStackTrace()
        }
    }


    //region APP DETAILS
    private fun loadMovieInfo() {
        // Without a movie there is nothing to request, so the progress bar stays shown.
        val movie = movieModel ?: return
        // Requests the movie's details as type "movie"; the result comes back through this
        // StreamCallback, and only onStreamsLoaded and onError act on it.
        CatchUpRepository.instance.loadCatchUp(
            movie,
            CatchUpRepository.getApiService(),
            "movie",
            object : StreamCallback {

                override fun onError(error: String) {
                    showNoDetails()
                }

                // Category results are ignored on this screen.
                override fun onCategoriesLoaded(categories: java.util.ArrayList<CategoryModel>?, type: String) {}

                // Progress is hidden and the detail block shown before the list is checked, so an
                // empty result still goes on to showNoDetails.
                override fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, type: String) {
                    findViewById<ProgressBar>(ViewIds.progress)?.visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_inner_detail)?.visibility = View.VISIBLE
                    // Only the first returned item is used as the detail record.
                    if (!streams.isNullOrEmpty()) {
                        val info = streams[0]
                        // The trailer id is copied onto the displayed model so the trailer click
                        // handler can find it.
                        movieModel?.youtubeTrailer = info.youtubeTrailer
                        fillDetails(info)
                    } else
                        showNoDetails()
                }
            }
        )
    }

    /**
     * For each optional field, the value is written into its view when it is non-empty; otherwise
     * the whole row is hidden. The description and the backdrop are handled last.
     */
    private fun fillDetails(movieInfo: StreamDataModel) {

        movieInfo.takeIf { !it.director.isNullOrEmpty() }
            ?.let {
                findViewById<TextView>(ViewIds.tv_director)?.text = it.director
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_director)?.visibility = View.GONE }

        movieInfo.takeIf { !it.duration.isNullOrEmpty() }
            ?.let {
                findViewById<TextView>(ViewIds.tv_duration)?.text = it.duration
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_duration)?.visibility = View.GONE }

        movieInfo.takeIf { !it.rating.isNullOrEmpty() }
            ?.let {
                var rate = it.rating
                // A decimal comma is turned into a dot before parsing, so "7,4" becomes "7.4".
                if (rate!!.contains(","))
                    rate = rate.replace(",", "." )
                // The parsed value is halved before it reaches the bar: "7.4" gives 3.7.
                findViewById<RatingBar>(ViewIds.ratingBar)?.rating = parseFloatSafe(rate) / 2
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_rating)?.visibility = View.GONE }

        movieInfo.takeIf { !it.releaseDate.isNullOrEmpty() }
            ?.let {
                findViewById<TextView>(ViewIds.tv_release_date)?.text = it.releaseDate
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_release_date)?.visibility = View.GONE }

        movieInfo.takeIf { !it.genre.isNullOrEmpty() }
            ?.let {
                findViewById<TextView>(ViewIds.tv_genre)?.text = it.genre
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_genre)?.visibility = View.GONE }

        movieInfo.takeIf { !it.casts.isNullOrEmpty() }
            ?.let {
                findViewById<TextView>(ViewIds.tv_cast)?.text = it.casts
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_cast)?.visibility = View.GONE }

        // The trailer button is shown or hidden from the fetched data, and the row's weight sum is
        // set to 8 or 6 to match.
        movieInfo.takeIf { !it.youtubeTrailer.isNullOrEmpty() }
            ?.let {
                findViewById<LinearLayout>(ViewIds.ll_watch_tailler)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.ll_option_fav_pl_wt)?.weightSum = 8f
            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_watch_tailler)?.visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.ll_option_fav_pl_wt)?.weightSum = 6f}

        var desc: String? = movieInfo.description
        // a present description is replaced by the plot text when that is present too
        if (!desc.isNullOrEmpty()) {
            val plot = movieInfo.plot
            if (!plot.isNullOrEmpty())
                desc = plot
        }
        // An empty or missing text hides the description row; otherwise it is shown whole or
        // folded at 160 characters.
        desc?.takeIf { it.isNotEmpty() }
            ?.let { content ->
                findViewById<TextView>(ViewIds.tv_description)?.text = desc
                if (content.length > 160) {
                    // The folded text keeps the first 160 characters and adds "...", making 163
                    // characters before the link.
                    val desc = content.substring(0, 160) + "..."
                    // The link text "view more" is nine characters long, so it takes positions 163
                    // to 172 of the folded text.
                    val ss = SpannableString(desc + "view more")
                    val span: ClickableSpan = object : ClickableSpan() {
                        @SuppressLint("ResourceAsColor")
                        override fun onClick(widget: View) {
                            // The expanded text is the full content followed by "show less", with
                            // the link starting right at content.length.
                            val ss2 = SpannableString(content + "show less")
                            val span2: ClickableSpan = object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // "show less" restores the same folded ss, so the two links
                                    // switch the view back and forth.
                                    findViewById<TextView>(ViewIds.tv_description)?.text = ss
                                    // LinkMovementMethod must be set again each time, or the
                                    // ClickableSpan would not receive taps.
                                    findViewById<TextView>(ViewIds.tv_description)?.movementMethod = LinkMovementMethod.getInstance()

                                }
                            }
                            val col: Int
                            // On Lollipop and later the link colour is resolved from the theme
                            // attribute; below that the colour resource is read.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                val typedValue = TypedValue()
                                theme.resolveAttribute(R.attr.linkColor, typedValue, true)
                                col = typedValue.data

                            } else
                                col = ContextCompat.getColor(this@MovieDetailActivity, R.color.link_color)
                            // Both the click span and the colour span cover only the "show less"
                            // suffix, from content.length to the end.
                            ss2.setSpan(
                                span2,
                                content.length,
                                ss2.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ss2.setSpan(
                                ForegroundColorSpan(col),
                                content.length,
                                ss2.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )


                            findViewById<TextView>(ViewIds.tv_description)?.text = ss2
                            findViewById<TextView>(ViewIds.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                    // The colour for the folded link is resolved the same way as for the expanded
                    // one.
                    val col: Int
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val typedValue = TypedValue()
                        theme.resolveAttribute(R.attr.linkColor, typedValue, true)
                        col = typedValue.data

                    } else
                        col = ContextCompat.getColor(this@MovieDetailActivity, R.color.link_color)
                    // 163 to 172 is the nine-character "view more" that follows the 160 kept
                    // characters and "...".
                    ss.setSpan(span, 163, 172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(
                        ForegroundColorSpan(col), 163, 172,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // The folded text is installed with LinkMovementMethod, so "view more"
                    // responds to taps.
                    findViewById<TextView>(ViewIds.tv_description)?.text = ss
                    findViewById<TextView>(ViewIds.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
                } else
                    findViewById<TextView>(ViewIds.tv_description)?.text = content

            } ?: kotlin.run { findViewById<LinearLayout>(ViewIds.ll_description)?.visibility = View.GONE }


        // A non-empty backdrop field starts the random rotation; otherwise the single movie image
        // is shown, or the placeholder.
        val backdrop = movieInfo.backdropPath
        if (!backdrop.isNullOrEmpty()) {
            // The old list is cleared before it is replaced, so entries from a previous movie do
            // not remain.
            genres.clear()
            // The backdrop field is split on commas into the rotation list; an input of "a,b"
            // yields two entries and "a," yields "a" and an empty string.
            // Empty parts are left out: loadBackdrop retries at once on an empty entry.
            genres = ArrayList(listOf(*backdrop.split(",".toRegex()).filter { it.isNotEmpty() }.toTypedArray()))
            loadBackdrop()
        } else {
            // A single image does not rotate; a failed load falls back to the placeholder
            // drawable.
            val url = movieInfo.movieImage
            if (!url.isNullOrEmpty())
                ImageLoader.with(this).load(url)
                    .into(
                        findViewById<KenBurnsView>(ViewIds.ivBackdrop),
                        object : ImageCallback {
                            override fun onLoaded() {
                                findViewById<ProgressBar>(ViewIds.video_progrssbar)?.visibility = View.GONE
                            }

                            override fun onFailed() {
                                findViewById<ProgressBar>(ViewIds.video_progrssbar)?.visibility = View.GONE
                                findViewById<KenBurnsView>(ViewIds.ivBackdrop)?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@MovieDetailActivity,
                                        R.drawable.backdrop_placeholder
                                    )
                                )
                            }
                        }
                    )
            else
                findViewById<KenBurnsView>(ViewIds.ivBackdrop)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.backdrop_placeholder
                    )
                )

        }
        // Shows the detail block and hides progress once more, in case fillDetails was reached by
        // a path that had not done so.
        findViewById<LinearLayout>(ViewIds.ll_inner_detail)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(ViewIds.progress)?.visibility = View.GONE
    }

    //region RELATED MOVIES
    private fun loadRelatedMovies() {

        // Requests focus on iv_back, which overrides the earlier iv_play request in refreshMovie.
        findViewById<ImageView>(ViewIds.iv_back)?.isFocusable = true
        findViewById<ImageView>(ViewIds.iv_back)?.requestFocus()
        findViewById<ImageView>(ViewIds.iv_back)?.requestFocusFromTouch()
        findViewById<ProgressBar>(ViewIds.progress_relatedVideos)?.visibility = View.VISIBLE

        // Nested scrolling is turned off so the horizontal list does not take vertical scroll from
        // the enclosing layout.
        findViewById<RecyclerView>(ViewIds.recyclerView)?.setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(ViewIds.recyclerView)?.setHasFixedSize(false)

        // Read synchronously from the local StreamDatabase, by the same categoryId and contentType
        // that playback uses.
        relatedMovies = StreamDatabase(this)
            .getStreamsByCategory(
                categoryId,
                contentType,
                15,
                "movie"
            )

        // Removes the movie being shown from its own related list, matched by streamId; with no
        // match the list is unchanged.
        relatedMovies?.takeIf { it.isNotEmpty() }
            ?.find { it.streamId == movieModel!!.streamId }
            ?.let {
                relatedMovies?.remove(it)
            }

        // A list that is non-empty after that removal gets a horizontal adapter; a null or empty
        // one shows the "no related movies" text.
        relatedMovies?.takeIf { it.isNotEmpty() }
            ?.let {
                findViewById<ProgressBar>(ViewIds.progress_relatedVideos)?.visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_no_related_movies_found)?.visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView)?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
                findViewById<TextView>(ViewIds.tv_related_movies)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.VISIBLE
                // The adapter gets MovieSelectionListener, whose callbacks do nothing, so taps on
                // related items have no effect here.
                val adapter = StreamAdapter(
                    it,
                    this,
                    contentType,
                    categoryId,
                    MovieSelectionListener()
                )
                findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = adapter
            } ?: kotlin.run {

                // With nothing to show, the whole related section is hidden as well as the list.
                findViewById<RelativeLayout>(ViewIds.ll_relatedVideos)?.visibility = View.GONE
                findViewById<TextView>(ViewIds.tv_related_movies)?.visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.GONE
                findViewById<TextView>(ViewIds.tv_no_related_movies_found)?.visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.progress_relatedVideos)?.visibility = View.GONE
            }


    }

    /**
     * Used when the details request fails or returns no items: shows the "no details" text and
     * hides both the detail block and progress.
     */
    fun showNoDetails() {
        findViewById<TextView>(ViewIds.tv_no_Detail_found)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.ll_inner_detail)?.visibility = View.GONE
        findViewById<ProgressBar>(ViewIds.progress)?.visibility = View.GONE
    }

    //region DOWNLOAD
    fun requestStoragePermission() {
        // Below API 23 the permission is granted at install, so the flow goes straight to
        // prepareDownloadDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 101 is matched in onRequestPermissionsResult and in onActivityResult.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                ),
                101
            )
        } else
            prepareDownloadDir()
    }


    /**
     * Chooses downloadPath in order of preference: the named folder's "Downloads" subfolder, then
     * the named folder, then the public Downloads folder. After that it always calls
     * enqueueDownload.
     */
    private fun prepareDownloadDir() {
        val dir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absoluteFile
        // The public Downloads folder is taken only when it exists, and the later steps overwrite
        // it.
        if (dir.exists())
            downloadPath = dir.absolutePath
        // The named folder is used when it exists or can be created; mkdirs is tried only if
        // exists() is false.
        var pDir: File? = File(Environment.getExternalStorageDirectory(), "Nimbus Media")
        if (pDir?.exists() == true || pDir?.mkdirs() == true) {
            downloadPath = pDir.absolutePath
            // The subfolder becomes downloadPath only when it exists already or mkdirs succeeds;
            // otherwise the parent folder stays.
            pDir = File(
                Environment.getExternalStorageDirectory().toString() + "/" + "Nimbus Media",
                "Downloads"
            )
            downloadDir = pDir
            if (!downloadDir!!.exists()) {
                if (downloadDir!!.mkdirs())
                    downloadPath = downloadDir!!.absolutePath

            } else
                downloadPath = downloadDir!!.absolutePath
        }
        // Runs even when no folder could be prepared, using whatever downloadPath holds.
        enqueueDownload()
    }

    private fun enqueueDownload() {
        // The download URL is built from the same model that playback uses.
        val downloadUrl =
            PlaybackUtils.buildStreamUrl(movieModel)

        try {
            // Any failure below, from building the request to enqueueing it, ends in the error
            // toast.
            val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The system shows a notification while the download runs and keeps it after it
            // completes.
            val request =
                DownloadManager.Request(Uri.parse(downloadUrl)).apply { setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) }
            val path = downloadPath
            // For a name of " Film " and an extension "mp4", the trim gives "Film.mp4".
            movieModel!!.let {
                // The file name is the movie name plus its container extension.
                val mDownloadName = (it.name ?: "").trim { c -> c <= ' ' } + "." + it.containerExtension
                // path is already an absolute folder (under external storage), so the file goes there.
                request.setDestinationUri(Uri.fromFile(File(path, mDownloadName)))
                // The download is handed to the system DownloadManager here; this activity does
                // not track it after that.
                dm.enqueue(request)
            }
        } catch (e: Exception) {
            // Covers any exception from the download request and from building the file name.
            Toast.makeText(this, "Error : Sorry we can't Download this video", Toast.LENGTH_SHORT)
                .show()
        }

    }

    /**
     * The confirm dialog starts the download flow: "yes" leads to the permission check, and "No"
     * only closes it.
     */
    private fun showDownloadDialog() {
        AlertDialog.Builder(
            this,
            R.style.AlertDialogStyle
        )
            .setCancelable(true)
            .setTitle("Download")
            .setMessage("Do you want to download ${movieModel?.name ?: ""}  movie")
            .setNegativeButton("No") { dialogInterface, b -> dialogInterface.dismiss() }
            .setPositiveButton("yes") { dialogInterface, b ->
                requestStoragePermission()
                // The dialog is dismissed after the permission request has been started.
                dialogInterface.dismiss()
            }.show()
    }

    /**
     * Returning from the settings screen opened with code 101 runs the permission check again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101)
            requestStoragePermission()
    }

    /**
     * Code 101 is handled only: granted leads to prepareDownloadDir. On API 23+, a denial where
     * shouldShowRequestPermissionRationale returns false shows a dialog that can open this app's
     * settings page.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == 101) {
            // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first
            // permission requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                prepareDownloadDir()
            else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    // When no rationale is to be shown, the system dialog would not appear again,
                    // so the user is sent to settings instead.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        AlertDialog.Builder(this)
                            .setCancelable(true)
                            .setTitle("Download")
                            .setMessage("Do you want to download ${movieModel?.name ?: ""}  movie")
                            .setNegativeButton("cancel") { dialogInterface, b ->
                                dialogInterface.dismiss()
                            }
                            .setPositiveButton("Grant") { dialog, which ->
                                try {
                                    //Open the specific App Info page:
                                    val intent =
                                        Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                    // The "package" URI scheme selects this app's own details
                                    // page.
                                    intent.data = Uri.fromParts("package", packageName, null)
                                    // Started with code 101, so onActivityResult runs
                                    // requestStoragePermission again on return.
                                    startActivityForResult(intent, 101)
                                    Toast.makeText(
                                        this,
                                        getString(R.string.grant_storage_permission),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } catch (e: Exception) {
                                }

                                dialog.dismiss()
                            }.show()
                    }
        }
    }

    /**
     * Opens the playlist category picker for the current movie; nothing happens when movieModel is
     * null.
     */
    private fun showTrailerOrInfo() {
        movieModel?.let {
            PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(  this,it, RelatedMoviesCallback())
        }
    }


    /**
     * SELECTED MOVIE LISTENER
     */
    inner class MovieSelectionListener : StreamAdapter.StreamCallback {
        /**
         * All three adapter callbacks have empty bodies, so selection, completion and state
         * changes have no effect on this screen.
         */
        override fun onStreamSelected(model: StreamDataModel) {

        }

        override fun onDone() {

        }

        override fun onStateChanged(position: Int) {

        }
    }

    /**
     * Passed to the playlist picker; its onPlaylistChanged has an empty body, so a playlist change
     * does not refresh this screen.
     */
    private class RelatedMoviesCallback internal constructor() :app.iptv.core.listeners.PlaylistChangeListener{
        override fun onPlaylistChanged() {
        }
    }

    //endregion

    private var contentType = ""

}
