/*
 * Shows the streams of one category, passed in the launching intent as a parcelable "model", in a
 * grid that can be searched, sorted and, for playlists, emptied. handleIntent reads the category
 * id, title and type, then loadStreams runs LoadStreamsTask, which queries StreamDatabase off the
 * main thread into streamList. Back on the main thread it either builds the adapter, wrapped in an
 * animation adapter picked by a stored preference, or shows the no-data layout. The search bar,
 * the sort dialog and the delete dialog feed back into the adapter or rerun the same load. The
 * bottom tabs store a limit in AppSettings and restart the dashboard, and selectInitialTab reads
 * that same limit to highlight a tab.
 */
package com.zenvizo.xtreamproiptv.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.adapter.StreamAdapter
import app.data.PrefsStore
import app.data.StreamDatabase
import app.listeners.CategoryClickListener
import app.listeners.ConfirmCallback
import app.iptv.core.listeners.PlaylistChangeListener
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.LoadingDialogHelper
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.getColumnCount
import com.zenvizo.xtreamproiptv.utils.getEmptyMessage
import kotlinx.android.synthetic.main.layout0034.*
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.AnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

class StreamActivity : AppCompatActivity(), View.OnClickListener, StreamAdapter.StreamCallback {


    /**
     * Rows from the last query. loadFromDatabase replaces this list, so setupAdapter builds a new
     * adapter after each load. refreshFavourites instead refills it in place, so the existing
     * adapter can just be notified.
     */
    private var streamList: ArrayList<StreamDataModel>? = ArrayList<StreamDataModel>()


    /**
     * Stays null until the first successful load, so the ?. search calls in onClick do nothing
     * before then.
     */
    var adapter: StreamAdapter? = null
        private set
    /**
     * These three are filled from the intent model. categoryType also picks the empty message,
     * whether delete-all is shown, and whether adapter state changes trigger a refresh.
     */
    private var categoryId: String? = ""
    private var categoryTitle: String? = ""
    private var categoryType: String = ""
    /**
     * Compared with AppSettings searchAction to decide whether the search bar opens on launch.
     */
    private var intentAction: String? = null


