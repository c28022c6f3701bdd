/*
 * Builds a home screen from local databases: a backdrop pager, horizontal rows of recent movies,
 * recent series and continue-watching movies and episodes, and a vertical list of playlist
 * categories. onViewCreated gives each row a layout manager and then starts HomeLoadTask. Its
 * background step, loadHomeData, fills the list fields. Its UI-thread step then calls the show
 * methods, and each one shows or hides its section and builds a new adapter over the loaded list.
 * Later, onResume, the adapter callbacks and the dialog listeners re-read a single section or
 * refresh existing adapters without a full reload.
 */
package app.fragments

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.p2p.meuapp.R.id as ViewIds
import app.data.PrefsStore
import app.data.RecentWatchDatabase
import app.data.StreamDatabase
import app.listeners.CategoryClickListener as CategoryUpdateListener
import app.listeners.DateSelectListener
import app.iptv.core.listeners.PlaylistChangeListener
import app.ui.adapter.BackdropPagerAdapter
import app.ui.adapter.CategoryRowAdapter
import app.ui.adapter.RecentEpisodeAdapter
import app.ui.adapter.StreamAdapter
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs
import com.zenvizo.xtreamproiptv.utils.cache.StreamDataCache
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.ZoomFadePageTransformer
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

class HomeFragment : Fragment(), StreamAdapter.StreamCallback {
    /**
     * Filled in loadHomeData from StreamDatabase type "movie". It feeds the recent-movies row, the
     * empty-screen check in onPostExecute and, as a last resort, the backdrop.
     */
    private var recentMovies: ArrayList<StreamDataModel>? = ArrayList()
    private var recentSeries: ArrayList<StreamDataModel>? = ArrayList()
    private var recentWatchMovies: ArrayList<StreamDataModel>? = ArrayList()
    private var recentMoviesAdapter: StreamAdapter? = null
    private var recentSeriesAdapter: StreamAdapter? = null
    private var recentWatchMoviesAdapter: StreamAdapter? = null
    /**
     * Filled in loadHomeData from the StreamDataCache contents, else from the stored "backdrop"
     * playlist, else from recent movies plus recent series. It may end up null, which makes
     * showBackdrop hide the pager.
     */
    private var backdropItems: ArrayList<StreamDataModel>? = ArrayList()
    private var pagerAdapter: BackdropPagerAdapter? = null
    private var playlistAdapter: CategoryRowAdapter? = null
    private var featuredItems: ArrayList<StreamDataModel>? = null
    private var playlistCategories: ArrayList<CategoryModel>? = null
    private var currentPage: Int = 0
    /**
     * Loaded only when the login type is not "xtream code m3u", both in loadHomeData and in
     * loadRecentWatchSeries; reloadRecentWatchSeries does not check the login type.
     */
    private var recentWatchSeries: ArrayList<EpisodeSeasonModel>? = ArrayList()
    private var recentWatchSeriesAdapter: RecentEpisodeAdapter? = null

