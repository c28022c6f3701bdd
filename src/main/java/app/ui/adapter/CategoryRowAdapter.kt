/*
 * Shows one row per category, each holding a horizontal list of streams read from local databases.
 * At construction the category list is sorted by name, ascending or descending, depending on the
 * type id SqlQueries returns for the adapter's type. On each bind a row picks its stream source by
 * category id and shows a "no items" text when nothing comes back. Otherwise it wraps a
 * StreamAdapter in a fade-in adapter. Clicks open StreamWithCatActivity or call into the fragment
 * when it is a HomeFragment, and row holders supply their own slide-and-fade add and remove
 * animations.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import android.animation.Animator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.RecentWatchDatabase
import app.data.SqlQueries
import app.data.StreamDatabase
import app.fragments.HomeFragment
import app.iptv.core.listeners.PlaylistChangeListener
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs
import com.zenvizo.xtreamproiptv.utils.toCategoryType
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder
import java.util.Collections

class CategoryRowAdapter(
    categoriesList: java.util.ArrayList<CategoryModel>,
    var context: Context,
    val type: String,
    var fragment: Fragment
) : RecyclerView.Adapter<CategoryRowAdapter.CategoryViewHolder>() {


    /**
     * Init points this at the caller's list, so the sort below reorders the caller's list in
     * place.
     */
    private var categories = ArrayList<CategoryModel>()


    /**
     * Created once per adapter and queried again on every bind.
     */
    private var repository = StreamDatabase(context)


    init {
        categories = categoriesList
        // Type id "2" sorts ascending and "3" sorts descending. Any other id keeps the order the
        // caller passed.
        if (SqlQueries.instance.getTypeId(toCategoryType(type)) == "2") {
            Collections.sort(categories, AscendingNameComparator)
        } else if (SqlQueries.instance.getTypeId(toCategoryType(type)) == "3") {
            Collections.sort(categories, DescendingNameComparator)
        }
    }

    object AscendingNameComparator : Comparator<CategoryModel> {

        override fun compare(
            first: CategoryModel,
            second: CategoryModel
        ): Int {

            // A null name compares as empty, so it sorts first. The comparison ignores case, so
            // "apple" comes before "Banana".
            val fruitName1 = first.categoryName.orEmpty()
            val fruitName2 = second.categoryName.orEmpty()

            //ascending order
            return fruitName1.compareTo(fruitName2, true)
        }
    }

    object DescendingNameComparator : Comparator<CategoryModel> {

        override fun compare(
            first: CategoryModel,
            second: CategoryModel
        ): Int {

            // The operands are swapped, so null or empty names sort last.
            val fruitName1 = first.categoryName.orEmpty()
            val fruitName2 = second.categoryName.orEmpty()

            //descending order
            return fruitName2.compareTo(fruitName1, true)
        }
    }

    override fun getItemCount(): Int {
        return categories!!.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        // Each bind runs a fresh database query for this row.
        val category1 = categories!![position]
        holder.titleText.text = category1.categoryName ?: ""

        // "-4" is the watch history row, "-3" the favourites row
        val streams = when (category1.categoryId) {
            "-4" -> RecentWatchDatabase(context).getMovieHistory(type)
            "-3" -> repository.getPlaylistStreams("-3", "favourite", type)
            // A null category id is passed through as null with the same limit of 50 streams.
            null -> repository.getStreamsByCategory(null, type, 50, "")
            else -> repository.getStreamsByCategory(category1.categoryId, type, 50, "")
        }
        
        // The outer layout stays visible, so an empty category still shows its title and the
        // no-items text.
        if (streams.isNullOrEmpty()) {
            holder.outerLayout.visibility = View.VISIBLE
            holder.recyclerView.visibility = View.GONE
            holder.noMovieText.visibility = View.VISIBLE
        } else {
            // A horizontal manager is set on each bind, because holders are reused across
            // categories.
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            holder.recyclerView.layoutManager = linearLayoutManager
            holder.recyclerView.visibility = View.VISIBLE
            holder.noMovieText.visibility = View.GONE

            val adapter = StreamAdapter(
                streams,
                context,
                type,
                category1.categoryId,
                object : StreamAdapter.StreamCallback {
                    // Hides the whole row if the list handed to StreamAdapter is null or empty
                    // when StreamAdapter reports it is done.
                    override fun onDone() {
                        if (streams == null || streams.isEmpty()) {
                            holder.outerLayout.visibility = View.GONE
                        }
                    }

                    // Opens the playlist category picker for the chosen stream. The change
                    // listener does nothing.
                    override fun onStreamSelected(model: StreamDataModel) {
                        PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(
                            context,
                            model,
                            object : PlaylistChangeListener {
                                override fun onPlaylistChanged() {
                                }
                            }
                        )
                    }

                    // A state of 0 is ignored. Any other state makes HomeFragment reload its
                    // playlist categories.
                    override fun onStateChanged(state: Int) {
                        if (state != 0 && fragment is HomeFragment) {
                            (fragment as HomeFragment).refreshPlaylistCategories()
                        }
                    }
                }
            )

            // Items of the inner list fade in as they are added.
            val wrapepdAdapter = AlphaInAnimationAdapter(adapter)
            holder.recyclerView.adapter = wrapepdAdapter
            // Shown only for the "playlist" and "playlist_category" types.
            holder.renameIcon.visibility =
                if (type == "playlist" || type == "playlist_category") View.VISIBLE else View.GONE
        }

        // Sets extraInfo to the adapter type before the category is put in the intent, so the
        // opened activity receives the type with the model.
        holder.moreText.setOnClickListener {
            val intent = Intent(context, StreamWithCatActivity::class.java)
            category1.extraInfo = type
            intent.putExtra("model", category1)
            context.startActivity(intent)
        }

        // Forwards the category to HomeFragment. Other fragments ignore the click.
        holder.renameIcon.setOnClickListener {
            if (fragment is HomeFragment) {
                (fragment as HomeFragment).onCategoryClick(category1)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(
            R.layout.layout0053, viewGroup,
            false
        )

        return CategoryViewHolder(view)
    }

    /**
     * AnimateViewHolder lets the wasabeef item animators call the hooks below for this row.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), AnimateViewHolder {

        val titleText = itemView.findViewById<TextView>(R.id.id04db)

        val moreText = itemView.findViewById<TextView>(R.id.id04bb)
        val noMovieText = itemView.findViewById<TextView>(R.id.id04c4)

        /**
         * The layout must contain this view, or holder creation throws.
         */
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.id039b)!!
        val outerLayout = itemView.findViewById<LinearLayout>(R.id.id0297)


        val renameIcon = itemView.findViewById<ImageView>(R.id.id01f8)

        /**
         * Before an add, the row starts raised by 30% of its height and fully transparent. For
         * example, a height of 200 px gives a start offset of -60 px.
         */
        override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
            ViewCompat.setTranslationY(itemView, itemView.height * -0.3f)
            ViewCompat.setAlpha(itemView, 0f)
        }

        /**
         * No setup is done, so a removal starts from the row's current position and alpha.
         */
        override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        }

        override fun animateAddImpl(
            holder: RecyclerView.ViewHolder,
            listener: Animator.AnimatorListener
        ) {
            // Brings the row back to rest over 300 ms. The listener tells the item animator when
            // the add ends.
            itemView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setListener(listener)
                .start()
        }

        override fun animateRemoveImpl(
            holder: RecyclerView.ViewHolder,
            listener: Animator.AnimatorListener
        ) {
            // Mirrors the add: the row rises 30% of its height and fades out over 300 ms.
            itemView.animate()
                .translationY(itemView.height * -0.3f)
                .alpha(0f)
                .setDuration(300)
                .setListener(listener)
                .start()
        }


    }

}
