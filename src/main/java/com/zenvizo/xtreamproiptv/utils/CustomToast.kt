/*
 * Shows a toast with an inflated custom layout whose icon and background depend on a numeric type.
 * Callers go through Maker.make, which inflates the layout, picks the drawables, sets the message
 * and duration and stores the view in the private view field. setText later rewrites that same
 * TextView, so it works only on toasts built by make.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.p2p.meuapp.R

class CustomToast(mContext: Context) : Toast(mContext) {

    /**
     * Set only by Maker.make; it stays null for a toast built with the plain constructor, and then
     * both setText overloads throw.
     */
    private var view: View? = null
    private val mContext = mContext

    override fun setText(resId: Int) {
        // Resolves the string resource and delegates, so the null-view check below applies to
        // resource ids too.
        setText(mContext.getString(resId))
    }

    override fun setText(s: CharSequence) {
        if (view == null) {
            throw RuntimeException(
                "This Toast was not created with Toast.makeText()"
            )
        }
        val textView = view!!.findViewById<View>(R.id.id0440) as TextView
        textView.text = s
    }

    fun applyStyle(type: Int) {

    }

    companion object Maker {
        fun make(context: Context, message: String?, duration: Int, type: Int): CustomToast {
            val toast = CustomToast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.layout0056, null)
            val iv = v.findViewById<View>(R.id.id01d4) as ImageView
            val tv = v.findViewById<View>(R.id.id0440) as TextView

            val iconRes: Int
            val bgRes: Int
            // Types 1, 2 and 3 each select their own icon and background pair; any other value,
            // such as 0, gets the else pair.
            when (type) {
                1 -> {
                    iconRes = R.drawable.draw0226
                    bgRes = R.drawable.draw00d1
                }

                2 -> {
                    iconRes = R.drawable.draw0103
                    bgRes = R.drawable.draw00d2
                }

                3 -> {
                    iconRes = R.drawable.draw012a
                    bgRes = R.drawable.draw00cf
                }

                else -> {
                    iconRes = R.drawable.draw015c
                    bgRes = R.drawable.draw00d0
                }
            }

            iv.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            v.background = ContextCompat.getDrawable(context, bgRes)
            tv.text = message
            toast.duration = duration
            toast.setView(v)
            // keep a reference so setText can update the custom layout
            toast.view = v
            toast.applyStyle(type)
            return toast
        }
    }
}
