/*
 * Forwards a click to the holder's next icon through performClick; MultiUserAdapter sets it on
 * each row's outer layout.
 */
package app.ui.adapter;

import android.view.View;

final class NextIconClickListenerAlt implements View.OnClickListener {
    final MultiUserAdapter.MultiUserViewHolder holder;

    NextIconClickListenerAlt(MultiUserAdapter.MultiUserViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View it) {
        holder.getNextIcon().performClick();
    }
}
