/*
 * Shows the content categories for one type ("movie", "live", "series" or any other string) as a
 * list or grid, and opens a stream screen when a row is tapped. onCreate fixes `type` from saved
 * state or arguments. onViewCreated wires the views and starts CategoryLoadTask, whose background
 * step runs buildCategoryList to fill `categories` from a per-type cache or the databases. Its
 * main-thread step then calls showCategories, which builds a CategoryCardAdapter and optionally
 * wraps it in animation adapters. The pull-to-refresh and sort icons open dialogs that can start
 * an import, or clear the cache and reload.
 */
package app.fragments

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.cache.LiveCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.MovieCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCategoryCache
import com.zenvizo.xtreamproiptv.utils.isLandscape
import com.zenvizo.xtreamproiptv.utils.isTabletLayout
import com.zenvizo.xtreamproiptv.utils.removeDuplicateCategories
import com.zenvizo.xtreamproiptv.utils.startImportForOperation
import com.zenvizo.xtreamproiptv.utils.toCategoryType

import com.p2p.meuapp.R.id as ViewIds
import app.data.PrefsStore
import app.data.RecentWatchDatabase
import app.data.SqlQueries
import app.data.StreamDatabase

import app.listeners.ConfirmCallback
import app.listeners.CategoryClickListener as SortCallback

import app.ui.adapter.CategoryCardAdapter
import jp.wasabeef.recyclerview.adapters.AnimationAdapter
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter
import jp.wasabeef.recyclerview.animators.LandingAnimator

/**
 * Acts as its own click listener for the search and sort icons (onClick) and for category cards
 * (onCategoryClick).
 */
class CategoryGridFragment : Fragment(), View.OnClickListener, CategoryCardAdapter.CategoryClickListener {
    /**
     * Written by buildCategoryList on a background thread and read by showCategories on the main
     * thread only after the task finishes, so the two never overlap within one load.
     */
    private var categories: ArrayList<CategoryModel>? = null
    /**
     * Replaced by a new instance on every showCategories call; the sort dialog uses it to redraw
     * without reloading.
     */
    var adapter: CategoryCardAdapter? = null
        private set
    /**
     * Selects the cache, the database filter, the "All" hide preference and the import label; it
     * is restored from saved state before use.
     */
    var type: String = "movie"
        private set

    companion object {
        /**
         * Holds the fragment most recently built by newInstance, whether or not it is attached.
         */
        var instance: CategoryGridFragment? = null

        /**
         * An empty type stores no "type" argument, so onCreate falls back to "movie".
         */
        fun newInstance(type: String): CategoryGridFragment {
            instance = CategoryGridFragment()
            val args = Bundle()
            if (type.isNotEmpty()) {
                args.putString("type", type)
            }
            instance?.arguments = args
            return instance!!
        }
    }

    /**
     * Both icons route to onClick; `view` is null until onCreateView returns, so this only works
     * from onViewCreated onward.
     */
    private fun setupClickListeners() {
        val searchIcon = view?.findViewById<ImageView>(ViewIds.iv_search)
        searchIcon?.setOnClickListener(this)

        val sortIcon = view?.findViewById<ImageView>(ViewIds.iv_sort)
        sortIcon?.setOnClickListener(this)
    }

    private fun refreshLayoutManager() {
        setLayoutManager()
    }

