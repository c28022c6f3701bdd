/*
 * Shows CatchUpItem programme entries in a RecyclerView, one row per item. onCreateViewHolder
 * inflates a row and ViewHolder caches its views. onBindViewHolder formats the title and time
 * range, then passes the description to bindDescription, which builds a collapsible text with
 * clickable spans. isCompact is fixed for the whole adapter; when true, every bound row gets
 * smaller text and tighter padding.
 */
package app.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.CatchUpItem
import com.zenvizo.xtreamproiptv.utils.DateHelper
import com.zenvizo.xtreamproiptv.utils.decodeBase642

class ProgrammeAdapter(
    val context: Context, private val items: List<CatchUpItem>,
    private val isCompact: Boolean,
) :
    RecyclerView.Adapter<ProgrammeAdapter.ViewHolder>() {


    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.id04db)
        val timeView: TextView = itemView.findViewById(R.id.id04da)
        val descriptionView: TextView = itemView.findViewById(R.id.id0481)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.id03af)

    }

    // Long descriptions are cut to 150 characters with a clickable "view more" / "show less" toggle
    private fun bindDescription(holder: ViewHolder, descRaw: String?) {
        val desc: String = descRaw.orEmpty()

        // With a 200-character text, the collapsed form is 150 characters plus "..." plus "view
        // more", 162 characters in all, so indices 153 to 162 cover exactly "view more".
        if (desc.length > 150) {
            holder.descriptionView.isFocusable = true
            val textWithView = "${desc.substring(0, 150)}..."
            val spannableString = SpannableString("${textWithView}view more")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The expanded form appends "show less" after the full text; for 200
                    // characters its link spans 200 to 209. Tapping it restores the same collapsed
                    // spannableString, whose spans are still attached.
                    val expandedText = SpannableString("$desc${"show less"}")
                    expandedText.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            holder.descriptionView.text = spannableString
                            holder.descriptionView.movementMethod =
                                LinkMovementMethod.getInstance()
                        }
                    }, desc.length, expandedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    expandedText.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.color0051)),
                        desc.length,
                        expandedText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.descriptionView.text = expandedText
                    holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
                }
            }, 153, 162, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color0051)),
                153,
                162,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.descriptionView.text = spannableString
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, so
            // the link would not respond.
            holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // Texts of up to 150 characters are shown whole, with no link.
            holder.descriptionView.text = desc
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val title = item.title ?: ""

        val decodedStart = item.start
        val decodedStop = item.stop
        // Both times must be present; if either is null or empty, the time view gets an empty
        // string. Otherwise each is parsed with DateHelper.parseUtcTimeMillis, formatted, and
        // joined as start-stop.
        val time = if (!decodedStart.isNullOrEmpty() && !decodedStop.isNullOrEmpty()) {
            val start = DateHelper.parseUtcTimeMillis(decodedStart)
            val stop = DateHelper.parseUtcTimeMillis(decodedStop)
            "${DateHelper.formatTimestamp(start)}-${DateHelper.formatTimestamp(stop)}"
        } else ""
        // The title is passed through decodeBase642 and shown with a leading dash.
        holder.titleView.text = "-${decodeBase642(title)}"

        if (isCompact) {
            // setTextSize with a float is in sp, while setPadding below takes pixels.
            holder.titleView.textSize = 12f // smaller text
            holder.timeView.textSize = 12f
            holder.itemLayout.setPadding(4, 4, 4, 4) // tighter padding
        }



        holder.timeView.text = time

        val desc = item.description ?: ""
        // The description also goes through decodeBase642, and its result is turned into a String
        // for bindDescription.
        bindDescription(holder, decodeBase642(desc).toString())

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.layout006d, parent, false)
        return ViewHolder(layout)
    }
}
