/*
 * Forwards a click on the view it is set on to the row's next icon, so both end in the same
 * selection handler.
 */
package app.ui.adapter;

import android.view.View;

final class NextIconClickListener implements View.OnClickListener {
    final MultiUserAdapter.MultiUserViewHolder holder;

    NextIconClickListener(MultiUserAdapter.MultiUserViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View it) {
        holder.getNextIcon().performClick();
    }
}
