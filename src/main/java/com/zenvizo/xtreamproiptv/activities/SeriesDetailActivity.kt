/*
 * Shows one series' detail screen: a backdrop image pager, metadata rows, the favourite toggle and
 * a season-filtered episode list. onCreate reads the intent. In "recent_watch_series" mode it
 * builds a StreamDataModel from the passed episode's fields and skips the episode list, going
 * straight to playback. populateUi binds the views, then takes episodes from EpisodeSeasonCache
 * when AppSettings says they belong to this series, or else fetches them through
 * CatchUpRepository. Loaded episodes flow through showEpisodes, then selectSeason, then
 * setupEpisodeList. episodeList holds the selected season's episodes and is what the play buttons
 * start.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.LoadingDialogHelper
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.CubePageTransformer
import com.zenvizo.xtreamproiptv.utils.cache.EpisodeSeasonCache
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.addToFavourites
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.clearCategoryCache
import com.zenvizo.xtreamproiptv.utils.isAppAuthentic
import com.zenvizo.xtreamproiptv.utils.isTabletLayout
import com.zenvizo.xtreamproiptv.utils.parseFloatSafe
import com.zenvizo.xtreamproiptv.utils.parseIntSafe
import com.zenvizo.xtreamproiptv.utils.setFullScreen
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.updateListState
import com.zenvizo.xtreamproiptv.utils.updateToggleView

import androidx.core.view.ViewCompat

import app.core.common.callback.SuccessCallback as FavouriteListener
import app.iptv.core.listeners.PlaylistChangeListener
import com.iptv.app.listener.ResponseCallback

import app.data.AccountInfoStore
import app.data.PrefsStore
import app.data.StreamDatabase
import app.ui.adapter.SeasonEpisodeAdapter
import app.ui.adapter.ImagePagerAdapter

import kotlinx.android.synthetic.main.activity_series_detail.*
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter

/**
 * One onClick, dispatching on view id, serves every clickable view registered in
 * setupClickListeners.
 */
class SeriesDetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Stays null when the series has no backdropPath, because setupBackdropPager returns before
     * creating it.
     */
    private var pagerAdapter: ImagePagerAdapter? = null

    /**
     * Comma-split pieces of backdropPath, one pager page each; for example "a.jpg,b.jpg" gives two
     * pages. It is also handed to SeasonEpisodeAdapter, so it is null there for a series without
     * backdrops.
     */
    private var backdropPaths: ArrayList<String>? = null

    /**
     * Mirrors whether the stream is in the "favourite" list. It is set in populateUi and by the
     * heart callbacks, and decides whether a heart tap adds the stream or updates its list state.
     */
    private var favourite: Boolean = false

    /**
     * "Season N" labels in ascending season order. The season picker dialog is offered only when
     * there is more than one.
     */
    private var seasonTitles: ArrayList<String>? = null

    /**
     * Only the selected season's episodes, cleared and refilled in place by selectSeason. It stays
     * empty until a season is selected, so the play buttons do nothing before episodes load.
     */
    private var episodeList: ArrayList<EpisodeSeasonModel> = ArrayList()

    /**
     * Comes from the "model" extra in series mode, or is assembled in onCreate in recent-watch
     * mode.
     */
    private var streamData: StreamDataModel? = null

    /**
     * The full episode list across all seasons, read from EpisodeSeasonCache each time a season is
     * selected.
     */
    private var seasonEpisodes: ArrayList<EpisodeSeasonModel>? = null

    /**
     * Set only in recent-watch mode. Without it, startEpisodePlayback returns without playing.
     */
    private var episodeModel: EpisodeSeasonModel? = null
    /**
     * The "type" extra, defaulting to "series". The value "recent_watch_series" switches the
     * screen to fetch-and-play behaviour.
     */
    private var sourceType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag goes on before super.onCreate, and the theme is applied before
        // setContentView, so the inflated layout resolves the themed attributes used later, such
        // as descriptionLinkColor.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_series_detail)
        val intent = intent
        val action = intent.action
        sourceType = intent.extras?.getString("type") ?: "series"
        // The same "model" key is read as an EpisodeSeasonModel in recent-watch mode and as a
        // StreamDataModel otherwise.
        episodeModel = if (sourceType == "recent_watch_series") {
            intent.extras?.getParcelable("model")
        } else {
            null
        }
        streamData = if (sourceType == "recent_watch_series") {
            StreamDataModel()
        } else {
            intent.extras?.getParcelable("model")
        }
        if (sourceType == "recent_watch_series") {
            // The episode's added, tag and name fields are copied into name, backdropPath and
            // seriesId. This lets populateUi and fetchSeriesInfo work from streamData alone in
            // both modes.
            streamData?.name = episodeModel?.added
            streamData?.backdropPath = episodeModel?.tag
            streamData?.seriesId = episodeModel?.name
        }
        ll_play?.requestFocus()
        ll_play?.requestFocusFromTouch()
        populateUi()
        setupClickListeners()

        // Whenever the back button gains focus, the detail scroll view jumps back to the top.
        iv_back?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    scrollView?.scrollY = 0
                }
            }
        }
    }

    private fun populateUi() {
        // Backdrop and metadata are bound first, then the favourite state from StreamDatabase, and
        // last the episode source is chosen.
        setupBackdropPager()
        bindMetadata()

        ll_play?.requestFocus()
        ll_play?.requestFocusFromTouch()

        tv_series_name?.text = streamData?.name ?: ""
        val isSaved = StreamDatabase(this).isStreamSaved(streamData, "favourite")
        if (isSaved) {
            favourite = true
            iv_favourite_heart?.setImageResource(R.drawable.ic_favourite_selected)
        } else {
            favourite = false
            iv_favourite_heart?.setImageResource(R.drawable.ic_favourite_unselected)
        }
        // Reuse the cached episodes when they belong to this series
        if (AppSettings.instance.searchText == (streamData?.seriesId ?: 0)) {
            // The cache is reused only when searchText matches this series' id, the flag is set
            // and the cached list is non-empty. In recent-watch mode a hit starts playback at once
            // instead of showing episodes. Any miss falls through to fetchSeriesInfo.
            if (AppSettings.instance.isFlagFive) {
                if (!EpisodeSeasonCache.getInstance()?.episodeSeasons.isNullOrEmpty()) {
                    if (sourceType == "recent_watch_series") {
                        startEpisodePlayback(EpisodeSeasonCache.getInstance()?.episodeSeasons!!)
                    } else {
                        include_progress_bar?.visibility = View.GONE
                        showEpisodes(EpisodeSeasonCache.getInstance()?.episodeSeasons)
                        ll_play?.requestFocus()
                        ll_play?.requestFocusFromTouch()
                    }
                    // Skips the network fetch below.
                    return
                }
            }
        }
        fetchSeriesInfo()
    }

    private fun startEpisodePlayback(list: ArrayList<EpisodeSeasonModel>?) {
        // Plays only when isAppAuthentic() and PrefsStore is active. The list may be null (from
        // onError) and is passed on unchanged with the selected episode.
        if (isAppAuthentic() && PrefsStore.INSTANCE.isActive) {
            val selectedEpisode = episodeModel ?: return
            PlaybackUtils.castOrPlaySeries(this, selectedEpisode, list)
        }
    }

    private fun fetchSeriesInfo() {
        // Recent-watch mode shows no episode list, so a loading dialog covers the wait; the inline
        // progress bar is shown in both modes.
        if (sourceType == "recent_watch_series") {
            LoadingDialogHelper.showLoadingDialog(this)
        }
        include_progress_bar?.visibility = View.VISIBLE
        CatchUpRepository.instance.fetchEpisodes(
            streamData?.seriesId ?: "",
            AccountInfoStore.INSTANCE.username,
            streamData?.backdropPath,
            object : ResponseCallback {
                override fun onSuccess(episodeList: ArrayList<EpisodeSeasonModel>?) {
                    include_progress_bar?.visibility = View.GONE
                    // Recent-watch success plays immediately and returns before the cache is
                    // written, so the cache keeps whatever series it held before.
                    if (sourceType == "recent_watch_series") {
                        LoadingDialogHelper.dismissLoadingDialog()
                        startEpisodePlayback(episodeList)
                        return
                    }
                    onLoadingStateChanged(true)
                    // Setting the flag, searchText and the cached list together is what lets a
                    // later populateUi for the same series take the cache path instead of fetching
                    // again.
                    AppSettings.instance.setFlagFive(true)
                    AppSettings.instance.searchText = streamData?.seriesId ?: ""
                    if (EpisodeSeasonCache.getInstance() == null) EpisodeSeasonCache.setInstance(EpisodeSeasonCache(null))
                    EpisodeSeasonCache.getInstance()?.episodeSeasons = episodeList
                    showEpisodes(episodeList)
                }

                override fun onError(errorResponse: String?) {
                    // Even on failure, recent-watch mode still attempts playback of the chosen
                    // episode with a null episode list.
                    if (sourceType == "recent_watch_series") {
                        LoadingDialogHelper.dismissLoadingDialog()
                        startEpisodePlayback(null)
                    }
                    onLoadingStateChanged(false)
                    // Clearing the flag stops populateUi from trusting the cache on the next
                    // visit.
                    AppSettings.instance.setFlagFive(false)
                    include_progress_bar?.visibility = View.GONE
                    if (!errorResponse.isNullOrEmpty()) {
                        ToastHelper.INSTANCE.showAppToast(errorResponse)
                    }
                }
            })
    }


    private fun bindMetadata() {
        // Each metadata row is either shown with its value or hidden with "not available" text.
        // The duration row is always hidden for series.
        ll_duration?.visibility = View.GONE
        val director = streamData?.director
        if (!director.isNullOrEmpty()) {
            ll_director?.visibility = View.VISIBLE
            tv_director?.text = director
        } else {
            tv_director?.text = getString(R.string.not_available)
            ll_director?.visibility = View.GONE
        }
        val rating = streamData?.rating
        // A comma decimal is normalised before parsing, and the bar shows half the value: "7,6"
        // becomes "7.6", then 7.6, then 3.8 on the bar. When a rating is present the row keeps its
        // layout visibility, because it is never set to VISIBLE here.
        if (!rating.isNullOrEmpty()) {
            var ratingIs: String = rating
            if (ratingIs.contains(",")) {
                ratingIs = ratingIs.replace(",", ".")
            }
            val ratingIsInt = parseFloatSafe(ratingIs)
            ratingBar?.rating = ratingIsInt / 2
        } else {
            ll_rating?.visibility = View.GONE
        }
        val releaseDate = streamData?.releaseDate
        if (!releaseDate.isNullOrEmpty()) {
            ll_release_date?.visibility = View.VISIBLE
            tv_release_date?.text = releaseDate
        } else {
            tv_release_date?.text = getString(R.string.not_available)
            ll_release_date?.visibility = View.GONE
        }
        val genre = streamData?.genre
        if (!genre.isNullOrEmpty()) {
            ll_genre?.visibility = View.VISIBLE
            tv_genre?.text = genre
        } else {
            tv_genre?.text = getString(R.string.not_available)
            ll_genre?.visibility = View.GONE
        }
        val cast = streamData?.casts
        if (!cast.isNullOrEmpty()) {
            ll_cast?.visibility = View.VISIBLE
            tv_cast?.text = cast
        } else {
            tv_cast?.text = getString(R.string.not_available)
            ll_cast?.visibility = View.GONE
        }
        val trailerId = streamData?.youtubeTrailer
        // The option row's weightSum grows by 2 when the trailer button is visible and shrinks
        // when it is gone.
        if (!trailerId.isNullOrEmpty()) {
            ll_watch_tailler?.visibility = View.VISIBLE
            ll_option_fav_pl_wt?.weightSum = 6f
        } else {
            ll_watch_tailler?.visibility = View.GONE
            ll_option_fav_pl_wt?.weightSum = 4f
        }
        val description = streamData?.plot
        if (!description.isNullOrEmpty()) {
            ll_description?.visibility = View.VISIBLE
            // Only descriptions over 150 characters are collapsed. They are made focusable so the
            // "view more" link can be reached without touch.
            if (description.length > 150) {
                tv_description?.isFocusable = true
                // Collapsed text with a clickable "view more" link that expands it
                val part1 = description.substring(0, 150)
                val displayedText = "$part1..."
                val textWithMoreLess = SpannableString("$displayedText" + "view more")
                val moreLessSpan = object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        // The expanded text is the whole description plus "show less", with the
                        // link span covering just that suffix (description.length up to the end).
                        val expandedText = SpannableString("$description" + "show less")
                        val lessSpan = object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                // Restoring the same collapsed SpannableString lets the text
                                // toggle between collapsed and expanded any number of times.
                                tv_description?.text = textWithMoreLess
                                // ClickableSpan only receives taps when the TextView uses
                                // LinkMovementMethod, so it is set again after every text swap.
                                tv_description?.movementMethod = LinkMovementMethod.getInstance()
                            }
                        }
                        val typedValue = TypedValue()
                        // The link colour comes from the theme attribute descriptionLinkColor and
                        // is resolved again on each expand.
                        theme.resolveAttribute(R.attr.descriptionLinkColor, typedValue, true)
                        val colorInt = typedValue.data
                        expandedText.setSpan(lessSpan, description.length, expandedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        expandedText.setSpan(ForegroundColorSpan(colorInt), description.length, expandedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_description?.text = expandedText
                        tv_description?.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                val typedValue = TypedValue()
                theme.resolveAttribute(R.attr.descriptionLinkColor, typedValue, true)
                val colorInt = typedValue.data
                // The 150 kept characters plus "..." put "view more" at offsets 153 to 162 (9
                // characters), so both spans cover exactly the link text.
                textWithMoreLess.setSpan(moreLessSpan, 153, 162, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textWithMoreLess.setSpan(ForegroundColorSpan(colorInt), 153, 162, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_description?.text = textWithMoreLess
                tv_description?.movementMethod = LinkMovementMethod.getInstance()
            } else {
                tv_description?.text = description
            }
        } else {
            tv_description?.text = getString(R.string.not_available)
            // An empty description is made unfocusable as well as hidden, so D-pad navigation does
            // not land on it.
            tv_description?.isFocusable = false
            tv_description?.visibility = View.GONE
        }
    }

    private fun setupClickListeners() {
        // Every listener is this activity, so routing happens in onClick. The side shadow is
        // themed only on tablet layouts.
        tv_season_title?.setOnClickListener(this)
        ll_watch_tailler?.setOnClickListener(this)
        tv_favourite?.setOnClickListener(this)
        ll_heart_favourite?.setOnClickListener(this)
        tv_series_name?.setOnClickListener(this)
        iv_down?.setOnClickListener(this)
        ll_season_title?.setOnClickListener(this)
        rl_videolayout?.setOnClickListener(this)
        iv_play?.setOnClickListener(this)
        ll_play?.setOnClickListener(this)
        viewPager?.setOnClickListener(this)
        ll_season_focus?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        ll_add_playlist?.setOnClickListener(this)
        ll_info?.visibility = View.GONE
        rl_shadow?.background = ThemeUtils.getThemeDrawable(this)
        if (isTabletLayout(this)) {
            rl_side_shadow?.background = ThemeUtils.getSecondaryThemeDrawable(this)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Any part of the season selector opens the picker, but only with more than one
            // season; the current title is passed as the selection.
            R.id.tv_season_title, R.id.iv_down, R.id.ll_season_title, R.id.ll_season_focus -> {
                ll_season_focus?.clearFocus()
                if (!seasonTitles.isNullOrEmpty() && seasonTitles!!.size > 1) {
                    DialogUtils.showSeriesListDialog(
                        this,
                        seasonTitles,
                        tv_season_title?.text.toString()
                    )
                }
            }

            R.id.ll_watch_tailler -> {
                val trailerId = streamData?.youtubeTrailer
                if (!trailerId.isNullOrEmpty()) {
                    // The trailer id reaches YouTubePlayerActivity through the "youtube_trailer"
                    // extra.
                    Intent(this, YouTubePlayerActivity::class.java).also {
                        it.putExtra("youtube_trailer", trailerId)
                        startActivity(it)
                    }
                } else {
                    ToastHelper.INSTANCE.showAppToast(getString(R.string.no_trailer_found))
                }
            }

            R.id.ll_play, R.id.iv_play, R.id.tv_series_name, R.id.rl_videolayout -> {
                // Starts the first episode of the selected season and passes that season's list
                // along with it.
                if (episodeList.isNotEmpty()) {
                    PlaybackUtils.castOrPlaySeries(
                        this,
                        episodeList[0],
                        episodeList
                    )
                }
            }

            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.ll_heart_favourite -> {
                // A non-favourite is added with addToFavourites, whose callback sets the flag,
                // label and icon. A favourite goes through updateListState on the "favourite"
                // list, and updateToggleView redraws both views.
                if (favourite.not()) {
                    addToFavourites(this, streamData, object : FavouriteListener {
                            override fun onResult(favourite: Boolean) {
                                setFavourite(favourite)
                                tv_favourite?.text = if (favourite) getString(R.string.favourite_selected) else getString(R.string.favourite_unselected)
                                iv_favourite_heart?.setImageResource(if (favourite) R.drawable.ic_favourite_selected else R.drawable.ic_favourite_unselected)
                            }
                        })
                } else {
                    updateListState(this, streamData, "favourite", object : FavouriteListener {
                            override fun onResult(favourite: Boolean) {
                                updateToggleView(this@SeriesDetailActivity, tv_favourite, iv_favourite_heart, favourite)
                                setFavourite(favourite)
                            }
                        })
                }
                // Runs straight after the add or update call is made, without waiting for its
                // callback.
                clearCategoryCache(streamData?.streamType)
            }

            R.id.ll_add_playlist -> {
                openDetails()
            }
        }
    }



    /**
     * Opens the playlist category picker for this stream; nothing happens when streamData is null.
     */
    private fun openDetails() {
        streamData?.let { stream ->
            PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(
                this,
                stream,
                object : PlaylistChangeListener {
                    override fun onPlaylistChanged() {
                        // Nothing to refresh on this screen
                    }
                }
            )

        }
    }

    /**
     * Public entry for choosing a season by its label. The number is parsed from the title, for
     * example "Season 3" gives "3" and then 3. Episodes with a null season compare as 0.
     * isFirstSeason sends focus to play (the initial load) rather than back to the season
     * selector.
     */
    fun selectSeason(title: String?, isFirstSeason: Boolean) {
        // A focus failure is printed and ignored, so the season still changes.
        try {
            ll_season_focus?.requestFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_season_title?.text = title
        if (!title.isNullOrEmpty()) {
            seasonEpisodes = ArrayList()
            // Reads the cached full list, which the loop below dereferences with !!. The cache
            // must therefore be filled first, as both the cache path and the fetch path do before
            // calling showEpisodes.
            seasonEpisodes = EpisodeSeasonCache.getInstance()?.episodeSeasons
            val seasonNumberStr = title.replace("Season ", "")
            if (seasonNumberStr.isNotEmpty()) {
                seasonNumberStr.trim()
            }
            val seasonNumber = parseIntSafe(seasonNumberStr)
            episodeList.clear()
            // Keep only the episodes of the chosen season
            for (i in seasonEpisodes!!.indices) {
                val season = seasonEpisodes?.get(i)?.season ?: 0
                if (season == seasonNumber) {
                    episodeList.add(seasonEpisodes!![i])
                }
            }
            setupEpisodeList(episodeList)
        }
        if (isFirstSeason) {
            ll_play?.requestFocus()
            ll_play?.requestFocusFromTouch()
        } else {
            ll_season_focus?.requestFocus()
            ll_season_focus?.requestFocusFromTouch()
        }
    }


    private fun setupBackdropPager() {
        // With no backdrop the pager gets no adapter. Any exception while building it is printed
        // and the screen carries on.
        val backdropPath = streamData?.backdropPath ?: ""
        if (backdropPath.isEmpty()) {
            return
        }
        try {
            val cubeTransformer = CubePageTransformer()
            backdropPaths = ArrayList(backdropPath.split(","))
            pagerAdapter = ImagePagerAdapter(this, backdropPaths!!)
            viewPager?.adapter = pagerAdapter
            viewPager?.setPageTransformer(true, cubeTransformer)
            // All three callbacks are empty, so page changes have no side effects.
            viewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // The selected page stays shown (moving the pager to the last page here
                    // undid every page change).
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(value: Int) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects distinct season numbers in a HashSet, then sorts them. For example, seasons
     * [2,1,2,3] give [1,2,3] and the labels "Season 1", "Season 2" and "Season 3". A null or empty
     * list only hides the progress view.
     */
    fun showEpisodes(episodeList: ArrayList<EpisodeSeasonModel>?) {
        ll_progress?.visibility = View.GONE
        if (episodeList != null && episodeList.size > 0) {
            val seasons: MutableSet<Int> = HashSet()
            for (i in episodeList.indices) {
                // An episode without a season is grouped as season 0.
                seasons.add(episodeList[i]?.season ?: 0)
            }
            val seasonNumbers = ArrayList(seasons)
            seasonNumbers.sort()
            seasonTitles = ArrayList()
            for (i in seasonNumbers.indices) {
                seasonTitles?.add("Season " + seasonNumbers[i].toString())
            }
            if (seasonTitles != null && seasonNumbers.size > 0) {
                tv_season_title?.text = seasonTitles!![0]
            } else {
                tv_season_title?.text = "No Season"
                tv_season_title?.isClickable = false
            }
            ll_progress?.visibility = View.GONE
            if (seasonTitles == null || seasonTitles!!.isEmpty()) {
                ll_season_focus?.visibility = View.GONE
                return
            }
            // With one season the selector stops responding to clicks, and the arrow becomes
            // INVISIBLE, so it keeps its space in the layout.
            if (seasonTitles!!.size == 1) {
                ll_season_focus?.isClickable = false
                iv_down?.isClickable = false
                ll_season_title?.isClickable = false
                iv_down?.visibility = View.INVISIBLE
            } else {
                ll_season_focus?.isClickable = true
                iv_down?.isClickable = true
                ll_season_title?.isClickable = true
                iv_down?.visibility = View.VISIBLE
                ll_season_focus?.visibility = View.VISIBLE
            }
            // Selects the lowest-numbered season and focuses play.
            selectSeason(seasonTitles!![0], true)
        }
    }

    private fun setupEpisodeList(episodeList: ArrayList<EpisodeSeasonModel>?) {
        // Tablets get a horizontal episode row and phones a vertical list, with nested scrolling
        // turned off on the RecyclerView.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        if (isTabletLayout(this@SeriesDetailActivity)) {
            val layoutManager = LinearLayoutManager(this@SeriesDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            layoutManager.setItemPrefetchEnabled(true)
            recyclerView?.setLayoutManager(layoutManager)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.setHasFixedSize(false)
        } else {
            recyclerView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        }
        // An empty list leaves whatever adapter was set before.
        if (episodeList != null && episodeList.size > 0) {
            val episodeAdapter = SeasonEpisodeAdapter(
                episodeList,
                this@SeriesDetailActivity,
                backdropPaths
            )
            val episodeId = episodeList[0].episodeId
            val episodeExt = episodeList[0].containerExtension
            val episodeName = episodeList[0].title
            val animationType = PrefsStore.INSTANCE.movieCatAnimation
            // PrefsStore's movieCatAnimation picks a slide-in adapter wrapped in a fade-in. Any
            // other value uses the plain adapter.
            when (animationType) {
                "SlideInBottom" -> {
                    val slideInBottom = SlideInBottomAnimationAdapter(episodeAdapter)
                    // 1000 ms slides. setFirstOnly(false) replays the animation every time an item
                    // binds, not only on its first appearance.
                    slideInBottom.setDuration(1000)
                    slideInBottom.setFirstOnly(false)
                    recyclerView?.setAdapter(AlphaInAnimationAdapter(slideInBottom))
                }
                "SlideInRight" -> {
                    val slideInRight = SlideInRightAnimationAdapter(episodeAdapter)
                    slideInRight.setDuration(1000)
                    slideInRight.setFirstOnly(false)
                    recyclerView?.setAdapter(AlphaInAnimationAdapter(slideInRight))
                }
                "SlideInLeft" -> {
                    val slideInLeft = SlideInLeftAnimationAdapter(episodeAdapter)
                    slideInLeft.setDuration(1000)
                    slideInLeft.setFirstOnly(false)
                    recyclerView?.setAdapter(AlphaInAnimationAdapter(slideInLeft))
                }
                else -> recyclerView?.setAdapter(episodeAdapter)
            }
        }
        // Focus returns to play after every list rebuild.
        ll_play?.requestFocus()
        ll_play?.requestFocusFromTouch()
    }


    override fun onResume() {
        // onResume runs after onCreate, so focus first lands on the back button, which also
        // triggers the scroll-to-top listener. It moves to play once episodes are shown.
        super.onResume()
        if (iv_back != null) {
            iv_back?.requestFocus()
            iv_back?.requestFocusFromTouch()
        }
    }


    /**
     * Updates only the flag; callers redraw the heart views themselves.
     */
    fun setFavourite(favourite: Boolean) {
        this.favourite = favourite
    }

    /**
     * Called with true after a successful fetch and false after an error, but does nothing.
     */
    fun onLoadingStateChanged(isLoading: Boolean) {

    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reapplies full-screen mode for the new orientation through setFullScreen.
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    companion object {

    }

}
