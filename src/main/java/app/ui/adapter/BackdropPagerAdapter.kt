/*
 * Supplies the pages of a ViewPager, one per StreamDataModel in backdropList. instantiateItem
 * inflates a page, fills in its title and a backdrop image loaded with Glide, and wires three tap
 * targets. Play starts a movie through PlaybackUtils or opens SeriesDetailActivity for a series.
 * Detail forwards the item to a HomeFragment host. Watch-list checks the "favourite" list in
 * StreamDatabase and calls toggleWatched or toggleFavourite, whose callbacks refresh the toggle
 * view and pass the stream type to callBack.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.data.StreamDatabase
import app.fragments.HomeFragment
import app.listeners.DateSelectListener
import app.core.common.callback.SuccessCallback as ToggleListener
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.flaviofaria.kenburnsview.KenBurnsView
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.addToFavourites
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt.updateListState
import com.zenvizo.xtreamproiptv.utils.updateToggleView
import java.util.Random

/** Backdrop adapter **/
class BackdropPagerAdapter(
    private val context: Context,
    private val backdropList: ArrayList<StreamDataModel>,
    private val fragment: Fragment,
    val callBack: DateSelectListener
) : PagerAdapter() {

    override fun getCount(): Int = backdropList.size
    /**
     * A page matches its key only when both are the same view, because instantiateItem returns the
     * inflated view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj as RelativeLayout
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rowList = backdropList[position]
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.layout0165, container, false)

        val imageView: KenBurnsView = view.findViewById(R.id.id0223)
        val textView: TextView? = view.findViewById(R.id.id04bd)
        val playBack = view.findViewById<LinearLayout>(R.id.id0286)
        val watchList = view.findViewById<LinearLayout>(R.id.id0284)
        val title = view.findViewById<TextView>(R.id.id04ac)
        val detail = view.findViewById<LinearLayout>(R.id.id0261)
        val watchListFav = view.findViewById<ImageView>(R.id.id0208)
        val mainRL = view.findViewById<RelativeLayout>(R.id.id03c5)
        mainRL?.background = ThemeUtils.getThemeDrawable(context)
        textView?.text = rowList.name ?: ""

        var imageUrl = ""

        // Pick a random backdrop, else fall back to the cover, else to the icon
        if (rowList.backdropPath.isNullOrEmpty().not()) {
            val imageLi = rowList.backdropPath?.split(",")
            val imageList = ArrayList<String>()
            if (!imageLi.isNullOrEmpty()) {
                for (x in 0 until imageLi.size) {
                    imageList.add(imageLi[x])
                }

                // Each comma-separated entry is a candidate: with "a.jpg,b.jpg", nextInt(2) picks
                // index 0 or 1, so a page can show a different backdrop each time it is created.
                // An empty entry, as from a trailing comma, can be picked and then leaves imageUrl
                // empty.
                imageUrl = imageList[Random().nextInt(imageList.size)]
            }

        } else if (rowList.cover.isNullOrEmpty().not()) {
            imageUrl = rowList.cover ?: ""
        } else if (rowList.streamIcon.isNullOrEmpty().not()) {
            imageUrl = rowList.streamIcon ?: ""
        }
        // Nothing is loaded when no URL was found, so the image view keeps what the layout gave
        // it.
        if (imageUrl.isNotEmpty()) {
            val request = Glide.with(context).asBitmap().load(imageUrl)
            request.thumbnail(0.2f)
            request.error(ContextCompat.getDrawable(context, R.drawable.draw028e))
            request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            request.into(imageView)
        }
        playBack?.setOnClickListener {
            // Only "movie" and "series" react, so a play tap on any other stream type does
            // nothing.
            when (rowList.streamType) {
                "movie" -> {
                    PlaybackUtils.castOrPlayStream(
                        context,
                        rowList,
                        rowList.streamId,
                        "movie"
                    )
                }


                "series" -> {
                    context.startActivity(
                        Intent(
                            context,
                            SeriesDetailActivity::class.java
                        ).apply {
                            // The series screen receives the whole model under "model", with
                            // "series" as "type" and "backdrop" as the intent action.
                            action = "backdrop"
                            putExtra("type", "series")
                            putExtra("model", rowList)
                        }
                    )
                }
            }

        }
        val streamDb = StreamDatabase(context)

        // The toggle starts from whether this stream is already in the "favourite" list of this
        // page's own StreamDatabase.
        updateToggleView(
            context,
            title,
            watchListFav,
            streamDb.isStreamSaved(rowList, "favourite")
        )

        watchList?.setOnClickListener {
            val titleC =
                title?.text.toString()
            // The title text, compared with str0285 ignoring case, picks the branch. On a match, a
            // saved stream only gets a toast and an unsaved one goes to toggleWatched. On any
            // other title, only a saved stream goes to toggleFavourite, so an unsaved one is
            // ignored.
            if (titleC.equals(context.getString(R.string.str0285), true)) {
                if (streamDb.isStreamSaved(rowList, "favourite")
                )
                    ToastHelper.INSTANCE.showAppToast(context.getString(R.string.str004a))
                else
                    toggleWatched(rowList, title, watchListFav)

            } else if (streamDb.isStreamSaved(rowList, "favourite")) {
                toggleFavourite(rowList, title, watchListFav)
            }
        }

        detail?.setOnClickListener {
            val fragment = fragment
            // Only a HomeFragment host is told of the selection; for any other fragment the tap
            // does nothing.
            if (fragment is HomeFragment) {
                fragment.onStreamSelected(rowList)
            }

        }
        (container as ViewPager).addView(view)
        return view
    }

    /**
     * Passes the stream to updateListState for the "favourite" list. When the result arrives, the
     * toggle shows newState and callBack gets the stream type, or "movie" when that type is null.
     */
    private fun toggleFavourite(
        rowList: StreamDataModel,
        title: TextView?,
        watchListFav: ImageView?
    ) {

        updateListState(
            context,
            rowList,
            "favourite",
            object : ToggleListener {
                override fun onResult(newState: Boolean) {
                    updateToggleView(context, title, watchListFav, newState)
                    callBack.onDateSelected(rowList.streamType ?: "movie")
                }
            }
        )
    }

    /**
     * Follows the same flow as toggleFavourite but goes through addToFavourites; the result again
     * drives the toggle view and callBack, with "movie" as the fallback type.
     */
    private fun toggleWatched(
        rowList: StreamDataModel,
        title: TextView?,
        watchListFav: ImageView?
    ) {
        addToFavourites(
            context,
            rowList,
            object : ToggleListener {
                override fun onResult(newState: Boolean) {
                    updateToggleView(context, title, watchListFav, newState)
                    callBack.onDateSelected(rowList.streamType ?: "movie")
                }
            }
        )
    }

    /**
     * Undoes instantiateItem by removing the page view from the pager, and expects the key to be
     * that RelativeLayout.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as RelativeLayout)
    }
}
