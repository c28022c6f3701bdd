/*
 * Shows a list of stream models as RecyclerView rows and routes taps on them to playback, detail
 * or catch-up screens. Binding picks each row's image and favourite mark. A tap or long press
 * first checks for a parental-control password on the item's category, then opens the stream or
 * shows the stream menu. The full list is kept in allItems while items points at whatever is
 * shown. Both the Filterable filter and searchItems swap items for a filtered list. searchItems
 * matches on a background thread and applies only the newest task's results on the UI thread.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.isAppAuthentic
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.showStreamMenu
import com.zenvizo.xtreamproiptv.utils.stripNonAlphanumeric

import app.data.ParentalControlDb
import app.data.PrefsStore
import app.data.StreamDatabase

import app.listeners.ConfirmCallback
import app.core.common.callback.StreamActionCallback

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

import java.util.Locale

/**
 * items is the list being shown and is replaced by filtering and search. context is cast to
 * Activity when search results are posted and is checked against MovieDetailActivity when a stream
 * is opened.
 */
class StreamAdapter(
    var items: ArrayList<StreamDataModel>?,
    private val context: Context,
    private val streamType: String,
    val categoryId: String?,
    val callback: StreamCallback
) : RecyclerView.Adapter<StreamAdapter.StreamViewHolder>(), Filterable {

    /**
     * Holds the last applied search result, and is set only on the UI thread by
     * SearchResultUpdater.
     */
    private var filteredItems: ArrayList<StreamDataModel>? = null
    /**
     * Starts as the same list object as items and stays the master list while items points at
     * filtered copies; assigning items from outside does not move it.
     */
    private val allItems: ArrayList<StreamDataModel>? = items
    /**
     * Both lengths are set to the length of the last applied search query.
     */
    var queryLength: Int = 0
    var appliedQueryLength: Int = 0
    /**
     * A new SearchTask compares its query with this one to decide whether it can narrow the rows
     * already shown instead of rescanning allItems.
     */
    private var appliedQuery: String = ""
    /**
     * The most recently started SearchTask; results from any other task are dropped.
     */
    private var latestSearch: Runnable? = null
    /**
     * Queried on every bind to decide whether the heart mark is shown.
     */
    private val favouriteStore = StreamDatabase(context)

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // The type depends on the adapter's streamType, not on the item, so every row in one
        // adapter uses the same layout.
        return if (streamType == "live") 1 else 0
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup, viewType: Int
    ): StreamViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val layoutId = when (viewType) {
            1 -> R.layout.layout014b
            else -> R.layout.layout014a
        }
        val view = layoutInflater.inflate(layoutId, viewGroup, false)
        return StreamViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: StreamViewHolder, position: Int) {
        // position is assumed to be inside items; title and logo letter come from the stripped
        // name.
        val item = items?.get(position)
        val title = stripNonAlphanumeric(item?.name ?: "")
        viewHolder.titleView.text = title
        if (!title.isNullOrEmpty()) {
            viewHolder.logoView.text = title.first().toString()
        }

        // The first non-empty field wins in this order: streamIcon, cover, coverBig, movieImage;
        // with streamIcon empty and cover set, cover is loaded.
        val imageUrl = listOf(
            item?.streamIcon, item?.cover, item?.coverBig, item?.movieImage
        ).firstOrNull { !it.isNullOrEmpty() } ?: ""
        if (imageUrl.isNotEmpty()) {
            try {
                // thumbnail(0.1f) shows a tenth-size preview while the full image loads, and
                // RESOURCE caches the decoded result on disk.
                Glide.with(context).asBitmap().load(imageUrl).thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The letter logo is hidden only for live items that have an image; for other items
            // its visibility is left as it was.
            if (item?.streamType == "live") {
                viewHolder.logoView.visibility = View.GONE
            }
        } else {
            // Clearing cancels any load still pending for this recycled holder, so an image from
            // an earlier row cannot land after the placeholder is set.
            Glide.with(context).clear(viewHolder.imageView)
            viewHolder.imageView.setImageResource(R.drawable.placeholder)
            if (item?.streamType == "live") {
                viewHolder.logoView.visibility = View.VISIBLE
            }
        }

        viewHolder.outerLayout.setOnClickListener(ItemClickListener(item))

        // In the favourites list every row is a favourite, so the store is not queried.
        if (streamType != "favourite") {
            val isFavourite = favouriteStore.isStreamSaved(item, "favourite")
            viewHolder.heartView.visibility = if (isFavourite) View.VISIBLE else View.GONE
        } else {
            viewHolder.heartView.visibility = View.VISIBLE
        }

        // Each bind attaches new listeners that capture this row's item and holder.
        viewHolder.outerLayout.setOnLongClickListener(
            ItemLongClickListener(
                item,
                viewHolder
            )
        )
    }

    /**
     * Implements AnimateViewHolder so the recyclerview-animators library calls these methods to
     * animate rows being added and removed.
     */
    inner class StreamViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), AnimateViewHolder {

        val titleView: TextView
        val logoView: TextView
        val imageView: ImageView
        val heartView: ImageView
        val outerLayout: LinearLayout

        init {
            titleView = itemView.findViewById(R.id.id04db)
            logoView = itemView.findViewById(R.id.id0484)
            // The current-program view is looked up but not kept
            val currentProgramView: TextView = itemView.findViewById(R.id.id047f)
            imageView = itemView.findViewById(R.id.id020e)
            heartView = itemView.findViewById(R.id.id020b)
            outerLayout = itemView.findViewById(R.id.id0296)
        }

        override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
            // A new row starts 30% of its height above its place and fully transparent, so a 200
            // px row starts at -60 px.
            itemView.translationY = -itemView.height * 0.3f
            itemView.alpha = 0f
        }

        /**
         * Over 300 ms the row slides back to 0 and fades in; the listener lets the animator know
         * when it ends.
         */
        override fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
            itemView.animate().translationY(0f).alpha(1f).setDuration(300)
                .setListener(listener).start()
        }

        override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {}

        /**
         * Removal reverses the add animation: the row slides up by 30% of its height and fades
         * out.
         */
        override fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
            itemView.animate().translationY(-itemView.height * 0.3f).alpha(0f)
                .setDuration(300).setListener(listener).start()
        }
    }

    /**
     * Because items and allItems may be the same list, the second remove runs only when they
     * differ, so the item leaves both the shown rows and the master list. The holder is hidden
     * only once nothing is left to show.
     */
    fun removeItem(holder: StreamViewHolder?, item: StreamDataModel?) {
        try {
            items?.remove(item)
            if (items !== allItems) allItems?.remove(item)
            notifyDataSetChanged()
            if (items.isNullOrEmpty() && holder != null) {
                holder.outerLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call starts a new thread. latestSearch is set before the start, so any older task still
     * running finds itself stale when it posts. If starting fails, the full list is shown again.
     */
    fun searchItems(query: String?, emptyLayout: LinearLayout?) {
        try {
            val task = SearchTask(query, emptyLayout)
            latestSearch = task
            val searchThread = Thread(task)
            searchThread.start()
        } catch (e: Exception) {
            e.printStackTrace()
            if (!allItems.isNullOrEmpty()) {
                items = allItems
                notifyDataSetChanged()
            }
        }
    }

    /**
     * performFiltering runs on the Filter worker thread and publishResults on the UI thread.
     * Matching ignores case under the default locale. An empty query returns allItems itself, so
     * items becomes the master list again.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults? {
                val query = charSequence.toString()
                val result: ArrayList<StreamDataModel>?
                if (query.isEmpty()) {
                    result = allItems
                } else {
                    val filtered = ArrayList<StreamDataModel>()
                    if (!allItems.isNullOrEmpty()) {
                        for (item in allItems.orEmpty()) {
                            val name = item.name?.lowercase(Locale.getDefault()) ?: ""
                            val match = name.contains(query.lowercase(Locale.getDefault()))
                            if (match || (item.name ?: "").contains(charSequence)) {
                                filtered.add(item)
                            }
                        }
                    }
                    result = filtered
                }

                val results = FilterResults()
                results.values = result
                return results
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults
            ) {
                try {
                    // If the result is null because allItems is null, the cast throws, the
                    // exception is caught and items stays unchanged.
                    @Suppress("UNCHECKED_CAST") val filtered =
                        filterResults.values as ArrayList<StreamDataModel>
                    items = filtered
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A null item is ignored. A protected category with a non-empty password shows the password
     * dialog and opens the stream only on confirm; otherwise the stream opens at once.
     */
    private inner class ItemClickListener(
        private val item: StreamDataModel?
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            if (item != null) {
                val parentalDb = ParentalControlDb(context)
                if (parentalDb.categoryExists(item.streamType, item.categoryId, false)) {
                    val password = ParentalControlDb(context).password
                    // A null or empty password means no prompt, even when the category is listed
                    // as protected.
                    if (!password.isNullOrEmpty()) {
                        DialogUtils.showParentalPasswordDialog(
                            context, password, PinCheckCallback(item)
                        )
                        return
                    }
                }
                openStream(item)
            }
        }

        private inner class PinCheckCallback(
            private val item: StreamDataModel
        ) : ConfirmCallback {
            override fun onConfirm() {
                openStream(item)
            }

            /**
             * Cancelling the dialog leaves the row as it was.
             */
            override fun onCancel() {}
        }
    }

    /**
     * Uses the same parental gate as a tap, but leads to toggleFavourite instead of opening the
     * stream.
     */
    private inner class ItemLongClickListener(
        private val item: StreamDataModel?,
        private val holder: StreamViewHolder
    ) : View.OnLongClickListener {

        override fun onLongClick(view: View): Boolean {
            if (item != null) {
                val parentalDb = ParentalControlDb(context)
                if (parentalDb.categoryExists(item.streamType, item.categoryId, false)) {
                    val password = ParentalControlDb(context).password
                    if (!password.isNullOrEmpty()) {
                        DialogUtils.showParentalPasswordDialog(
                            context, password, FavouriteToggleCallback(item)
                        )
                        return true
                    }
                }
                toggleFavourite(holder, item)
            }
            // Returning true in every path consumes the long press, so no click fires after it.
            return true
        }

        private inner class FavouriteToggleCallback(
            private val item: StreamDataModel
        ) : ConfirmCallback {
            override fun onConfirm() {
                toggleFavourite(holder, item)
            }

            override fun onCancel() {}
        }
    }

    /**
     * Runs one search off the UI thread and hands its results to SearchResultUpdater.
     */
    private inner class SearchTask(
        private val query: String?,
        private val emptyLayout: LinearLayout?
    ) : Runnable {

        // Taken when the task is created, so run() does not read adapter state from its thread.
        private val shownItems = ArrayList(items.orEmpty())
        private val shownQuery = appliedQuery
        private val shownQueryLength = appliedQueryLength
        /**
         * A null query counts as length 0.
         */
        private val length = query?.length ?: 0
        private val results = ArrayList<StreamDataModel>()

        override fun run() {
            // Each task fills its own list, so results from an earlier search are never shared
            // with this one.
            results.clear()

            // A null or empty query shows the whole list again.
            if (query.isNullOrEmpty()) {
                if (!allItems.isNullOrEmpty()) {
                    results.addAll(allItems!!)
                }
            } else {
                val lowerQuery = query ?: ""
                var source: List<StreamDataModel>? = shownItems
                // Search the full list again when nothing is shown, the query got shorter or it
                // does not contain the shown query
                if (shownItems.isEmpty() || shownQueryLength > length ||
                    !lowerQuery.lowercase(Locale.ROOT).contains(shownQuery.lowercase(Locale.ROOT))
                ) {
                    source = allItems
                }

                if (!source.isNullOrEmpty()) {
                    for (item in source) {
                        // Both sides are lowercased with Locale.ROOT. Items with a null or empty
                        // name never match.
                        val name = item.name
                        if (!name.isNullOrEmpty()) {
                            if (name.lowercase(Locale.ROOT).contains(lowerQuery.lowercase(Locale.ROOT))) {
                                results.add(item)
                            }
                        }
                    }
                }
            }

            // Results are posted to the activity's UI thread, so adapter fields are only changed
            // there.
            val activity = context as Activity?
            activity?.runOnUiThread(SearchResultUpdater())
        }

        private inner class SearchResultUpdater : Runnable {
            override fun run() {
                // A task that is no longer the latest search drops its results, so a slow older
                // search cannot overwrite a newer one.
                if (latestSearch !== this@SearchTask) return
                filteredItems = results
                // For an empty query the master list itself is shown, not the copy in results.
                items = if (query.isNullOrEmpty()) {
                    allItems
                } else {
                    filteredItems
                }

                // emptyLayout is shown exactly when the applied list has no rows.
                if (items.isNullOrEmpty()) {
                    emptyLayout?.visibility = View.VISIBLE
                } else {
                    emptyLayout?.visibility = View.GONE
                }

                queryLength = length
                appliedQueryLength = queryLength
                // Recorded so the next SearchTask can decide whether to narrow this result.
                appliedQuery = query ?: ""
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Does not change the favourite itself. It opens the stream menu for the row, and the menu
     * type depends on which special category the adapter shows.
     */
    private fun toggleFavourite(holder: StreamViewHolder, item: StreamDataModel) {
        // Category "-4" holds recently watched movies, "-3" the favourites
        val type = when (categoryId) {
            "-4" -> "recent_watch_movie"
            "-3" -> "favourite"
            else -> streamType
        }

        showStreamMenu(context, holder.outerLayout, item, type, StreamMenuCallback(holder, item))
    }

    /**
     * Forwards menu actions to the adapter's StreamCallback: favourite changes report state 0 and
     * playlist changes report state 1.
     */
    private inner class StreamMenuCallback(
        private val holder: StreamViewHolder,
        private val item: StreamDataModel
    ) : StreamActionCallback {
        override fun onFavouriteChanged(isFavourite: Boolean) {
            holder.heartView.visibility = if (isFavourite) View.VISIBLE else View.GONE
            callback.onStateChanged(0)
            // In category "-3" the row is removed after any favourite change, whichever way it
            // went.
            if (categoryId == "-3") {
                removeItem(holder, item)
            }
        }

        override fun onPlaylistChanged() {
            callback.onStateChanged(1)
        }

        override fun onFavouriteRemoved() {
            // After a favourite is removed, the host is handed the affected item.
            callback.onStreamSelected(item)
        }

        override fun onRecentRemoved() {
            callback.onDone()
            // In category "-4" the row leaves the list once it is removed from the recent list.
            if (categoryId == "-4") {
                removeItem(holder, item)
            }
        }
    }

    /**
     * The checks run in this order: a MovieDetailActivity context shows the movie in place, then
     * "tv_archive" opens catch-up by stream id, then the item's own streamType decides what
     * happens.
     */
    private fun openStream(item: StreamDataModel?) {
        val intent: Intent

        if (context is MovieDetailActivity) {
            context.showMovie(item)
            return
        }

        if (streamType == "tv_archive") {
            intent = Intent(context, CatchUpActivity::class.java)
            intent.putExtra("stream_id", item?.streamId)
            context.startActivity(intent)
            return
        }

        // A null item or a null streamType stops here without opening anything.
        when (item?.streamType ?: return) {
            "live" -> {
                // Playback starts only when isAppAuthentic() and PrefsStore.INSTANCE.isActive are
                // both true; otherwise the tap does nothing.
                if (item != null && isAppAuthentic() && PrefsStore.INSTANCE.isActive) {
                    PlaybackUtils.castOrPlayStream(context, item, categoryId, streamType)
                }
                return
            }

            "movie" -> {
                // With this login type, movies and series play directly instead of opening a
                // detail screen.
                if (PrefsStore.INSTANCE.loginType == "xtream code m3u") {
                    if (item != null && isAppAuthentic() && PrefsStore.INSTANCE.isActive) {
                        PlaybackUtils.castOrPlayStream(context, item, categoryId, streamType)
                    }
                    return
                }
                intent = Intent(context, MovieDetailActivity::class.java)
            }

            "series" -> {
                if (PrefsStore.INSTANCE.loginType == "xtream code m3u") {
                    if (item != null && isAppAuthentic() && PrefsStore.INSTANCE.isActive) {
                        PlaybackUtils.castOrPlayStream(context, item, categoryId, streamType)
                    }
                    return
                }
                intent = Intent(context, SeriesDetailActivity::class.java)
            }

            else -> return
        }

        // Only movie and series items reach here, and the detail screen receives the adapter's
        // streamType and the whole model.
        intent.putExtra("type", streamType)
        intent.putExtra("model", item)
        context.startActivity(intent)
    }

    /**
     * Implemented by the host: onDone follows a recent-list removal, onStateChanged gets 0 or 1
     * from menu actions, and onStreamSelected gets the item after a favourite removal.
     */
    interface StreamCallback {
        fun onDone()
        fun onStateChanged(state: Int)
        fun onStreamSelected(item: StreamDataModel)
    }
}
