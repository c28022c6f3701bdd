// The views of layout layout0034 as StreamActivity reads them (Kotlin Android Extensions style): each property
// looks the view up in the activity's content by its id.
@file:JvmName("Layout0034Kt")

package kotlinx.android.synthetic.main.layout0034

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.p2p.meuapp.R

/**
 * Read only after StreamActivity has set layout layout0034 as its content; each read looks the id
 * up afresh, so the EditText returned is the one now in the view tree.
 */
val Activity.et_searchText: EditText get() = findViewById(R.id.et_searchText)
/**
 * Shares its name and id with the activity_series_detail property; the imported package picks
 * which one applies, and both return the same view for the same content.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_cancel: ImageView get() = findViewById(R.id.iv_cancel)
val Activity.iv_delete: ImageView get() = findViewById(R.id.iv_delete)
val Activity.iv_home: ImageView get() = findViewById(R.id.iv_home)
val Activity.iv_live: ImageView get() = findViewById(R.id.iv_live)
val Activity.iv_menu: ImageView get() = findViewById(R.id.iv_menu)
val Activity.iv_movie: ImageView get() = findViewById(R.id.iv_movie)
val Activity.iv_option: ImageView get() = findViewById(R.id.iv_option)
val Activity.iv_search: ImageView get() = findViewById(R.id.iv_search)
val Activity.iv_searchicon: ImageView get() = findViewById(R.id.iv_searchicon)
val Activity.iv_series: ImageView get() = findViewById(R.id.iv_series)
val Activity.ll_back: LinearLayout get() = findViewById(R.id.ll_back)
val Activity.ll_home: LinearLayout get() = findViewById(R.id.ll_home)
val Activity.ll_movie: LinearLayout get() = findViewById(R.id.ll_movie)
val Activity.ll_series: LinearLayout get() = findViewById(R.id.ll_series)
val Activity.ll_live: LinearLayout get() = findViewById(R.id.ll_live)
val Activity.ll_delete_all: LinearLayout get() = findViewById(R.id.ll_delete_all)
/**
 * ll_no_data_found and no_data_layout are separate ids, each read on its own; changing one does
 * nothing to the other.
 */
val Activity.ll_no_data_found: LinearLayout get() = findViewById(R.id.ll_no_data_found)
val Activity.ll_option: LinearLayout get() = findViewById(R.id.ll_option)
val Activity.ll_search: LinearLayout get() = findViewById(R.id.ll_search)
val Activity.ll_search_appbar: LinearLayout get() = findViewById(R.id.ll_search_appbar)
val Activity.ll_searchicon: LinearLayout get() = findViewById(R.id.ll_searchicon)
val Activity.no_data_layout: LinearLayout get() = findViewById(R.id.no_data_layout)
/**
 * Same name and id as in activity_series_detail, typed as the androidx RecyclerView.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.rl_appbar: RelativeLayout get() = findViewById(R.id.rl_appbar)
/**
 * tvLive has no underscore, unlike the other tv_ ids; the property follows the id as it stands.
 */
val Activity.tvLive: TextView get() = findViewById(R.id.tvLive)
val Activity.tv_home: TextView get() = findViewById(R.id.tv_home)
val Activity.tv_movie: TextView get() = findViewById(R.id.tv_movie)
val Activity.tv_no_data_found: TextView get() = findViewById(R.id.tv_no_data_found)
val Activity.tv_series: TextView get() = findViewById(R.id.tv_series)
/**
 * A view of another class under any of these ids fails the cast when its property is read.
 */
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
