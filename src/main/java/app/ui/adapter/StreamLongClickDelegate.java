package app.ui.adapter;

import android.view.View;

// Forwards long clicks on the row layout to the card.
final class StreamLongClickDelegate implements View.OnLongClickListener {
    final StreamListAdapter.StreamViewHolder holder;

    StreamLongClickDelegate(StreamListAdapter.StreamViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View it) {
        this.holder.getCard().performLongClick();
        return true;
    }
}