    /**
     * Each call starts a new task on the shared thread pool. Overlapping loads, such as a sort
     * change during a load, each finish with their own onPostExecute.
     */
    private fun loadStreams() {
        LoadStreamsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Every call from selectInitialTab passes exactly one true flag. Each tab swaps its icon and
     * text color together, so the selected look stays consistent.
     */
    private fun updateTabSelection(isHome: Boolean, isMovie: Boolean, isSeries: Boolean, isLive: Boolean) {
        val activeColor = ContextCompat.getColor(this, R.color.color0051)
        val inactiveColor = ContextCompat.getColor(this, R.color.color0003)

        iv_home?.setImageResource(if (isHome) R.drawable.draw0159 else R.drawable.draw015a)
        tv_home?.setTextColor(if (isHome) activeColor else inactiveColor)

        iv_movie?.setImageResource(if (isMovie) R.drawable.draw017c else R.drawable.draw017d)
        tv_movie?.setTextColor(if (isMovie) activeColor else inactiveColor)

        iv_series?.setImageResource(if (isSeries) R.drawable.draw0229 else R.drawable.draw022a)
        tv_series?.setTextColor(if (isSeries) activeColor else inactiveColor)

        tvLive?.setTextColor(if (isLive) activeColor else inactiveColor)
        iv_live?.setImageResource(if (isLive) R.drawable.draw0166 else R.drawable.draw0167)
    }

    /**
     * Shows either the grid with its search and option controls, or the no-data layout, never
     * both.
     */
    private fun toggleContentVisibility(visible: Boolean) {
        if (visible) {
            recyclerView?.visibility = View.VISIBLE
            iv_search?.visibility = View.VISIBLE
            ll_option?.visibility = View.VISIBLE
            no_data_layout?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.GONE
            iv_search?.visibility = View.GONE
            ll_option?.visibility = View.GONE
            no_data_layout?.visibility = View.VISIBLE
        }
    }

    /**
     * The limit is stored in the shared AppSettings before the dashboard starts, so the picked
     * section is kept there. For example, tapping ll_series stores 2. finish() then closes this
     * screen.
     */
    private fun openDashboard(limit: Int) {
        AppSettings.instance.limit = limit
        val intent = Intent(this, DashboardActivity::class.java)
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Runs after every successful load, so the adapter always wraps the current streamList.
     */
    private fun setupAdapter() {
        adapter = StreamAdapter(streamList!!, this, categoryType, "-1", this)

        val overshoot = OvershootInterpolator(1f)
        val animation = SlideInUpAnimator(overshoot)
        recyclerView?.itemAnimator = animation

        // A "SlideIn…" preference wraps the adapter in that slide animation plus a fade. Any other
        // value uses the plain adapter.
        when (PrefsStore.INSTANCE.getMovieCatAnimation()) {
            "SlideInLeft" -> {
                val animationAdapter: AnimationAdapter = SlideInLeftAnimationAdapter(adapter!!)
                animationAdapter.setDuration(1000)
                // With false, items animate every time they are bound again while scrolling, not
                // only on first display.
                animationAdapter.setFirstOnly(false)
                recyclerView?.adapter = AlphaInAnimationAdapter(animationAdapter)
            }

            "SlideInRight" -> {
                val animationAdapter: AnimationAdapter = SlideInRightAnimationAdapter(adapter!!)
                animationAdapter.setDuration(1000)
                animationAdapter.setFirstOnly(false)
                recyclerView?.adapter = AlphaInAnimationAdapter(animationAdapter)
            }

            "SlideInBottom" -> {
                val animationAdapter: AnimationAdapter = SlideInBottomAnimationAdapter(adapter!!)
                animationAdapter.setDuration(1000)
                animationAdapter.setFirstOnly(false)
                recyclerView?.adapter = AlphaInAnimationAdapter(animationAdapter)
            }

            else -> recyclerView?.adapter = adapter
        }
    }

    private fun setupClickListeners() {
        iv_search?.setOnClickListener(this)
        iv_cancel?.setOnClickListener(this)
        iv_searchicon?.setOnClickListener(this)
        iv_menu?.setOnClickListener(this)
        iv_option?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        ll_search?.setOnClickListener(this)
        ll_back?.setOnClickListener(this)
        ll_delete_all?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)
        ll_searchicon?.setOnClickListener(this)
        // The option button and the home/movie/series/live tabs, whose branches onClick handles.
        ll_option?.setOnClickListener(this)
        ll_home?.setOnClickListener(this)
        ll_movie?.setOnClickListener(this)
        ll_series?.setOnClickListener(this)
        ll_live?.setOnClickListener(this)

        // Each text change filters the adapter with the whole current text. Only onTextChanged
        // acts.
        et_searchText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (adapter != null && adapter != null) {
                    adapter!!.searchItems(s.toString(), ll_no_data_found)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }


    /**
     * Deletes the category's streams only after the user confirms. A deleted count above zero sets
     * ignoreFlag(true) and reloads the grid. Zero rows only shows a toast.
     */
    private fun showDeleteAllDialog() {
        DialogUtils.showYesNoDialog(this, null, getString(R.string.str0053), object : ConfirmCallback {
            override fun onConfirm() {
                val isRemove = StreamDatabase(this@StreamActivity).deleteStreamsInCategory(categoryId)
                if (isRemove > 0) {
                    AppSettings.instance.ignoreFlag(true)
                    ToastHelper.INSTANCE.showInfoToast(getString(R.string.str0048))
                    loadStreams()
                } else {
                    ToastHelper.INSTANCE.showInfoToast(getString(R.string.str00f5))
                }
            }

            override fun onCancel() {}
        })
    }


    override fun onDone() {
    }

    /**
     * The picker's change listener is empty, so picking a playlist does not reload this screen.
     */
    override fun onStreamSelected(dataModel: StreamDataModel) {
        PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(this, dataModel, object : PlaylistChangeListener {
            override fun onPlaylistChanged() {
            }
        })
    }

    /**
     * Only favourite and playlist lists are re-queried when an item's state changes. Other types
     * keep their current rows.
     */
    override fun onStateChanged(state: Int) {
        when (categoryType) {
            "favourite", "playlist" -> {
                refreshFavourites()
            }

            else -> {

            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)

        // Portrait is locked only when isAppStatus is false.
        if (!PrefsStore.INSTANCE.isAppStatus) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.layout0034)

        setupClickListeners()
        iv_menu?.visibility = View.GONE
        iv_back?.visibility = View.VISIBLE
        // The grid gets one column more than getColumnCount returns. For example, 3 gives a
        // four-column grid.
        val columnCount = getColumnCount(this)
        recyclerView?.layoutManager = GridLayoutManager(this, columnCount + 1)
        (findViewById<View>(R.id.id01a5) as GifImageView).setImageResource(R.drawable.draw0312)


        // handleIntent can call performClick on iv_search, which only works because
        // setupClickListeners has already run above.
        handleIntent()
        selectInitialTab()
    }

    private fun handleIntent() {
        intentAction = intent?.action
        // A matching action opens the search bar at once through the same onClick branch a tap
        // would use.
        if (!intentAction.isNullOrEmpty() && intentAction == AppSettings.instance.searchAction) {
            iv_search?.performClick()
        }
        var model: CategoryModel? = null
        if (intent != null) {
            val intent = intent
            val extras = intent.extras
            if (extras != null) {
                model = extras.getParcelable<CategoryModel>("model")
            }
        }
        if (model != null) {
            categoryId = model.categoryId
            categoryTitle = model.categoryName
            categoryType = model.extraInfo ?: ""
            tv_title?.text = categoryTitle ?: ""
        }
        // With no model nothing is loaded, and the grid stays empty with no adapter.
        if (model == null) {
            return
        }
        // Delete-all is offered only for the playlist type.
        if (categoryType == "playlist") ll_delete_all?.visibility = View.VISIBLE else ll_delete_all?.visibility = View.GONE
        tv_no_data_found?.text = getEmptyMessage(this, categoryType)
        loadStreams()
    }

    private fun selectInitialTab() {
        // 0 to 3 match the values openDashboard stores for home, movie, series and live. Any other
        // value falls back to home.
        when (AppSettings.instance.limit) {
            0 -> updateTabSelection(true, false, false, false)
            1 -> updateTabSelection(false, true, false, false)
            2 -> updateTabSelection(false, false, true, false)
            3 -> updateTabSelection(false, false, false, true)

            else -> updateTabSelection(true, false, false, false)
        }
    }

    /**
     * A changed sort order reruns the full load rather than re-sorting the adapter.
     */
    private fun showOptionsDialog() {
        DialogUtils.showSortOrderDialog(this, categoryType, object : CategoryClickListener {
            override fun onCategoryChanged() {
                loadStreams()
            }
        })
    }

    /**
     * Called from doInBackground, so it runs off the main thread. It returns true only when a
     * non-empty categoryId yields at least one row. An empty id, a null or empty result, or an
     * exception gives false, which leads to the no-data layout.
     */
    private fun loadFromDatabase(): Boolean {
        return try {
            if (!categoryId.isNullOrEmpty()) {
                streamList = StreamDatabase(this).getPlaylistStreams(categoryId, categoryType, categoryType)
                !(streamList == null || streamList!!.isEmpty())
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * onPreExecute hides both the grid and the no-data layout and shows the loading dialog.
     * doInBackground runs the query. onPostExecute dismisses the dialog and shows exactly one of
     * the two.
     */
    private inner class LoadStreamsTask : AsyncTask<Void?, Void?, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            recyclerView?.visibility = View.GONE
            no_data_layout?.visibility = View.GONE
            LoadingDialogHelper.showLoadingDialog(this@StreamActivity)
        }

        override fun doInBackground(vararg voids: Void?): Boolean {
            var hasData = false

            try {
                hasData = loadFromDatabase()

            } catch (e: Exception) {
                e.printStackTrace()

            }
            return hasData
        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            LoadingDialogHelper.dismissLoadingDialog()

            if (success) {
                toggleContentVisibility(true)
                setupAdapter()
            } else {
                toggleContentVisibility(false)
            }
        }
    }


    /**
     * Reapplies whatever is typed, the same filter a keystroke would run.
     */
    private fun performSearch() {
        adapter?.searchItems(et_searchText?.text.toString(), ll_no_data_found)
    }

    /**
     * Clearing first means rows gone from the database also leave the grid. If nothing remains,
     * the grid switches to the no-data layout and the adapter is not notified.
     */
    private fun refreshFavourites() {
        streamList?.clear()
        val db = StreamDatabase(this)
        // Refills the cleared list with a fresh query result, so the adapter keeps the same list.
        val freshList = db.getPlaylistStreams(categoryId, categoryType, categoryType)
        if (freshList != null) streamList?.addAll(freshList)
        if (streamList == null || streamList!!.isEmpty()) {
            toggleContentVisibility(false)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Most actions are bound to both an ll_ row and its iv_ icon, so tapping either one does the
     * same thing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back, R.id.iv_back -> onBackPressed()


            // Swaps the normal app bar for the search bar and moves focus into the text field.
            R.id.ll_search, R.id.iv_search -> {
                rl_appbar?.visibility = View.GONE
                ll_search_appbar?.visibility = View.VISIBLE
                et_searchText?.requestFocus()
                et_searchText?.requestFocusFromTouch()
            }

            R.id.ll_delete_all, R.id.iv_delete -> showDeleteAllDialog()


            R.id.ll_searchicon, R.id.iv_searchicon -> {
                performSearch()
            }

            R.id.ll_option, R.id.iv_option -> {
                showOptionsDialog()
            }

            R.id.ll_home -> openDashboard(0)
            R.id.ll_movie -> openDashboard(1)
            R.id.ll_series -> openDashboard(2)
            R.id.ll_live -> openDashboard(3)

            // Restores the app bar and clears the filter with an empty query. et_searchText keeps
            // its text.
            R.id.iv_cancel -> {
                rl_appbar?.visibility = View.VISIBLE
                ll_search_appbar?.visibility = View.GONE

                adapter?.searchItems("", ll_no_data_found)
            }
        }
    }
}
