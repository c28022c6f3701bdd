/*
 * Shows live channels as rows with number, cleaned name, logo and a favourite heart, and marks the
 * row whose channel number equals selectedIndex. A tap reports the channel to callback and, with
 * showSelection on, moves selectedIndex to that number and rebinds all rows. A long press goes
 * through ChannelLongClickListener, which may ask for a PIN before calling playChannel. getFilter
 * swaps channelList for a name-filtered list while originalList keeps the list given at
 * construction.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.StreamDatabase
import app.listeners.OnChannelClickListener
import app.core.common.callback.StreamActionCallback
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.bumptech.glide.Glide
import com.zenvizo.xtreamproiptv.utils.stripNonAlphanumeric
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt
import java.util.Locale

class ChannelAdapter(
    internal val context: Context,
    private var channelList: ArrayList<StreamDataModel>,
    private var selectedChannel: StreamDataModel?,
    val category: CategoryModel?,
    var showSelection: Boolean,
    var callback: OnChannelClickListener
) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>(), Filterable {

    /**
     * Set when the selection moves so the first bound selected row takes focus; cleared then so
     * later rebinds and scrolling don't pull focus back.
     */
    var needsFocus = true
    /**
     * Holds a channel number (num), not an adapter position; 0 when no channel or no number was
     * given.
     */
    var selectedIndex = selectedChannel?.num ?: 0
    private var originalList = channelList
    private val favouriteStore = StreamDatabase(context)

    override fun getItemCount(): Int = channelList.size

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = channelList[position]
        holder.numberView.text = item.num?.toString().orEmpty()

        holder.outerLayout.setOnClickListener {
            // The last argument tells whether the tapped channel was already selected: with
            // selectedIndex 7, tapping channel 7 passes true, channel 8 false; a null num compares
            // as 0.
            callback.onChannelClick(item, category, channelList, selectedIndex == item.num ?: 0)
            if (showSelection) {
                selectedIndex = item.num ?: 0
                needsFocus = true
                // Both the old and new selected rows must be rebound to move the highlight, so the
                // whole list is refreshed.
                notifyDataSetChanged()
            }
        }

        holder.nameView.text = stripNonAlphanumeric(item.name.orEmpty())

        // The selected channel is highlighted and takes focus once
        if (showSelection && item.num == selectedIndex) {
            // A null num never equals selectedIndex, so such rows are never marked; a channel
            // numbered 0 matches the default 0 when no channel was passed in.
            holder.playIcon.visibility = View.VISIBLE
            if (needsFocus) {
                holder.outerLayout.requestFocus()
                needsFocus = false
            }
            // Both branches set size and colour because a recycled holder keeps the previous row's
            // styling.
            holder.nameView.textSize = 18f
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color0051))
        } else {
            holder.playIcon.visibility = View.GONE
            holder.nameView.textSize = 16f
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color007d))
        }

        val logo = item.streamIcon
        // Without a URL the default drawable is set directly, replacing whatever a recycled holder
        // still shows; with one, the same drawable appears while loading and on failure.
        if (!logo.isNullOrEmpty()) {
            val requestBuilder = Glide.with(context).load(logo)
            requestBuilder.placeholder(R.drawable.draw0104)
            requestBuilder.error(R.drawable.draw0104)
            requestBuilder.into(holder.logoView)
        } else {
            holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.draw0104))
        }

        holder.outerLayout.setOnLongClickListener(ChannelLongClickListener(this, item, holder))

        // Read from StreamDatabase on every bind, so the heart follows favourite changes made
        // elsewhere once the row is rebound.
        val isFavorite = favouriteStore.isStreamSaved(item, "favourite")
        holder.heartIcon.visibility = if (isFavorite) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout004b, parent, false)
        return ChannelViewHolder(view)
    }

    /**
     * Anchors the stream menu on the row as a "live" stream; a favourite toggle updates this
     * holder's heart without a rebind, and removing a favourite reports the channel through the
     * single-argument onChannelClick.
     */
    internal fun playChannel(holder: ChannelViewHolder, model: StreamDataModel) {
        PopupMenusKt.showStreamMenu(
            context,
            holder.outerLayout,
            model,
            "live",
            object : StreamActionCallback {
                override fun onRecentRemoved() {}

                override fun onFavouriteChanged(isFav: Boolean) {
                    holder.heartIcon.visibility = if (isFav) View.VISIBLE else View.GONE
                }

                override fun onFavouriteRemoved() {
                    callback.onChannelClick(model)
                }

                override fun onPlaylistChanged() {}
            }
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            @Suppress("UNCHECKED_CAST")
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString()
                // An empty query hands back originalList itself, not a copy, so channelList and
                // originalList share one list again.
                val filtered = if (query.isEmpty()) {
                    originalList
                } else {
                    ArrayList<StreamDataModel>().apply {
                        if (originalList.isNotEmpty()) {
                            for (item in originalList) {
                                // Matches a case-insensitive substring in the default locale, or
                                // the constraint as typed: "news" matches "World NEWS HD".
                                if (item.name.orEmpty().lowercase(Locale.getDefault())
                                        .contains(query.lowercase(Locale.getDefault()))
                                    || item.name.orEmpty().contains(constraint!!)
                                ) {
                                    add(item)
                                }
                            }
                        }
                    }
                }
                // The result is only handed over here; publishResults swaps channelList on the
                // main thread.
                return FilterResults().apply { values = filtered }
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                try {
                    // Runs on the main thread; if the cast fails the error is logged and the
                    // current list stays shown.
                    channelList = results.values as ArrayList<StreamDataModel>
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playIcon: ImageView = itemView.findViewById(R.id.id01f6)
        val heartIcon: ImageView = itemView.findViewById(R.id.id020b)
        val logoView: ImageView = itemView.findViewById(R.id.id01f1)
        val nameView: TextView = itemView.findViewById(R.id.id047c)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.id0296)
        val numberView: TextView = itemView.findViewById(R.id.id047d)
    }
}
