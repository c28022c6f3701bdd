/*
 * Shows the categories of one content type (movie, live or series) in a list, with search, sort
 * and pull-to-refresh controls. onCreate reads the type from saved state or arguments.
 * onViewCreated wires the views and starts LoadCategoriesTask: its background step,
 * prepareCategories, fills the categories field from a per-type cache or the stream database, and
 * its main-thread step passes the result to showCategories. Sorting, reloadCategories and refresh
 * either clear the per-type cache and reload, or only redraw the existing adapter. A static
 * companion slot keeps the fragment last created or set, so other code can reach it.
 */
package app.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.p2p.meuapp.R.id as ViewIds
import app.data.PrefsStore
import app.data.RecentWatchDatabase
import app.data.SqlQueries
import app.data.StreamDatabase
import app.listeners.CategoryClickListener
import app.listeners.ConfirmCallback
import app.ui.adapter.CategoryRowAdapter
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.cache.LiveCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.MovieCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCategoryCache
import com.zenvizo.xtreamproiptv.utils.removeDuplicateCategories
import com.zenvizo.xtreamproiptv.utils.startImportForOperation
import com.zenvizo.xtreamproiptv.utils.toCategoryType
import jp.wasabeef.recyclerview.adapters.AnimationAdapter
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter
import jp.wasabeef.recyclerview.animators.LandingAnimator

/**
 * Handles its own search and sort buttons through onClick. The type field decides which cache,
 * database rows, preferences and import operation every other member uses.
 */
class CategoryFragment : Fragment(), View.OnClickListener {
    /**
     * Holds the last list built by prepareCategories, or an empty list set in onViewCreated;
     * showCategories renders whatever is here.
     */
    private var categories: ArrayList<CategoryModel>? = null
    /**
     * Rebuilt on each showCategories call, so it stays null until the first successful load, and
     * until then onResume, sort and reload have nothing to redraw.
     */
    var adapter: CategoryRowAdapter? = null
        private set
    /** Tipo de contenido del fragmento (movie, live o series) **/
    var type: String = "movie"
        private set

    /**
     * Runs from onViewCreated, after the fragment's view exists. Both buttons route to onClick,
     * which tells them apart by view id.
     */
    private fun bindClickListeners() {
        view?.findViewById<ImageView>(ViewIds.iv_search)?.setOnClickListener(this)
        view?.findViewById<ImageView>(ViewIds.iv_sort)?.setOnClickListener(this)
    }