    /**
     * A vertical list is set first, so one is in place even when context is null and the method
     * returns early. Tablets and landscape then get a two-column grid; everything else gets a
     * vertical list.
     */
    private fun setLayoutManager() {
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))

        val ctx = context ?: return

        if (isTabletLayout(ctx) || isLandscape(ctx)) {
            val recycler = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
            recycler?.setLayoutManager(GridLayoutManager(ctx, 2))
        } else {
            val recycler = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
            recycler?.setLayoutManager(LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false))
        }
    }

    /**
     * Runs on pull-to-refresh. Confirm stops the spinner and starts an import whose label depends
     * on type; cancel only stops the spinner.
     */
    private fun showDropInfo() {
        val ctx = context ?: return
        DialogUtils.showTypeInfoDialog(ctx, type, object : ConfirmCallback {
            override fun onConfirm() {
                val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
                    val refresh = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                    refresh?.setRefreshing(false)
                }
                val host = activity
                // The early returns keep the movie import below from also starting; e.g.
                // "live_category" starts only " drop only live", while "movie" or any unmatched
                // type reaches the last call.
                when (type) {
                    "series", "series_category" -> {
                        startImportForOperation(host, "drop only series")
                        return
                    }
                    "live_category", "live" -> {
                        startImportForOperation(host, " drop only live")
                        return
                    }
                }
                startImportForOperation(activity, " drop only movie")
            }

            override fun onCancel() {
                val refresh = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                refresh?.setRefreshing(false)
            }
        })
    }

    private fun showSortDialog() {
        val ctx = context ?: return
        DialogUtils.showSortOrderDialog(ctx, type, object : SortCallback {
            override fun onCategoryChanged() {
                // A type id of "0" clears the in-memory cache for that type and reloads, so the
                // build rereads the database. Any other id just redraws the current rows.
                val typeId = SqlQueries.instance.getTypeId(toCategoryType(type))
                if (typeId == "0") {
                    // Only "series" and "live" map to their own caches; every other type clears
                    // the movie cache, matching the fallback in buildCategoryList.
                    when (type) {
                        "series" -> {
                            val sc = SeriesCategoryCache.getInstance()
                            sc?.categories = null
                        }
                        "live" -> {
                            val lc = LiveCategoryCache.getInstance()
                            lc?.categories = null
                        }
                        else -> {
                            val mc = MovieCategoryCache.getInstance()
                            mc?.categories = null
                        }
                    }
                    loadCategoriesAsync()
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Returns true when a non-empty list was produced, false when it is empty or anything throws;
     * either way `categories` is set before returning from the build path.
     */
    private fun buildCategoryList(): Boolean {
        try {
            var categories = when (type) {
                "series" -> SeriesCategoryCache.getInstance()?.categories
                "live" -> LiveCategoryCache.getInstance()?.categories
                "movie" -> MovieCategoryCache.getInstance()?.categories
                else -> MovieCategoryCache.getInstance()?.categories
            }

            // A non-empty cached list is used as it stands, skipping every database read and the
            // pseudo-categories added below.
            if (!categories.isNullOrEmpty()) {
                this.categories = categories
                return true
            }

            categories = ArrayList()
            val database = StreamDatabase(context)
            val fetched = database.getCategories(type)

            if (!fetched.isNullOrEmpty()) {
                // A fetched category is kept only when streamExists reports streams for its id
                // under this type; e.g. five fetched categories with streams in three give three
                // rows.
                for (video in fetched) {
                    val ctx = context
                    if (ctx != null && StreamDatabase(ctx).streamExists(video.categoryId, type, type)) {
                        categories?.add(video)
                    }
                }
            }

            // The "-2" row gathers uncategorised streams and is appended after the real
            // categories, with the type in extraInfo.
            if (StreamDatabase(context).streamExists("-2", type, type)) {
                val uncategorised = CategoryModel()
                uncategorised.categoryName = "UnCategories"
                uncategorised.categoryId = "-2"
                uncategorised.extraInfo = type
                categories?.add(uncategorised)
            }

            // An empty result is stored too, so both onPostExecute and showCategories show the
            // no-data view.
            if (categories.isNullOrEmpty()) {
                this.categories = categories
                return false
            }

            // When the parental-lock hide preference is on, the three main types are filtered
            // through removeDuplicateCategories.
            if ((type == "series" || type == "live" || type == "movie") &&
                PrefsStore.INSTANCE.isHideParentalLockedCat &&
                context != null
            ) {
                val ctx = context!!
                categories = removeDuplicateCategories(ctx, categories!!, type, false)
            }

            // Only live and movie get these rows. Favorites is inserted at 0 after Recent Watch,
            // so it ends up above it.
            if (type == "live" || type == "movie") {
                val historyCount = RecentWatchDatabase(context).countMovieHistory(type)
                if (historyCount > 0) {
                    val recentWatch = CategoryModel()
                    recentWatch.categoryName = "Recent Watch"
                    recentWatch.categoryId = "-4"
                    categories?.add(0, recentWatch)
                }

                if (StreamDatabase(context).streamExists("-3", "favourite", type)) {
                    val favorites = CategoryModel()
                    favorites.categoryName = "FAVORITES"
                    favorites.categoryId = "-3"
                    categories?.add(0, favorites)
                }
            }

            // The "-1" row carries the type in extraInfo like the uncategorised row.
            val allItem = CategoryModel()
            allItem.categoryName = "All"
            allItem.categoryId = "-1"
            allItem.extraInfo = type

            // The list is cached before "All" is inserted, and each type's hide preference decides
            // whether "All" leads it. Other types always get "All" and are not cached. A movie
            // list with history and favourites, "All" shown, becomes All, FAVORITES, Recent Watch,
            // database categories, then UnCategories if present.
            when (type) {
                "movie" -> {
                    MovieCategoryCache.getInstance()?.categories = categories
                    if (!PrefsStore.INSTANCE.isHideAllMovieCat) {
                        categories?.add(0, allItem)
                    }
                }
                "live" -> {
                    LiveCategoryCache.getInstance()?.categories = categories
                    if (!PrefsStore.INSTANCE.isHideAllLiveCat) {
                        categories?.add(0, allItem)
                    }
                }
                "series" -> {
                    SeriesCategoryCache.getInstance()?.categories = categories
                    if (!PrefsStore.INSTANCE.isHideAllSeriesCat) {
                        categories?.add(0, allItem)
                    }
                }
                else -> {
                    categories?.add(0, allItem)
                }
            }

            this.categories = categories
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
    }

    /**
     * Using the thread-pool executor rather than execute's serial one keeps this load from waiting
     * behind other AsyncTasks.
     */
    private fun loadCategoriesAsync() {
        CategoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout007d, container, false)
    }

    /**
     * The order matters: type is restored, listeners and layout manager are set up, and the load
     * starts last so its onPreExecute finds the views in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }

        setupClickListeners()
        setLayoutManager()

        val recycler = this.view?.findViewById<RecyclerView>(ViewIds.recyclerView)
        recycler?.setHasFixedSize(true)

        val gifImage = view.findViewById<View>(R.id.id01a5) as GifImageView
        gifImage.setImageResource(R.drawable.draw0312)

        // Guarantees a non-null list before the first load.
        if (categories == null) {
            categories = ArrayList()
        }

        // SwipeRefresh setup
        val swipeRefreshLayout = this.view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout?.setColorSchemeResources(R.color.color0051)

        val refresh = this.view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        refresh?.setProgressBackgroundColorSchemeResource(R.color.color007d)

        val swipeRefresh = this.view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        // A pull does not reload directly; it opens the import dialog, whose confirm and cancel
        // both stop the spinner.
        swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                showDropInfo()
            }
        })

        loadCategoriesAsync()
    }

    /**
     * The model's extraInfo is overwritten with the current type before it is sent as the "model"
     * extra, so the extra carries the type even for rows taken from the cache.
     */
    override fun onCategoryClick(model: CategoryModel) {
        val intent = Intent(context, StreamWithCatActivity::class.java)
        model.extraInfo = type
        intent.putExtra("model", model)
        startActivity(intent)
    }

    /**
     * Saved state wins over arguments; a missing key in either falls back to "movie".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }

    /**
     * Saving the type lets a recreated fragment show the same type.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    /**
     * Search opens the stream activity with the search action and the type extra; sort opens the
     * sort dialog; any other id does nothing.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == ViewIds.iv_search) {
            val searchIntent = Intent(context, StreamWithCatActivity::class.java)
            searchIntent.setAction(AppSettings.instance.searchAction)
            searchIntent.putExtra("type", type)
            startActivity(searchIntent)
        } else if (id == ViewIds.iv_sort) {
            showSortDialog()
        }
    }

    /**
     * Rebuilds only the layout manager, so rotation switches between list and grid without
     * reloading categories.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLayoutManager()
    }

    /**
     * Returns at once when detached. An empty list shows the no-data view; otherwise a fresh
     * adapter is built from the current list.
     */
    fun showCategories() {
        if (context == null) return

        if (categories.isNullOrEmpty()) {
            val noData = view?.findViewById<View>(ViewIds.includeNoDataLayout)
            noData?.setVisibility(View.VISIBLE)

            val recycler = view?.findViewById<ViewGroup>(ViewIds.recyclerView)
            recycler?.setVisibility(View.GONE)
            return
        }

        val empty = view?.findViewById<View>(ViewIds.includeNoDataLayout)
        empty?.setVisibility(View.GONE)

        val recycler = view?.findViewById<ViewGroup>(ViewIds.recyclerView)
        recycler?.setVisibility(View.VISIBLE)

        adapter = CategoryCardAdapter(context!!, categories!!, type, this)

        // recyclerview-animators 4 takes the interpolator in the constructor
        val animator = LandingAnimator(OvershootInterpolator())

        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView?.setItemAnimator(animator)

        // The three named values wrap the adapter in a slide animation (1000 ms, replayed on every
        // bind because firstOnly is false) and then in a fade. Any other value sets the plain
        // adapter and returns, skipping the fade.
        val animationType = PrefsStore.INSTANCE.movieCatAnimation
        val animAdapter: AnimationAdapter = when (animationType) {
            "SlideInBottom" -> {
                SlideInBottomAnimationAdapter(adapter!!).also {
                    it.setDuration(1000)
                    it.setFirstOnly(false)
                }
            }
            "SlideInRight" -> {
                SlideInRightAnimationAdapter(adapter!!).also {
                    it.setDuration(1000)
                    it.setFirstOnly(false)
                }
            }
            "SlideInLeft" -> {
                SlideInLeftAnimationAdapter(adapter!!).also {
                    it.setDuration(1000)
                    it.setFirstOnly(false)
                }
            }
            else -> {
                val recView = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                recView?.setAdapter(adapter)
                return
            }
        }

        val recView = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
        recView?.setAdapter(AlphaInAnimationAdapter(animAdapter))
    }

    /**
     * Being an inner class, the task holds a reference to the fragment, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class CategoryLoadTask : AsyncTask<Void, Void, Boolean>() {

        /**
         * Hides both the list and the no-data view and shows the progress bar while the list is
         * built.
         */
        override fun onPreExecute() {
            super.onPreExecute()

            val empty = view?.findViewById<View>(ViewIds.includeNoDataLayout)
            empty?.setVisibility(View.GONE)

            val recycler = view?.findViewById<ViewGroup>(ViewIds.recyclerView)
            recycler?.setVisibility(View.GONE)

            val progressBar = view?.findViewById<View>(ViewIds.include_progress_bar)
            progressBar?.setVisibility(View.VISIBLE)
        }

        /**
         * Runs off the main thread; the returned flag reaches onPostExecute unchanged.
         */
        protected override fun doInBackground(vararg voids: Void): Boolean {
            return buildCategoryList()
        }

        /**
         * The progress bar is always hidden. On success, showCategories still checks for an empty
         * list itself.
         */
        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)

            val progress = view?.findViewById<View>(ViewIds.include_progress_bar)
            progress?.setVisibility(View.GONE)

            if (success) {
                showCategories()
            } else {
                val empty = view?.findViewById<View>(ViewIds.includeNoDataLayout)
                empty?.setVisibility(View.VISIBLE)

                val recycler = view?.findViewById<ViewGroup>(ViewIds.recyclerView)
                recycler?.setVisibility(View.GONE)
            }
        }
    }
}
