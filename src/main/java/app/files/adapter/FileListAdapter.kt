/*
 * Shows a list of FileModel entries as grid or list rows, highlights the row whose sizeLabel
 * matches a stored id, loads thumbnails, opens FilePlayerActivity on tap and reports long taps to
 * a listener. The list passed in is sorted once at construction and kept as allFiles, while
 * fileList is the list currently shown. filterFiles builds a filtered copy on a background thread
 * and swaps it into fileList on the UI thread. Filter state (previous query, its length and a
 * generation counter) carries over between filter calls, so a narrowing query can search the last
 * result instead of the full list.
 */
package app.files.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.player.files.prefs.Preferences
import app.files.utils.ImageUtils
import app.media.player.files.util.FileListUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import java.io.File
import java.util.Locale

class FileListAdapter(
    private val context: Context,
    private var fileList: ArrayList<FileModel>?,
    val type: String,
    private val listener: FileLongClickListener
) : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {

    /**
     * Time of the last tap on any row, used to ignore taps that follow within 1000 ms.
     */
    private var lastClickTime: Long = 0
    private var filteredList: ArrayList<FileModel>? = null
    /**
     * Refers to the same list object the adapter was given, so the sort in init also orders it. It
     * stays the unfiltered source that empty or widened queries return to.
     */
    private val allFiles: ArrayList<FileModel>? = fileList
    private var queryLength = 0
    private var previousQueryLength = 0
    private var previousQuery = ""
    /**
     * Incremented each time a FilterTask is created; only the task holding the latest value may
     * publish its result.
     */
    private var filterGeneration = 0
    /**
     * The layout mode and the highlighted id are read from Preferences once here, so later
     * preference changes show only in a new adapter.
     */
    private val isGrid: Boolean = !Preferences.isListMode()
    /**
     * "type_audio" selects the stored audio root and any other type selects the video root; the
     * value is matched against each row's sizeLabel.
     */
    private val id: String? = if (type == "type_audio") {
        Preferences.getAudioRoot()
    } else {
        Preferences.getVideoRoot()
    }

    /**
     * Sort order 1 is name ascending, 2 is descending; any other value keeps the given order.
     * (The store counts its sort orders from 0: 0 name A-Z, 1 name Z-A.)
     */
    init {
        when (Preferences.getSortIndex() + 1) {
            1 -> fileList?.sortWith(FileNameAscComparator)
            2 -> fileList?.sortWith(FileNameDescComparator)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder, which dereferences fileList with !!,
        // is not called for it.
        return fileList?.size ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FileViewHolder {
        val view = if (isGrid) {
            // Grid and list mode each inflate their own row layout, and both must contain every id
            // that FileViewHolder looks up.
            LayoutInflater.from(context).inflate(R.layout.layout0086, viewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout0085, viewGroup, false)
        }
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(fileViewHolder: FileViewHolder, i: Int) {
        val fileModel = fileList!![i]
        var size: String? = ""

        fileViewHolder.nameView.text = fileModel.file?.name.orEmpty()
        fileViewHolder.durationView.visibility = View.GONE

        // Highlight the entry whose id matches the stored one
        val color: Int
        // The comparison ignores case, so an id of "ABC" highlights a row whose sizeLabel is
        // "abc"; a null id highlights nothing.
        if (id != null && id.equals(fileModel.sizeLabel, ignoreCase = true)) {
            fileViewHolder.nameView.typeface = ResourcesCompat.getFont(context, R.font.font0006)
            color = R.color.color0051
        } else {
            fileViewHolder.nameView.typeface = ResourcesCompat.getFont(context, R.font.font0004)
            color = R.color.color007d
        }
        fileViewHolder.nameView.setTextColor(context.resources.getColor(color))

        // A null file gives a length of 0 to the formatter; the formatted text is also kept in
        // size for the long-click handler.
        size = FileListUtils.formatSize(fileModel.file?.length() ?: 0L)
        fileViewHolder.sizeView.text = size.orEmpty()

        // The recycled row's thumbnail is cleared back to the layout's default first, so a row with
        // no cover path, or an audio file with no embedded art, does not keep the previous image.
        Glide.with(context).clear(fileViewHolder.thumbnail)
        fileViewHolder.thumbnail.setImageResource(R.drawable.draw02c5)
        val coverPath = fileModel.parentPath
        if (!coverPath.isNullOrEmpty()) {
            when (type) {
                "type_audio" -> loadCover(coverPath, fileViewHolder)
                else -> {
                    // Non-audio rows load the cover path through Glide: a tenth-size thumbnail
                    // shows first, the default drawable stands in while loading, and only the
                    // transformed result is cached on disk.
                    val requestExt = Glide.with(context).asBitmap().load(coverPath)
                    requestExt.thumbnail(0.1f)
                    requestExt.placeholder(R.drawable.draw02c5)
                    requestExt.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    requestExt.into(fileViewHolder.thumbnail)
                }
            }
        }

        // The model's path field supplies the duration text.
        val duration = fileModel.path

        if (!duration.isNullOrEmpty()) {
            fileViewHolder.durationView.text = duration
        }

        fileViewHolder.layout.setOnClickListener {
            // Taps within 1000 ms of the previous one are ignored. Because lastClickTime is
            // updated on every tap, a steady series of taps 600 ms apart opens the player only
            // once.
            if ((SystemClock.elapsedRealtime() - lastClickTime) >= 1000) {
                val selectedPlayer = com.google.android.exoplayer2.ui.q.a.b()
                selectedPlayer.a(this.type)
                val intent = Intent(context, FilePlayerActivity::class.java).apply {
                    putExtra("model", fileModel)
                    // The sizeLabel sent as "id" is the same value compared above to choose the
                    // highlighted row.
                    putExtra("id", fileModel.sizeLabel)
                }
                context.startActivity(intent)
            }
            lastClickTime = SystemClock.elapsedRealtime()
        }

        fileViewHolder.layout.setOnLongClickListener {
            // The size formatted during this bind is stored on the model before the model and its
            // bind-time position are handed to the listener.
            fileModel.subtitle = size
            listener.onFileLongClick(fileModel, i)
            true
        }
    }

    /**
     * Removes the item at position i from the shown list; i must be a valid index there, since
     * removeAt throws otherwise.
     */
    fun removeItem(i: Int) {
        if (!fileList.isNullOrEmpty()) {
            val removed = fileList?.removeAt(i)
            // When a filter is active, the shown list is a separate copy, so the item is also
            // removed from allFiles and does not return when the filter clears. When both are the
            // same list, it is removed only once.
            if (fileList !== allFiles) {
                removed?.let { allFiles?.remove(it) }
            }
            // Redraws all rows, since the positions after i have shifted.
            notifyDataSetChanged()
        }
    }

    /**
     * Holds a row's views, looked up once per inflated row; the name, duration and size views are
     * exposed only through read-only getters.
     */
    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.id0222)
        val layout: LinearLayout = itemView.findViewById(R.id.id0296)
        private val nameView0: TextView = itemView.findViewById(R.id.id04be)
        private val durationView0: TextView = itemView.findViewById(R.id.id04a7)
        private val sizeView0: TextView = itemView.findViewById(R.id.id04d7)
        val nameView: TextView
            get() = nameView0
        val durationView: TextView
            get() = durationView0
        val sizeView: TextView
            get() = sizeView0
    }

    /**
     * Reads embedded album art from an audio file on the calling thread and sets it as the row's
     * thumbnail. A missing file, a file with no embedded picture or a failed decode returns early
     * and leaves the default drawable set in onBindViewHolder. Exceptions are printed and
     * otherwise ignored.
     */
    private fun loadCover(filePath: String, holder: FileViewHolder) {
        try {
            if (!File(filePath).exists()) return
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(filePath)
            val data = mediaMetadataRetriever.embeddedPicture ?: run {
                mediaMetadataRetriever.release()
                return
            }
            // The embedded bytes are decoded with 200 by 200 passed as the target size.
            val bitmap = ImageUtils.decodeBitmap(data, 200, 200) ?: run {
                mediaMetadataRetriever.release()
                return
            }
            holder.thumbnail.setImageBitmap(bitmap)
            mediaMetadataRetriever.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface FileLongClickListener {
        fun onFileLongClick(fileModel: FileModel, i: Int)
    }

    private object FileNameAscComparator : Comparator<FileModel> {
        /**
         * Compares names without regard to case; a null name counts as empty and so sorts before
         * any non-empty name.
         */
        override fun compare(fileModel: FileModel, fileModel1: FileModel): Int {
            val name = fileModel.name ?: ""
            val name1 = fileModel1.name ?: ""
            return name.compareTo(name1, ignoreCase = true)
        }
    }

    private object FileNameDescComparator : Comparator<FileModel> {
        /**
         * Same comparison with the arguments swapped, which reverses the order, so null names sort
         * last.
         */
        override fun compare(fileModel: FileModel, fileModel1: FileModel): Int {
            val name = fileModel1.name ?: ""
            val name1 = fileModel.name ?: ""
            return name.compareTo(name1, ignoreCase = true)
        }
    }

    /**
     * Starts a new thread on each call. The adapter's context must be an Activity, because the
     * task casts it to post its result to the UI thread; emptyView may be null.
     */
    fun filterFiles(str: String, emptyView: LinearLayout?) {
        Thread(FilterTask(this, str, emptyView)).start()
    }

    // Filters in the background, then swaps the shown list on the UI thread
    private class FilterTask(private val adapter: FileListAdapter, private val query: String, private val emptyView: LinearLayout?) : Runnable {

        /**
         * Taken on the calling thread when the task is built, so a later filterFiles call gets a
         * higher number even before this task finishes.
         */
        private val generation = ++adapter.filterGeneration

        // A query containing the previous one can only narrow the previous result, so it filters
        // the current list; any other query (or an empty current list) restarts from the full list.
        // The source is copied on the calling thread, so the background thread reads no shared list.
        private val source: List<FileModel> = ArrayList(
            if (adapter.fileList.isNullOrEmpty() || adapter.previousQueryLength > query.length ||
                !query.lowercase(Locale.getDefault()).contains(adapter.previousQuery.lowercase(Locale.getDefault()))
            ) {
                // For example, after the query "ab", the query "abc" contains it and is longer, so
                // it filters the current list; the query "b" is shorter, so it restarts from
                // allFiles.
                adapter.allFiles.orEmpty()
            } else {
                adapter.fileList.orEmpty()
            }
        )

        private val result = ArrayList<FileModel>()

        override fun run() {
            // An empty query keeps every item of the source, in order.
            if (query.isEmpty()) {
                result.addAll(source)
            } else {
                source.forEach { model ->
                    val name = model.name.orEmpty().lowercase(Locale.getDefault())
                    // Both sides are lowercased with the default locale, so the name "Song"
                    // matches the query "ON".
                    val lowerQuery = query.lowercase(Locale.getDefault())
                    if (name.contains(lowerQuery)) {
                        result.add(model)
                    }
                }
            }
            (adapter.context as Activity).runOnUiThread(FilterUiUpdater(this))
        }

        /**
         * Runs on the UI thread, so every write below to the adapter's list and filter fields
         * happens there.
         */
        private class FilterUiUpdater(private val task: FilterTask) : Runnable {
            override fun run() {
                // A result for an older query is dropped once a newer one has been started.
                if (task.generation != task.adapter.filterGeneration) return
                task.adapter.filteredList = task.result
                task.adapter.queryLength = task.query.length
                // An empty query shows allFiles itself rather than a copy, which is how removeItem
                // can tell that no filter is active.
                task.adapter.fileList = if (task.query.isEmpty()) {
                    task.adapter.allFiles
                } else {
                    task.adapter.filteredList
                }
                // emptyView is shown exactly when the new list has no items.
                if (task.adapter.fileList.isNullOrEmpty()) {
                    task.emptyView?.visibility = View.VISIBLE
                } else {
                    task.emptyView?.visibility = View.GONE
                }
                // The query just applied becomes the base that the next filterFiles call compares
                // against.
                task.adapter.previousQueryLength = task.adapter.queryLength
                task.adapter.previousQuery = task.query
                task.adapter.notifyDataSetChanged()
            }
        }
    }
}
