/*
 * Handles a long press on a channel row: for a channel whose category is locked and a PIN is
 * saved, it asks for the PIN and opens the stream menu only on confirmation; otherwise it opens
 * the menu at once.
 */
package app.ui.adapter

import android.view.View
import app.data.ParentalControlDb
import app.listeners.ConfirmCallback
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.DialogUtils

internal class ChannelLongClickListener(
    private val adapter: ChannelAdapter,
    private val stream: StreamDataModel?,
    private val holder: ChannelAdapter.ChannelViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        stream?.let {
            val parentalDb = ParentalControlDb(adapter.context)
            // Locked streams ask for the saved PIN before the menu opens
            if (parentalDb.categoryExists(it.streamType, it.categoryId, false)) {
                // A locked category with no saved PIN falls through to opening the menu directly.
                val savedPin = ParentalControlDb(adapter.context).password
                if (!savedPin.isNullOrEmpty()) {
                    DialogUtils.showParentalPasswordDialog(
                        adapter.context,
                        savedPin,
                        object : ConfirmCallback {
                            override fun onConfirm() {
                                adapter.playChannel(holder, it)
                            }

                            override fun onCancel() {}
                        }
                    )
                    return true
                }
            }

            adapter.playChannel(holder, it)
        }
        // The press is consumed in every case, even when stream is null and nothing opens.
        return true
    }
}
