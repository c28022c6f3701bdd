/*
 * Builds the folder list of the local-media home for one media type. Each onResume starts a
 * ScanTask on the shared thread pool. The task walks external storage, hands every matching file
 * to VideoCache or AudioCache, groups the files by parent folder and posts the sorted folders to
 * showFolders on the main thread. The type read from the arguments decides both the extension set
 * and the cache. Tapping a folder row passes that type to DetailActivity, together with the
 * folder's name and path.
 */
package app.media.core.feature.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.player.files.util.cache.AudioCache
import app.media.player.files.util.cache.VideoCache
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * The local-media home's list: scans the device storage for video or audio files (by extension),
 * keeps them in VideoCache/AudioCache, and lists their folders; a folder opens DetailActivity.
 */
class MediaListFragment : Fragment() {

    /**
     * Any value other than TYPE_AUDIO scans with the video extensions and fills VideoCache.
     */
    private var type: String = TYPE_VIDEO
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment created without newInstance has no arguments and falls back to video.
        type = arguments?.getString(ARG_TYPE) ?: TYPE_VIDEO
        val root = inflater.inflate(R.layout.media_list_fragment, container, false)
        recyclerView = root.findViewById(R.id.media_folder_list)
        emptyView = root.findViewById(R.id.media_folder_empty)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        return root
    }

    override fun onResume() {
        super.onResume()
        // Rescans on every return to the screen, so files added or removed meanwhile show up; each
        // resume starts its own task, and whichever finishes last sets the adapter.
        ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun showFolders(folders: List<Folder>) {
        // The scan may finish after the fragment has left its activity; its result is then
        // dropped.
        if (!isAdded) return
        emptyView?.visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
        recyclerView?.adapter = FolderAdapter(folders)
    }

    private fun openFolder(folder: Folder) {
        val intent = Intent(requireContext(), DetailActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("folder_name", folder.name)
        intent.putExtra("folder_path", folder.path)
        startActivity(intent)
    }

    class Folder(val name: String, val path: String, val count: Int)

    @SuppressLint("StaticFieldLeak")
    private inner class ScanTask : AsyncTask<Void?, Void?, List<Folder>>() {
        override fun doInBackground(vararg params: Void?): List<Folder> {
            val extensions = if (type == TYPE_AUDIO) AUDIO_EXTENSIONS else VIDEO_EXTENSIONS
            val found = ArrayList<FileModel>()
            val root = Environment.getExternalStorageDirectory()
            if (root != null) scan(root, extensions, found, 0)
            // The whole flat file list goes to the cache of this type before grouping, so the
            // cache holds files, not folders.
            if (type == TYPE_AUDIO) AudioCache.getInstance().setFiles(found) else VideoCache.getInstance().setFiles(found)
            // Keyed by the parent's absolute path: Movies/a.mp4 and Movies/b.mkv give one entry
            // for Movies holding two files.
            val byFolder = LinkedHashMap<String, MutableList<FileModel>>()
            for (model in found) {
                val parent = model.file?.parentFile ?: continue
                byFolder.getOrPut(parent.absolutePath) { ArrayList() }.add(model)
            }
            // Sorted case-insensitively by folder name only. Folders that share a name in
            // different places stay separate rows and keep their scan order between themselves,
            // since sortedBy is stable.
            return byFolder.map { (path, files) -> Folder(File(path).name, path, files.size) }
                .sortedBy { it.name.lowercase(Locale.ROOT) }
        }

        override fun onPostExecute(result: List<Folder>) {
            showFolders(result)
        }

        private fun scan(dir: File, extensions: Set<String>, out: MutableList<FileModel>, depth: Int) {
            // The storage root is depth 0, so folders up to eight levels below it are scanned and
            // anything deeper is ignored.
            if (depth > 8) return
            // listFiles returns null for an unreadable folder or on an I/O error; such a folder is
            // skipped silently.
            val children = dir.listFiles() ?: return
            for (child in children) {
                // Hidden entries, including dot-folders and everything inside them, are never
                // scanned.
                if (child.isHidden) continue
                // Extensions are compared lowercased, so Clip.MP4 matches mp4; a name without a
                // dot has an empty extension and never matches.
                if (child.isDirectory) {
                    scan(child, extensions, out, depth + 1)
                } else if (child.extension.lowercase(Locale.ROOT) in extensions) {
                    out.add(toModel(child))
                }
            }
        }

        private fun toModel(file: File): FileModel {
            val model = FileModel()
            model.name = file.name
            model.type = type
            model.path = file.absolutePath
            model.parentPath = file.absolutePath
            model.sizeLabel = file.absolutePath
            model.file = file
            model.timestamp = file.lastModified()
            model.modified = DateFormat.getDateInstance().format(Date(file.lastModified()))
            model.extension = file.parentFile?.name ?: ""
            return model
        }
    }

    private inner class FolderAdapter(private val folders: List<Folder>) :
        RecyclerView.Adapter<FolderAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(android.R.id.text1)
            val count: TextView = view.findViewById(android.R.id.text2)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount(): Int = folders.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val folder = folders[position]
            holder.title.text = folder.name
            holder.count.text = holder.itemView.context.getString(R.string.media_folder_count, folder.count)
            holder.itemView.setOnClickListener { openFolder(folder) }
        }
    }

    companion object {
        const val TYPE_VIDEO = "type_video"
        const val TYPE_AUDIO = "type_audio"
        private const val ARG_TYPE = "type"
        private val VIDEO_EXTENSIONS = setOf("mp4", "mkv", "avi", "mov", "3gp", "webm", "ts", "flv", "m4v", "wmv")
        private val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "aac", "wav", "ogg", "flac", "opus", "wma")

        /**
         * Stores the type under the same key that onCreateView reads.
         */
        fun newInstance(type: String): Fragment {
            val fragment = MediaListFragment()
            fragment.arguments = Bundle().apply { putString(ARG_TYPE, type) }
            return fragment
        }
    }
}