    /**
     * Uses the thread-pool executor, so this load does not queue behind other AsyncTasks on the
     * default serial executor.
     */
    private fun loadAllData() {
        HomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Clears isFlagOne first so the next onResume skips this reload until the flag is set again.
     * The database read runs on the calling thread, not in a background task.
     */
    private fun loadRecentWatchMovies() {
        AppSettings.instance.isFlagOne=false
        val favoritesDatabase = RecentWatchDatabase(context)
        recentWatchMovies = favoritesDatabase.getMovieHistory("movie")
        showRecentWatchMovies()
    }

    /**
     * Clears isFlagTwo whatever the login type. For an "xtream code m3u" login it then does
     * nothing else, so the series row keeps its earlier state.
     */
    private fun loadRecentWatchSeries() {
        AppSettings.instance.isFlagTwo=false
        if ("xtream code m3u" != PrefsStore.INSTANCE.getLoginType()) {
            val recentWatchDatabase = RecentWatchDatabase(context)
            recentWatchSeries = recentWatchDatabase.seriesHistory
            showRecentWatchSeries()
        }
    }

    /**
     * Public entry point for re-reading episode history. When the fragment has no context it does
     * nothing, and it builds the series row even for an "xtream code m3u" login.
     */
    fun reloadRecentWatchSeries() {
        context?.let {
            val recentWatchDatabase = RecentWatchDatabase(it)
            recentWatchSeries = recentWatchDatabase.seriesHistory
            showRecentWatchSeries()
        }
    }

    /**
     * The adapter is created only while a context exists. The transformer and page listener are
     * set on whatever adapter the pager already has. Any exception is printed and swallowed, so a
     * failed setup leaves the backdrop visible but possibly empty.
     */
    private fun setupPager(items: ArrayList<StreamDataModel>) {
        try {
            val transformer = ZoomFadePageTransformer()
            if (context != null) {
                // The pager adapter reports a content type. The playlist list is always refreshed,
                // "series" also refreshes the recent-series row, and any other value refreshes the
                // recent-movies row.
                val dateSelectListener: DateSelectListener = object : DateSelectListener {
                    override fun onDateSelected(type: String) {
                        playlistAdapter?.notifyDataSetChanged()
                        if (type == "series") {
                            recentSeriesAdapter?.notifyDataSetChanged()
                        } else {
                            recentMoviesAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                pagerAdapter = BackdropPagerAdapter(requireContext(), items, this, dateSelectListener)
                (view?.findViewById<View?>(ViewIds.viewPager) as ViewPager?)?.setAdapter(pagerAdapter)
            }
            (view?.findViewById<View?>(ViewIds.viewPager) as ViewPager?)?.setPageTransformer(true, transformer)
            (view?.findViewById<View?>(ViewIds.viewPager) as ViewPager?)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                    currentPage = state
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Does nothing without a context. A non-empty list shows the row with a fresh adapter, and a
     * null or empty list hides the whole movie container.
     */
    private fun showRecentMovies() {
        context?.let {
            val list = recentMovies
            if (null != list && !list.isEmpty()) {
                // The movie container is shown here and hidden in the empty branch.
                if (null != view?.findViewById<View?>(ViewIds.ll_outer_recent_movie)) view?.findViewById<View?>(ViewIds.ll_outer_recent_movie)
                    ?.setVisibility(View.VISIBLE)
                recentMoviesAdapter =
                    StreamAdapter(list, it, "movie", "-1", this)
                val interpolator: OvershootInterpolator = OvershootInterpolator(1f)
                val animator = SlideInUpAnimator(interpolator)
                // The item animator is set before the adapter so the first items slide in with the
                // overshoot effect.
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentMovie)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentMovie
                ) as RecyclerView?)!!.setItemAnimator(animator)
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentMovie)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentMovie
                ) as RecyclerView?)!!.setAdapter(recentMoviesAdapter)
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentMovie)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentMovie
                ) as RecyclerView?)!!.setAdapter(recentMoviesAdapter)
            } else {
                if (null != view?.findViewById<View?>(ViewIds.ll_outer_recent_movie)) view?.findViewById<View?>(
                    ViewIds.ll_outer_recent_movie
                )?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Passes the vertical scroll offset to the host only when it is a DashboardActivity. Other
     * hosts get no callback, and the listener is attached only if the nested scroll view exists.
     */
    private fun setupScrollListener() {
        if (null != view?.findViewById<View?>(ViewIds.outer_nested_view)) (view?.findViewById<View?>(
            ViewIds.outer_nested_view
        ) as NestedScrollView?)!!.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                val activity1 = activity
                if (activity1 is DashboardActivity) {
                    activity1.setScrollOffset(scrollY)
                }
            })
    }

    /**
     * Uses the activity as the adapter's context and needs a non-null activity. It replaces the
     * vertical layout manager on every call, which also happens whenever refreshPlaylistCategories
     * finds categories.
     */
    private fun showPlaylist() {
        val activity1 = activity
        if (null != activity1) {
            val list = playlistCategories
            if (null != list && !list.isEmpty()) {
                if (null != view?.findViewById<View?>(ViewIds.ll_Playlist)) view?.findViewById<View?>(
                    ViewIds.ll_Playlist
                )
                    ?.setVisibility(View.VISIBLE)
                playlistAdapter = CategoryRowAdapter(
                    list,
                    activity1,
                    "playlist",
                    this
                )
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewPlaylist)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewPlaylist
                ) as RecyclerView?)!!.setLayoutManager(
                    LinearLayoutManager(
                        context,
                        RecyclerView.VERTICAL,
                        false
                    )
                )
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewPlaylist)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewPlaylist
                ) as RecyclerView?)!!.setAdapter(playlistAdapter)
            } else {
                if (null != view?.findViewById<View?>(ViewIds.ll_Playlist)) view?.findViewById<View?>(
                    ViewIds.ll_Playlist
                )?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Opens the rename dialog. When the dialog reports a change, the playlist categories are
     * queried again from the database instead of being patched in place.
     */
    fun onCategoryClick(categoryModel: CategoryModel) {
        context?.let {
            DialogUtils.showRenameCategoryDialog(it, categoryModel, object : CategoryUpdateListener {
                override fun onCategoryChanged() {
                    refreshPlaylistCategories()
                }
            })
        }
    }

    /**
     * Unlike the other rows, this has no context check before changing visibility; the context is
     * needed only to build the adapter. For an "xtream code m3u" login it also replaces the
     * section heading with a different string resource.
     */
    private fun showRecentWatchMovies() {
        val list = recentWatchMovies
        if (null != list && !list.isEmpty()) {
            if ("xtream code m3u" == PrefsStore.INSTANCE.getLoginType()) if (null != view?.findViewById<View?>(
                    ViewIds.text_continue_watch
                )
            ) (view?.findViewById<View?>(ViewIds.text_continue_watch) as TextView?)!!.setText(
                getString(
                    R.string.str00ba
                )
            )
            if (null != view?.findViewById<View?>(ViewIds.ll_recent_watch_movie)) view?.findViewById<View?>(
                ViewIds.ll_recent_watch_movie
            )
                ?.setVisibility(View.VISIBLE)
            context?.let {
                recentWatchMoviesAdapter =
                    StreamAdapter(list, it, "recent_watch_movie", "-4", this)
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentWatchMovie)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentWatchMovie
                ) as RecyclerView?)!!.setAdapter(
                    recentWatchMoviesAdapter
                )
            }
        } else {
            if (null != view?.findViewById<View?>(ViewIds.ll_recent_watch_movie)) view?.findViewById<View?>(
                ViewIds.ll_recent_watch_movie
            )?.setVisibility(View.GONE)
        }
    }

    /**
     * Same show-or-hide pattern as the movie history row, but it uses RecentEpisodeAdapter over
     * episode models. A null or empty history hides ll_recent_watch_series.
     */
    private fun showRecentWatchSeries() {
        val list = recentWatchSeries
        if (null != list && !list.isEmpty()) {
            if (null != view?.findViewById<View?>(ViewIds.ll_recent_watch_series)) view?.findViewById<View?>(
                ViewIds.ll_recent_watch_series
            )
                ?.setVisibility(View.VISIBLE)
            context?.let {
                recentWatchSeriesAdapter =
                    RecentEpisodeAdapter(list, it, this)
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentWatchSeries)) (this.view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentWatchSeries
                ) as RecyclerView?)!!.setAdapter(
                    recentWatchSeriesAdapter
                )
            }
        } else {
            if (null != view?.findViewById<View?>(ViewIds.ll_recent_watch_series)) view?.findViewById<View?>(
                ViewIds.ll_recent_watch_series
            )?.setVisibility(View.GONE)
        }
    }

    /**
     * The item animator and the adapter both go to the recent-series list.
     */
    private fun showRecentSeries() {
        context?.let {
            val list = recentSeries
            if (null != list && !list.isEmpty()) {
                if (null != view?.findViewById<View?>(ViewIds.ll_outer_recent_series)) view?.findViewById<View?>(
                    ViewIds.ll_outer_recent_series
                )
                    ?.setVisibility(View.VISIBLE)
                recentSeriesAdapter =
                    StreamAdapter(list, it, "series", "-1", this)
                val interpolator: OvershootInterpolator = OvershootInterpolator(1f)
                val animator = SlideInUpAnimator(interpolator)
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentSeries)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentSeries
                ) as RecyclerView?)!!.setItemAnimator(animator)
                if (null != view?.findViewById<View?>(ViewIds.recyclerViewRecentSeries)) (view?.findViewById<View?>(
                    ViewIds.recyclerViewRecentSeries
                ) as RecyclerView?)!!.setAdapter(
                    recentSeriesAdapter
                )
            } else {
                if (null != view?.findViewById<View?>(ViewIds.ll_outer_recent_series)) view?.findViewById<View?>(
                    ViewIds.ll_outer_recent_series
                )
                    ?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * A non-empty list shows both the backdrop and the outer scroll view, then wires the pager. An
     * empty or null list, or any exception thrown while showing, hides only the backdrop
     * container.
     */
    private fun showBackdrop() {
        try {
            val items = backdropItems
            if (null != items && !items.isEmpty()) {
                if (null != view?.findViewById<View?>(ViewIds.rl_backdrop)) view?.findViewById<View?>(
                    ViewIds.rl_backdrop
                )
                    ?.setVisibility(View.VISIBLE)
                if (null != view?.findViewById<View?>(ViewIds.outer_nested_view)) view?.findViewById<View?>(
                    ViewIds.outer_nested_view
                )?.setVisibility(View.VISIBLE)

                setupPager(items)
            } else {
                if (null != view?.findViewById<View?>(ViewIds.rl_backdrop)) view?.findViewById<View?>(
                    ViewIds.rl_backdrop
                )?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            if (null != view?.findViewById<View?>(ViewIds.rl_backdrop)) view?.findViewById<View?>(
                ViewIds.rl_backdrop
            )?.setVisibility(View.GONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The two AppSettings flags decide whether to re-read the continue-watching rows. Each load
     * method clears its own flag, so a reload happens once per time the flag is set.
     */
    override fun onResume() {
        super.onResume()
        if (AppSettings.instance.isFlagOne)
            loadRecentWatchMovies()
        if (AppSettings.instance.isFlagTwo)
            loadRecentWatchSeries()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout0080, container, false)
    }

    /**
     * StreamAdapter callback that re-reads movie watch history and rebuilds only the
     * continue-watching movie row.
     */
    override fun onDone() {
        context?.let {
            val recentWatchDatabase = RecentWatchDatabase(it)
            recentWatchMovies = recentWatchDatabase.getMovieHistory("movie")
            showRecentWatchMovies()
        }
    }

    /**
     * Layout managers are attached here, before any data exists, so the adapters set later by the
     * show methods can lay out at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupScrollListener()
        val imv = view.findViewById<View?>(R.id.id01a5) as GifImageView
        imv.setImageResource(R.drawable.draw0312)
        if (null != requireView().findViewById<View?>(ViewIds.recyclerViewRecentMovie)) (requireView().findViewById<View?>(
            ViewIds.recyclerViewRecentMovie
        ) as RecyclerView?)!!.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        if (null != requireView().findViewById<View?>(ViewIds.recyclerViewRecentSeries)) (requireView().findViewById<View?>(
            ViewIds.recyclerViewRecentSeries
        ) as RecyclerView?)!!.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        if (null != requireView().findViewById<View?>(ViewIds.recyclerViewMoviefav)) (requireView().findViewById<View?>(
            ViewIds.recyclerViewMoviefav
        ) as RecyclerView?)!!.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        if (null != requireView().findViewById<View?>(ViewIds.recyclerViewRecentWatchMovie)) (requireView().findViewById<View?>(
            ViewIds.recyclerViewRecentWatchMovie
        ) as RecyclerView?)!!.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        if (null != requireView().findViewById<View?>(ViewIds.recyclerViewRecentWatchSeries)) (requireView().findViewById<View?>(
            ViewIds.recyclerViewRecentWatchSeries
        ) as RecyclerView?)!!.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        // Started last, after the layout managers are in place, so onPostExecute never finds a row
        // without one.
        loadAllData()
    }

    /**
     * Read by HomeLoadTask's empty-screen check.
     */
    fun getRecentMovies(): ArrayList<StreamDataModel>? = recentMovies
    fun getRecentSeries(): ArrayList<StreamDataModel>? = recentSeries

    /**
     * Runs on the background thread from doInBackground and only writes fields; the UI is updated
     * later in onPostExecute. It returns false when the fragment is not attached and true
     * otherwise. Exceptions reach doInBackground, which turns them into false.
     */
    fun loadHomeData(): Boolean {
        if (!isAdded) return false
        backdropItems = ArrayList()
        recentMovies = StreamDatabase(context).getStreamsByType("movie")
        recentSeries = StreamDatabase(context).getStreamsByType("series")
        backdropItems = StreamDataCache.getInstance()?.streamData
        // Nothing cached: use the stored backdrop list, else fall back to the recent movies and series
        if (null == backdropItems || backdropItems?.isEmpty() == true) {
            backdropItems = ArrayList()
            // The stored backdrop list is written back to StreamDataCache only when it is
            // non-empty, so the next load can skip this query.
            backdropItems = StreamDatabase(context).getPlaylistStreams("0", "backdrop", "all")
            if (backdropItems != null && backdropItems?.isEmpty() == false) {
                StreamDataCache.getInstance()?.setStreamData(backdropItems)
            } else {
                // Fallback example: no cache, an empty stored list, 3 recent movies and 2 recent
                // series give a 5-item backdrop with the movies first, and it is not cached. If
                // the stored query returned null, clear and addAll do nothing and the backdrop
                // stays null.
                backdropItems?.clear()
                if (recentMovies != null && recentMovies?.isEmpty() == false) backdropItems?.addAll(recentMovies!!)
                if (recentSeries != null && recentSeries?.isEmpty() == false) backdropItems?.addAll(recentSeries!!)
            }
        }
        // Keeps only the categories for which streamExists reports true, in database order. A null
        // or empty category result leaves an empty list, which hides the playlist section.
        playlistCategories = ArrayList()
        StreamDatabase(context).getCategories("playlist_category")?.let {
            if (it.isNotEmpty()) {
                for (category in it) {
                    if (StreamDatabase(context).streamExists(category.categoryId, "playlist", "playlist"))
                        playlistCategories?.add(category)
                }
            }
        }
        recentWatchMovies = RecentWatchDatabase(context).getMovieHistory("movie")
        // Episode history is skipped for an "xtream code m3u" login. onPostExecute applies the
        // same test before showing that row.
        if ("xtream code m3u" != PrefsStore.INSTANCE.getLoginType()) {
            recentWatchSeries = RecentWatchDatabase(context).seriesHistory
        }
        return true
    }

    /**
     * As an inner class, it keeps a reference to the fragment for as long as it runs. Every view
     * lookup goes through the nullable view, so a detached fragment just skips the UI updates.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class HomeLoadTask : AsyncTask<Void, Void, Boolean>() {
        /**
         * Shows the spinner and hides both the content and the no-data layouts until loading
         * finishes.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (null != view?.findViewById<View?>(ViewIds.ll_progress)) view?.findViewById<View?>(ViewIds.ll_progress)?.setVisibility(View.VISIBLE)
            if (null != view?.findViewById<View?>(ViewIds.no_data_layout)) view?.findViewById<View?>(ViewIds.no_data_layout)?.setVisibility(View.GONE)
            if (null != view?.findViewById<View?>(ViewIds.outer_nested_view)) view?.findViewById<View?>(ViewIds.outer_nested_view)?.setVisibility(View.GONE)
        }

        /**
         * Any exception becomes false, and onPostExecute shows the no-data layout for it.
         */
        override fun doInBackground(vararg params: Void): Boolean {
            return try {
                loadHomeData()
            } catch (e: Exception) {
                false
            }
        }

        /**
         * False shows the no-data layout. True with every checked list empty also shows it.
         * Example: no recent movies or series, but one playlist category, shows the content;
         * showRecentMovies and showRecentSeries then hide their own empty rows.
         */
        override fun onPostExecute(hasData: Boolean) {
            super.onPostExecute(hasData)
            if (null != view?.findViewById<View?>(ViewIds.ll_progress)) view?.findViewById<View?>(ViewIds.ll_progress)?.setVisibility(View.GONE)
            if (hasData) {
                if (getRecentMovies().isNullOrEmpty() && getRecentSeries().isNullOrEmpty() && featuredItems.isNullOrEmpty() && playlistCategories.isNullOrEmpty()) {
                    if (null != view?.findViewById<View?>(ViewIds.outer_nested_view)) view?.findViewById<View?>(ViewIds.outer_nested_view)?.setVisibility(View.GONE)
                    if (null != view?.findViewById<View?>(ViewIds.no_data_layout)) view
                        ?.findViewById<View>(ViewIds.no_data_layout)?.visibility = View.VISIBLE
                } else {
                    if (null != view?.findViewById<View?>(ViewIds.outer_nested_view)) view?.findViewById<View?>(ViewIds.outer_nested_view)?.setVisibility(View.VISIBLE)
                    if (null != view?.findViewById<View?>(ViewIds.no_data_layout)) view
                        ?.findViewById<View>(ViewIds.no_data_layout)?.visibility = View.GONE
                    showRecentMovies()
                    showRecentSeries()
                    showPlaylist()
                    showRecentWatchMovies()
                    if ("xtream code m3u" != PrefsStore.INSTANCE.getLoginType()) {
                        showRecentWatchSeries()
                    }
                    // The backdrop goes last. showBackdrop can also make the outer scroll view
                    // visible, which this branch has already done.
                    showBackdrop()
                }
            } else {
                if (null != view?.findViewById<View?>(ViewIds.outer_nested_view)) view?.findViewById<View?>(ViewIds.outer_nested_view)?.setVisibility(View.GONE)
                if (null != view?.findViewById<View?>(ViewIds.no_data_layout)) view
                    ?.findViewById<View>(ViewIds.no_data_layout)?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Opens the playlist category picker for the tapped stream. When the dialog reports a change,
     * the playlist categories are queried again.
     */
    override fun onStreamSelected(item: StreamDataModel) {
        context?.let {
            PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(it, item, object : PlaylistChangeListener {
                override fun onPlaylistChanged() {
                    refreshPlaylistCategories()
                }
            })
        }
    }

    /**
     * Refreshes the existing row adapters and the pager without re-reading data. A state of 0
     * skips the playlist query, and any other value also re-queries playlist categories.
     */
    override fun onStateChanged(state: Int) {
        recentMoviesAdapter?.notifyDataSetChanged()
        recentSeriesAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()
        if (state != 0) {
            refreshPlaylistCategories()
        }
    }


    /**
     * Runs its database queries on the calling thread. It clears and refills the existing list in
     * place, so a null list stays null and the section is hidden. Otherwise showPlaylist builds a
     * new adapter over the refilled list.
     */
    fun refreshPlaylistCategories() {

        context?.let {
            playlistCategories?.clear()
            val tempList = ArrayList<CategoryModel>()

            val categories = StreamDatabase(requireContext()).getCategories("playlist_category")
            categories?.let {
                if (it.isNotEmpty()) {
                    for (category in it) {
                        if (StreamDatabase(requireContext()).streamExists(category.categoryId, "playlist", "playlist")) {
                            tempList.add(category)
                        }
                    }
                    playlistCategories?.addAll(tempList)
                }
            }

            if (playlistCategories.isNullOrEmpty()) {
                view?.findViewById<View?>(ViewIds.ll_Playlist)?.visibility = View.GONE
            } else {
                showPlaylist()
            }

        }
    }

    /**
     * create stores each new fragment in instance, replacing any earlier one; nothing here clears
     * it.
     */
    companion object {
        var instance: HomeFragment? = null

        @SuppressLint("StaticFieldLeak")
        fun create(): HomeFragment? {
            instance = HomeFragment()
            return instance
        }
    }

}
