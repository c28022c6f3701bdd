// The views of layout activity_series_detail as SeriesDetailActivity reads them (Kotlin Android Extensions style): each property
// looks the view up in the activity's content by its id.
@file:JvmName("ActivitySeriesDetailKt")

package kotlinx.android.synthetic.main.activity_series_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.p2p.meuapp.R

/**
 * Each read calls findViewById again on the activity's current content and keeps nothing. It finds
 * the view only once the activity has set layout activity_series_detail as its content, so code
 * that touches a view often can hold it in a local.
 */
val Activity.include_progress_bar: ProgressBar get() = findViewById(R.id.include_progress_bar)
/**
 * The layout0034 package has a property of the same name. The import decides which one a file
 * uses; both look up the one shared id R.id.iv_back, so either works on any content that has that
 * id.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_down: ImageView get() = findViewById(R.id.iv_down)
val Activity.iv_favourite_heart: ImageView get() = findViewById(R.id.iv_favourite_heart)
val Activity.iv_play: ImageView get() = findViewById(R.id.iv_play)
/**
 * The declared type must match the class of the view under that id; a view of another class there
 * makes the read fail its cast.
 */
val Activity.ll_add_playlist: LinearLayout get() = findViewById(R.id.ll_add_playlist)
val Activity.ll_cast: LinearLayout get() = findViewById(R.id.ll_cast)
val Activity.ll_description: LinearLayout get() = findViewById(R.id.ll_description)
val Activity.ll_director: LinearLayout get() = findViewById(R.id.ll_director)
val Activity.ll_duration: LinearLayout get() = findViewById(R.id.ll_duration)
val Activity.ll_genre: LinearLayout get() = findViewById(R.id.ll_genre)
val Activity.ll_heart_favourite: LinearLayout get() = findViewById(R.id.ll_heart_favourite)
val Activity.ll_info: LinearLayout get() = findViewById(R.id.ll_info)
val Activity.ll_option_fav_pl_wt: LinearLayout get() = findViewById(R.id.ll_option_fav_pl_wt)
val Activity.ll_play: LinearLayout get() = findViewById(R.id.ll_play)
val Activity.ll_progress: LinearLayout get() = findViewById(R.id.ll_progress)
val Activity.ll_rating: LinearLayout get() = findViewById(R.id.ll_rating)
val Activity.ll_release_date: LinearLayout get() = findViewById(R.id.ll_release_date)
val Activity.ll_season_focus: LinearLayout get() = findViewById(R.id.ll_season_focus)
val Activity.ll_season_title: LinearLayout get() = findViewById(R.id.ll_season_title)
val Activity.ll_watch_tailler: LinearLayout get() = findViewById(R.id.ll_watch_tailler)
/**
 * Property names repeat the ids exactly, camelCase ones such as ratingBar and scrollView included,
 * so renaming an id in the layout needs the property renamed to match.
 */
val Activity.ratingBar: RatingBar get() = findViewById(R.id.ratingBar)
/**
 * The androidx RecyclerView class is expected here, so the layout has to declare the androidx
 * widget under this id.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.rl_shadow: RelativeLayout get() = findViewById(R.id.rl_shadow)
val Activity.rl_side_shadow: RelativeLayout get() = findViewById(R.id.rl_side_shadow)
val Activity.rl_videolayout: RelativeLayout get() = findViewById(R.id.rl_videolayout)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.tv_cast: TextView get() = findViewById(R.id.tv_cast)
val Activity.tv_description: TextView get() = findViewById(R.id.tv_description)
val Activity.tv_director: TextView get() = findViewById(R.id.tv_director)
val Activity.tv_favourite: TextView get() = findViewById(R.id.tv_favourite)
val Activity.tv_genre: TextView get() = findViewById(R.id.tv_genre)
val Activity.tv_release_date: TextView get() = findViewById(R.id.tv_release_date)
val Activity.tv_season_title: TextView get() = findViewById(R.id.tv_season_title)
val Activity.tv_series_name: TextView get() = findViewById(R.id.tv_series_name)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