    /**
     * Triggered by pull-to-refresh. It asks for confirmation first, and both confirm and cancel
     * stop the spinner, so it never stays visible after the dialog closes.
     */
    private fun refreshCategories() {
        context?.let { ctx ->
            DialogUtils.showTypeInfoDialog(ctx, type, object : ConfirmCallback {
                override fun onConfirm() {
                    if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing == true) {
                        view?.findViewById<SwipeRefreshLayout>(
                            ViewIds.swipeRefreshLayout
                        )?.setRefreshing(false)
                    }
                    // Any type that matches neither the series nor the live spellings, including
                    // "movie" and unknown values, starts the movie operation.
                    when (type) {
                        "series", "series_category" -> {
                            startImportForOperation(activity, "drop only series")

                        }

                        "live", "live_category" -> {
                            startImportForOperation(activity, " drop only live")
                        }

                        else -> {
                            startImportForOperation(activity, " drop only movie")
                        }
                    }
                }

                override fun onCancel() {
                    view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setRefreshing(false)
                }
            })
        }
    }

    /**
     * Only opens the sort-order dialog; data is cleared solely when the dialog reports a change
     * and the id check below passes.
     */
    private fun clearCategoryData() {
        context?.let { ctx ->
            DialogUtils.showSortOrderDialog(ctx, type, object : CategoryClickListener {
                override fun onCategoryChanged() {
                    // Same rule as reloadCategories: when the stored id for this type equals "0",
                    // the cached list is dropped and rebuilt from the database; otherwise the
                    // existing adapter is only redrawn in place.
                    if (SqlQueries.instance.getTypeId(toCategoryType(type)) == "0") {
                        when (type) {
                            "series" -> SeriesCategoryCache.getInstance()?.categories = null
                            "live" -> LiveCategoryCache.getInstance()?.categories = null
                            else -> MovieCategoryCache.getInstance()?.categories = null
                        }
                        loadCategoriesAsync()
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    /**
     * The inner class holds a reference to the fragment, hence the lint suppression. Each step
     * looks views up through view?, so a destroyed view turns those calls into no-ops.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class LoadCategoriesTask : AsyncTask<Void, Void, Boolean>() {
        /**
         * Hides both the empty-state layout and the list, and shows the progress bar, before the
         * background work begins.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            view?.findViewById<View>(ViewIds.includeNoDataLayout)
                ?.setVisibility(View.GONE)
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                ?.setVisibility(View.GONE)
            view?.findViewById<View>(ViewIds.include_progress_bar)
                ?.setVisibility(View.VISIBLE)
        }

        /**
         * Runs off the main thread, which is why prepareCategories only touches data and never
         * views.
         */
        override fun doInBackground(vararg voids: Void): Boolean {
            return prepareCategories()
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            showResult(result)
        }

        /**
         * The progress bar is hidden in both outcomes. On failure the empty layout replaces the
         * list; on success showCategories checks the list contents again.
         */
        private fun showResult(loaded: Boolean) {
            view?.findViewById<View>(ViewIds.include_progress_bar)
                ?.setVisibility(View.GONE)
            if (loaded) {
                showCategories()
            } else {
                view?.findViewById<View>(ViewIds.includeNoDataLayout)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                    ?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Builds the category list for type, stores it in the categories field and returns true. It
     * returns false when the fragment is detached, when no category has streams, or when any
     * exception is thrown. Example for live, where rows News and Sports both hold streams,
     * uncategorized streams, favourites and watch history exist, and the hide-all preference is
     * off: the result is [All, Recent Watch, FAVORITES, News, Sports, UnCategories].
     */
    private fun prepareCategories(): Boolean {
        // Checked first because the database helpers below need a context, and the fragment may
        // have been detached before the background step started.
        if (context == null || !isAdded) return false

        try {
            // Negative ids mark synthetic rows that do not come from the category table.
            val unCategoryId = "-2"
            val allCategoryId = "-1"
            val favCategoryId = "-3"
            val recentWatchItemId = "-4"
            val categoryType = type

            // Any type other than live or series, including an unknown one, uses the movie cache.
            var categories = when (categoryType) {
                "live" -> LiveCategoryCache.getInstance()?.categories
                "series" -> SeriesCategoryCache.getInstance()?.categories
                else -> MovieCategoryCache.getInstance()?.categories
            }

            // On a cache hit the cached list is used as is: there is no database access and no
            // synthetic rows are added again.
            if (categories.isNullOrEmpty()) {
                categories = ArrayList()
                val categoryTemp: ArrayList<CategoryModel>? = StreamDatabase(context).getCategories(categoryType)

                if (!categoryTemp.isNullOrEmpty()) {
                    // A category is kept only if streamExists finds content for it, so empty
                    // categories never appear.
                    for (i in categoryTemp) {
                        if (StreamDatabase(context).streamExists(i.categoryId, categoryType, categoryType)) {
                            categories?.add(i)
                        }
                    }
                }

                if (StreamDatabase(context).streamExists(unCategoryId, categoryType, categoryType)) {
                    val unCategoryModel = CategoryModel()
                    unCategoryModel.categoryName = "UnCategories"
                    unCategoryModel.categoryId = unCategoryId
                    categories?.add(unCategoryModel)
                }

                // The empty result is stored so that showCategories shows the empty layout;
                // nothing is written to the cache.
                if (categories.isNullOrEmpty()) {
                    this.categories = categories
                    return false
                }

                // Applies only to the three plain types. Parental filtering and the favourites row
                // are skipped for any other type string.
                if (categoryType == "movie" || categoryType == "live" || categoryType == "series") {
                    if (PrefsStore.INSTANCE.isHideParentalLockedCat && context != null) {
                        categories = removeDuplicateCategories(context!!, categories!!, categoryType, false)
                    }

                    if (StreamDatabase(context).streamExists(favCategoryId, "favourite", categoryType)) {
                        val favCategoryModel = CategoryModel()
                        favCategoryModel.categoryName = "FAVORITES"
                        favCategoryModel.categoryId = favCategoryId
                        // Inserted at index 0, so the Recent Watch row added next ends up ahead of
                        // it.
                        categories?.add(0, favCategoryModel)
                    }
                }
                // Series never gets a Recent Watch row. For live and movie, the check uses the
                // history count for this type.
                if ((categoryType == "live" || categoryType == "movie") && RecentWatchDatabase(context).countMovieHistory(categoryType) > 0) {
                    val topMovieModel = CategoryModel()
                    topMovieModel.categoryName = "Recent Watch"
                    topMovieModel.categoryId = recentWatchItemId
                    categories?.add(0, topMovieModel)
                }

                val allCategoryModel = CategoryModel()
                allCategoryModel.categoryName = "All"
                allCategoryModel.categoryId = allCategoryId

                // The cache receives the list before All is prepended. When the matching hide-all
                // preference is on, the method returns early and All is left out.
                when (categoryType) {
                    "movie" -> {
                        MovieCategoryCache.getInstance()?.categories = categories
                        if (PrefsStore.INSTANCE.isHideAllMovieCat) {
                            this.categories = categories
                            return true
                        }
                    }

                    "live" -> {
                        LiveCategoryCache.getInstance()?.categories = categories
                        if (PrefsStore.INSTANCE.isHideAllLiveCat) {
                            this.categories = categories
                            return true
                        }
                    }

                    "series" -> {
                        SeriesCategoryCache.getInstance()?.categories = categories
                        if (PrefsStore.INSTANCE.isHideAllSeriesCat) {
                            this.categories = categories
                            return true
                        }
                    }
                }

                // Types outside the three cases never reach a cache assignment, but they still get
                // All at the top.
                categories?.add(0, allCategoryModel)
            }
            this.categories = categories
        } catch (e: Exception) {
            // Any failure yields false, so the task shows the empty layout instead of crashing.
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Uses the thread pool executor, so this load does not queue behind other AsyncTasks on the
     * default serial executor. Calling it again while a load is running starts a second,
     * independent task.
     */
    private fun loadCategoriesAsync() {
        LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Holds a single shared reference. newInstance overwrites it, and setCurrent lets callers
     * replace or clear it.
     */
    companion object {
        private var current: CategoryFragment? = null

        /**
         * Crea un fragmento nuevo para el tipo indicado y lo guarda como instancia actual.
         * */
        fun newInstance(unType: String): CategoryFragment = apply {
            // Runs inside apply on the companion object, so current is assigned before the
            // arguments are set, and that same fragment is returned.
            current = CategoryFragment()
            val b = Bundle()
            // An empty type stores no argument, so onCreate falls back to "movie".
            if (unType.isNotEmpty()) {
                b.putString("type", unType)
            }
            instance()?.arguments = b
        }.instance()!!

        /**
         * Accede a la instancia actual de la fragmento
         * **/
        fun instance(): CategoryFragment? {
            return current
        }

        fun setCurrent(fragment: CategoryFragment?) {
            current = fragment
        }
    }

    override
    fun onResume() {
        super.onResume()
        // Each flag is consumed once: it is reset to false and the adapter is redrawn, so later
        // resumes skip the redraw until something sets the flag again. Series has no such branch.
        when (type) {
            "live" -> {
                if (AppSettings.instance.isFlagThree) {
                    AppSettings.instance.isFlagThree = false
                    adapter?.notifyDataSetChanged()
                }
            }

            "movie" -> {
                if (AppSettings.instance.isFlagFour) {
                    AppSettings.instance.isFlagFour = false
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout007d, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state overrides what onCreate read, which keeps the type across recreation.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }
        bindClickListeners()
        // Sets up a vertical list. setHasFixedSize tells the RecyclerView that item changes do not
        // alter its own size.
        view.findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(ViewIds.recyclerView)?.setHasFixedSize(true)
        (view.findViewById<View>(R.id.id01a5) as GifImageView).setImageResource(R.drawable.draw0312)
        // Guarantees a non-null list before the first load finishes.
        if (categories == null) {
            categories = ArrayList()
        }

        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setColorSchemeResources(R.color.color0051)
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setProgressBackgroundColorSchemeResource(R.color.color007d)
        // Pull-to-refresh leaves the spinner running until the dialog in refreshCategories is
        // confirmed or cancelled.
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setOnRefreshListener {
            refreshCategories()
        }
        // Each view creation starts a new load. That load reads the cache first, so it skips the
        // database once a list is cached.
        loadCategoriesAsync()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments; with neither, the type defaults to "movie".
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }

    /**
     * Muestra la lista de categorías en el RecyclerView
     */
    fun showCategories() {
        // Returns early when detached, because the adapter needs a non-null context.
        if (context == null) return
        if (!categories.isNullOrEmpty()) {
            view?.findViewById<View>(ViewIds.includeNoDataLayout)
                ?.setVisibility(View.GONE)
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                ?.setVisibility(View.VISIBLE)
            // A new adapter is built each time, replacing any earlier one that onResume or the
            // sort dialog would redraw.
            adapter = CategoryRowAdapter(categories!!, context!!, type, this)
            // recyclerview-animators 4 takes the interpolator in the constructor
            val animator = LandingAnimator(OvershootInterpolator())
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.setItemAnimator(animator)

            var animationAdapter: AnimationAdapter? = null
            // Only the three named preference values add a slide animation. Any other value
            // attaches the bare adapter with no entry animation.
            when (PrefsStore.INSTANCE.movieCatAnimation) {
                "SlideInBottom" -> {
                    animationAdapter = SlideInBottomAnimationAdapter(adapter!!)
                }

                "SlideInRight" -> {
                    animationAdapter = SlideInRightAnimationAdapter(adapter!!)
                }

                "SlideInLeft" -> {
                    animationAdapter = SlideInLeftAnimationAdapter(adapter!!)
                }
            }

            if (animationAdapter != null) {
                // Each item animates for 1000 ms, and setFirstOnly(false) replays the animation
                // every time a row is bound, not only on first display. The slide adapter is then
                // wrapped in a fade-in adapter.
                animationAdapter.setDuration(1000)
                animationAdapter.setFirstOnly(false)
                view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.setAdapter(AlphaInAnimationAdapter(animationAdapter))
            } else {
                view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.setAdapter(adapter)
            }
        } else {
            view?.findViewById<View>(ViewIds.includeNoDataLayout)
                ?.setVisibility(View.VISIBLE)
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                ?.setVisibility(View.GONE)
        }
    }

    /**
     * Actualiza la lista de categorías desde la base de datos o caché.
     */
    fun reloadCategories() {
        // Same check as the sort dialog callback: a stored id of "0" drops this type's cache and
        // rebuilds it. Any other value only redraws the current adapter, which does nothing if no
        // adapter exists yet.
        if (SqlQueries.instance.getTypeId(toCategoryType(type)) == "0") {
            when (type) {
                "series" -> SeriesCategoryCache.getInstance()?.categories = null
                "live" -> LiveCategoryCache.getInstance()?.categories = null
                else -> MovieCategoryCache.getInstance()?.categories = null
            }
            loadCategoriesAsync()
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate and onViewCreated.
        outState.putString("type", type)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.iv_search -> {
                // Opens the search screen with the search action from AppSettings and this
                // fragment's type.
                val searchIntent = Intent(context, StreamWithCatActivity::class.java)
                searchIntent.action = AppSettings.instance.searchAction
                searchIntent.putExtra("type", type)
                startActivity(searchIntent)
            }

            // The sort button opens the sort-order dialog.
            ViewIds.iv_sort -> {
                clearCategoryData()
            }
        }
    }
}
