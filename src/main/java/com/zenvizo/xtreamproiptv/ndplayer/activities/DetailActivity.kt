/*
 * Shows the media files of one folder, chosen by intent extras, as a list or grid with search,
 * sort and a long-press menu to open, delete or inspect a file. Each resume, and each view-mode or
 * sort change, starts LoadFilesTask, whose background step loadFiles takes the audio or video
 * cache's files, keeps those whose folder part equals folderPath and passes them to the matching
 * index. The task then switches the UI on the main thread. The fields files and selectedIndex are
 * written by that background step and read afterwards by setupRecyclerView, so the recycler is
 * built only in onPostExecute. onClick toggles the app bar and search bar, and a TextWatcher
 * passes search text to the adapter.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.p2p.meuapp.R.id as ViewIds
import app.files.adapter.FileListAdapter
import app.media.player.files.listener.ConfirmListener
import app.media.player.files.listener.FileActionListener
import app.media.player.files.listener.SortListener
import app.media.player.files.prefs.Preferences
import app.media.player.files.util.Dialogs
import app.media.player.files.util.MediaRefresher
import app.media.player.files.util.FileListUtils
import app.media.player.files.util.cache.AudioCache
import app.media.player.files.util.cache.AudioIndex
import app.media.player.files.util.cache.VideoCache
import app.media.player.files.util.cache.VideoIndex
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.setFullScreen
import java.io.File
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class DetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Cache entries whose folder matches folderPath; a new list is made on each load and handed to
     * the adapter.
     */
    private var files: ArrayList<FileModel>? = null
    /**
     * The whole audio or video cache list from the last load, before folder matching.
     */
    private var filteredFiles: List<FileModel>? = null
    private var adapter: FileListAdapter? = null
    /**
     * Position the layout manager scrolls to when the recycler is built; loadFiles sets it.
     */
    private var selectedIndex = 0

    private var folderPath: String = ""
    private var folderName: String = ""
    /**
     * Every check compares this with "type_audio", so any other value is treated as video.
     */
    private var type: String = "type_video"

    // ========== OVERRIDE METHODS ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.layout0022)

        setupClickListeners()

        val intent = intent
        type = intent.getStringExtra("type") ?: "type_video"
        folderName = intent.getStringExtra("folder_name") ?: ""
        // A slash is always appended so folderPath compares with the slash-ended folder part that
        // loadFiles cuts from each parentPath; a missing extra gives "/".
        folderPath = (intent.getStringExtra("folder_path") ?: "") + "/"

        findViewById<TextView>(ViewIds.tv_title)?.text = folderName
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the cache on every resume, not only after creation.
        startLoading()
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    // ========== INITIAL SETUP METHODS ==========

    private fun setupClickListeners() {
        // These icons all go through onClick; ivBack, a different id from iv_back, calls
        // onBackPressed instead.
        for (id in listOf(ViewIds.iv_list_view, ViewIds.iv_grid_view, ViewIds.iv_back, ViewIds.iv_search_cancel, ViewIds.iv_search, ViewIds.iv_sort)) {
            findViewById<ImageView>(id)?.setOnClickListener(this)
        }
        findViewById<ImageView>(ViewIds.ivBack)?.setOnClickListener { onBackPressed() }
    }

    private fun setupToolbar() {
        findViewById<LinearLayout>(ViewIds.ll_toolbar_option)?.visibility = View.VISIBLE

        // Only the icon for the other mode is visible: in list mode iv_list_view shows, and
        // tapping it sets list mode off in onClick.
        if (!Preferences.isListMode()) {
            findViewById<ImageView>(ViewIds.iv_grid_view)?.visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.iv_list_view)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(ViewIds.iv_grid_view)?.visibility = View.GONE
            findViewById<ImageView>(ViewIds.iv_list_view)?.visibility = View.VISIBLE
        }

        findViewById<EditText>(ViewIds.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Before the first load adapter is null and typing does nothing; the empty-state
                // view is passed so the adapter can show or hide it.
                adapter?.filterFiles(s.toString(), findViewById<LinearLayout>(ViewIds.ll_no_data_found))
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    // ========== LOAD DATA & UPDATE UI ==========

    fun startLoading() {
        // The thread-pool executor lets several loads run at the same time instead of queueing on
        // AsyncTask's default serial executor.
        LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("RestrictedApi")
    fun loadFiles(): Boolean {
        // Read before the loop and compared below against each kept entry's sizeLabel.
        val savedRoot = if (type == "type_audio") Preferences.getAudioRoot() else Preferences.getVideoRoot()

        files = ArrayList<FileModel>()

        try {
            filteredFiles = if (type == "type_audio") AudioCache.getInstance()?.files else VideoCache.getInstance()?.files

            // An empty or missing cache ends the load as a failure, which the task shows as the
            // empty state.
            if (filteredFiles.isNullOrEmpty()) {
                return false
            }

            // keep only the entries whose folder part matches this folder
            for (i in 0 until filteredFiles!!.size) {
                var parentPath = filteredFiles!![i].parentPath
                // A null parentPath is matched as an empty string.
                if (parentPath == null) {
                    parentPath = ""
                }
                // For parentPath "/a/b/c.mp4", lastIndexOf gives 5 and result is "/a/b/", which
                // matches folder_path "/a/b". A path with no slash gives "" and never matches,
                // because folderPath always ends in a slash.
                val index = parentPath.lastIndexOf("/")
                val result = parentPath.substring(0, index + 1)
                if (folderPath == result) {
                    val model = filteredFiles!![i]
                    model.extension = folderName
                    files?.add(model)
                }
            }

            // The index gets the filtered list even when it is empty, before the empty check
            // below.
            if (type == "type_audio") {
                AudioIndex.getInstance()?.updateFiles(files)
            } else {
                VideoIndex.getInstance()?.updateFiles(files)
            }

            if (files.isNullOrEmpty()) {
                return false
            }

            // No break: if several entries have a sizeLabel equal to the saved root, ignoring
            // case, the last one wins. If none match, selectedIndex keeps its previous value.
            for (i in 0 until files!!.size) {
                if (files!![i].sizeLabel.equals(savedRoot, ignoreCase = true)) {
                    selectedIndex = i
                }
            }

            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun setupRecyclerView() {
        if (files.isNullOrEmpty()) {
            showContent(false)
            return
        }

        // Stops any scroll in progress before the layout manager is replaced.
        findViewById<RecyclerView>(ViewIds.recyclerView)?.stopScroll()

        // When isListMode is false, a vertical linear layout is used. When it is true, a grid is
        // used.
        if (!Preferences.isListMode()) {
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = layoutManager
            layoutManager.isItemPrefetchEnabled = true
            layoutManager.scrollToPosition(selectedIndex)
        } else {
            // Uses one column more than FileListUtils returns, so 3 becomes 4.
            val columns = FileListUtils.getColumnCount(this) + 1
            val layoutManager = GridLayoutManager(this, columns)
            findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = layoutManager
            layoutManager.isItemPrefetchEnabled = true
            layoutManager.scrollToPosition(selectedIndex)
        }

        findViewById<RecyclerView>(ViewIds.recyclerView)?.let { OverScrollDecoratorHelper.setUpOverScroll(it, OverScrollDecoratorHelper.ORIENTATION_VERTICAL) }

        // A long press opens an options dialog. Open and delete act on the model's parentPath, and
        // ignore does nothing.
        adapter = FileListAdapter(
            this, files!!, type,
            object : FileListAdapter.FileLongClickListener {
                override fun onFileLongClick(model: FileModel, position: Int) {
                    Dialogs.showFileOptions(this@DetailActivity, model, position, object : FileActionListener {
                        override fun onOpen(model: FileModel) {
                            FileListUtils.openFile(this@DetailActivity, model.parentPath)
                        }

                        override fun onDelete(model: FileModel, position: Int) {
                            val parentPath = model.parentPath
                            // A null parentPath is passed to deleteFile as an empty path.
                            deleteFile(parentPath ?: "", position)
                        }

                        override fun onDetails(model: FileModel) {
                            Dialogs.showDetails(this@DetailActivity, model)
                        }

                        override fun onIgnore(model: FileModel) {}
                    })
                }
            }
        )

        findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = adapter
    }

    fun showContent(show: Boolean) {
        if (show) {
            findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.ll_no_data_found)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.ll_no_data_found)?.visibility = View.VISIBLE
            findViewById<GifImageView>(ViewIds.gifImageView)?.setImageResource(R.drawable.draw0312)
            findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.GONE
        }
    }

    // ========== USER ACTION HANDLERS ==========

    override fun onClick(view: View) {
        when (view.id) {
            // Closing search clears both the adapter filter and the typed text, and brings back
            // the normal app bar.
            R.id.iv_back, R.id.iv_search_cancel -> {
                findViewById<RelativeLayout>(ViewIds.rl_appbar)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.rl_search_appbar)?.visibility = View.GONE
                adapter?.filterFiles("", findViewById<LinearLayout>(ViewIds.ll_no_data_found))
                findViewById<EditText>(ViewIds.et_search)?.setText("")
            }
            R.id.iv_search -> {
                findViewById<RelativeLayout>(ViewIds.rl_appbar)?.visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.rl_search_appbar)?.visibility = View.VISIBLE
            }
            R.id.iv_grid_view -> {
                // Tapping the grid icon turns list mode on. The reload then rebuilds the recycler
                // with the layout manager for that flag.
                Preferences.setListMode(true)
                setupToolbar()
                startLoading()
            }
            R.id.iv_list_view -> {
                Preferences.setListMode(false)
                setupToolbar()
                startLoading()
            }
            R.id.iv_sort -> {
                Dialogs.showSortDialog(this, Preferences.getSortIndex(), object : SortListener {
                    override fun onSortSelected(index: Int) {
                        // The chosen index is saved before the reload starts.
                        Preferences.setSortIndex(index)
                        startLoading()
                    }
                })
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class LoadFilesTask : AsyncTask<Void?, Void?, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // Hides both the list and the empty state, so only the progress view shows while
            // loading.
            findViewById<LinearLayout>(ViewIds.ll_progress)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.ll_no_data_found)?.visibility = View.GONE
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            return loadFiles()
        }

        override fun onPostExecute(result: Boolean?) {
            findViewById<LinearLayout>(ViewIds.ll_progress)?.visibility = View.GONE
            super.onPostExecute(result)

            if (result == true) {
                showContent(true)
                // showContent runs first, and setupRecyclerView still switches to the empty state
                // if files is empty.
                setupRecyclerView()
            } else {
                showContent(false)
            }
        }
    }

    // ========== DELETE ACTION HANDLERS ==========

    private fun deleteFile(path: String, index: Int) {
        Dialogs.showDeleteConfirm(this, object : ConfirmListener {
            override fun onConfirm() {
                // The adapter item is removed and MediaRefresher runs whether or not the file
                // existed or the delete succeeded.
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
                adapter?.removeItem(index)
                MediaRefresher.refresh(this@DetailActivity)
            }
        })
    }
}
