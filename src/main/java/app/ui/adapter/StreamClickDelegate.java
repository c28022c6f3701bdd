package app.ui.adapter;

import android.view.View;

// Forwards clicks on the row layout to the card.
final class StreamClickDelegate implements View.OnClickListener {
    final StreamListAdapter.StreamViewHolder holder;

    StreamClickDelegate(StreamListAdapter.StreamViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        this.holder.getCard().performClick();
    }
}
