/*
 * Lists recently watched series episodes with title, duration, release date and artwork, hiding
 * each text whose value is empty. A tap on any of three row areas, when the app is authentic and
 * PrefsStore reports active, shows a loading dialog, fetches the episode list through
 * CatchUpRepository and hands the episode and list to PlaybackUtils to cast or play. Long presses
 * on the same areas open the episode menu, and a choice there asks the HomeFragment to reload its
 * recent series.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragments.HomeFragment
import com.iptv.app.listener.ResponseCallback
import app.interfaces.listeners.ItemClickListener
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvizo.xtreamproiptv.utils.isAppAuthentic
import com.zenvizo.xtreamproiptv.utils.isTabletLayout
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository
import com.zenvizo.xtreamproiptv.utils.LoadingDialogHelper
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt
import app.data.PrefsStore
import app.data.SessionStore
import java.util.Random

class RecentEpisodeAdapter(
    var episodes: java.util.ArrayList<EpisodeSeasonModel>,
    private val context: Context,
    private val listener: HomeFragment?
) : RecyclerView.Adapter<RecentEpisodeAdapter.EpisodeViewHolder>() {

    override fun getItemCount(): Int = episodes.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = episodes[position]

        val title = item.title
        if (!title.isNullOrEmpty()) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = title
        } else {
            holder.titleView.visibility = View.GONE
        }

        val duration = item.duration
        if (!duration.isNullOrEmpty()) {
            holder.durationView.visibility = View.VISIBLE
            // Tablets show the bare duration; other layouts put a label string in front of it.
            holder.durationView.text = if (isTabletLayout(context)) {
                duration
            } else {
                context.getString(R.string.str00de) + " " + duration
            }
        } else {
            holder.durationView.visibility = View.GONE
        }

        val releaseDate = item.releaseDate
        if (!releaseDate.isNullOrEmpty()) {
            holder.releaseDateView.visibility = View.VISIBLE
            holder.releaseDateView.text = context.getString(R.string.str023e) + " " + releaseDate
        } else {
            holder.releaseDateView.visibility = View.GONE
        }

        // Without a movie image, a random entry of the comma-separated list is shown
        val imageToLoad = when {
            !item.movieImage.isNullOrEmpty() -> item.movieImage
            !item.tag.isNullOrEmpty() -> {
                // The tag is split on commas without trimming, and a new random entry is picked on
                // each bind, so with tag "a.jpg,b.jpg" a row can change image when rebound.
                val split = item.tag.orEmpty().split(",")
                if (split.isNotEmpty()) split[Random().nextInt(split.size)] else ""
            }
            else -> ""
        }

        // When no image is found the view is reset to the placeholder, so a recycled row shows no
        // earlier episode's image.
        if (imageToLoad != null && !imageToLoad.equals("", true)) {
            // asBitmap decodes to a bitmap, thumbnail(0.1f) first shows a tenth-size version, and
            // RESOURCE stores the decoded result in the disk cache.
            val requestBuilder = Glide.with(context).asBitmap().load(imageToLoad)
            requestBuilder.thumbnail(0.1f)
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            requestBuilder.into(holder.imageView)
        } else {
            Glide.with(context).clear(holder.imageView)
            holder.imageView.setImageResource(R.drawable.placeholder)
        }

        // All three areas run the same check and openEpisode, so a tap anywhere on the row acts
        // alike; the check runs at tap time, not at bind time.
        holder.playLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                    openEpisode(item)
                }
            }
        })

        holder.oneOuterLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                    openEpisode(item)
                }
            }
        })

        holder.outerLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                    openEpisode(item)
                }
            }
        })

        // Returning true keeps a long press from also firing the click handler on the same area.
        holder.outerLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showEpisodeOptions(holder, item)
                return true
            }
        })

        holder.oneOuterLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showEpisodeOptions(holder, item)
                return true
            }
        })

        holder.playLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showEpisodeOptions(holder, item)
                return true
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout0139, parent, false)
        return EpisodeViewHolder(view)
    }

    /**
     * Every tap goes through fetchStreamUrl, so playback always waits for the episode fetch to
     * answer.
     */
    private fun openEpisode(item: EpisodeSeasonModel) {
        fetchStreamUrl(item)
    }

    private fun launchPlayer(episode: EpisodeSeasonModel?, episodeList: java.util.ArrayList<EpisodeSeasonModel>?) {
        // Runs later, from the fetch callback, so the gates are checked again; a null episode
        // plays nothing.
        if (isAppAuthentic() && PrefsStore.INSTANCE.isActive() && episode != null) {
            PlaybackUtils.castOrPlaySeries(context, episode, episodeList)
        }
    }

    private fun showEpisodeOptions(holder: EpisodeViewHolder, episode: EpisodeSeasonModel?) {
        if (!isAppAuthentic() || !PrefsStore.INSTANCE.isActive()) return
        // The menu always anchors on oneOuterLayout, whichever area was pressed; with a null
        // listener a menu choice reloads nothing.
        PopupMenusKt.showEpisodeMenu(
            context,
            holder.oneOuterLayout,
            episode,
            episode?.movieImage,
            "recent_watch_series",
            object : ItemClickListener {
                override fun onItemClick(position: Int) {
                    listener?.reloadRecentWatchSeries()
                }
            }
        )
    }

    // Loads the episode list first; on failure the adapter's own list is played
    private fun fetchStreamUrl(item: EpisodeSeasonModel?) {
        // Both callbacks dismiss this dialog before starting playback.
        LoadingDialogHelper.showLoadingDialog(context)
        // The request uses the item's added and tag fields with the stored session data; a missing
        // added is sent as an empty string.
        CatchUpRepository.fetchEpisodes(
            item?.added ?: "",
            SessionStore.getSessionData(),
            item?.tag,
            object : ResponseCallback {
                override fun onError(error: String?) {
                    LoadingDialogHelper.dismissLoadingDialog()
                    launchPlayer(item, episodes)
                }

                override fun onSuccess(models: java.util.ArrayList<EpisodeSeasonModel>?) {
                    LoadingDialogHelper.dismissLoadingDialog()
                    // The fetched list, which may be null, goes to the player together with the
                    // tapped episode.
                    launchPlayer(item, models)
                }
            }
        )
    }

    /**
     * Finds each row view once per holder so binding only sets content.
     */
    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.id04db)
        val durationView: TextView = itemView.findViewById(R.id.id04a9)
        val plotView: TextView = itemView.findViewById(R.id.id04cb)
        val releaseDateView: TextView = itemView.findViewById(R.id.id04aa)
        val imageView: ImageView = itemView.findViewById(R.id.id01de)
        val outerLayout: RelativeLayout = itemView.findViewById(R.id.id03be)
        val plotLayout: LinearLayout = itemView.findViewById(R.id.id029d)
        val oneOuterLayout: LinearLayout = itemView.findViewById(R.id.id0291)
        val playLayout: RelativeLayout = itemView.findViewById(R.id.id03c0)
    }
}
