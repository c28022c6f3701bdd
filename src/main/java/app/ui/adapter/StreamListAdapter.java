/*
 * Binds catch-up entries into cards that show a title, an optional description and a start-end
 * time range. The title and description pass through decodeBase642. The time row appears only when
 * both start and stop are present, and DateHelper parses and formats them. Tapping a card hands
 * its item to StreamClickListener, and a long press shows the channel menu for that item with this
 * adapter's streamId. The row layout forwards its own clicks and long clicks to the card, so both
 * areas act the same way.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.DateHelper;
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata
public final class StreamListAdapter extends RecyclerView.Adapter<StreamListAdapter.StreamViewHolder> {
    /**
     * Static, so it holds no adapter reference. Binding uses the card, the layout and the three
     * text views.
     */
    public final static class StreamViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView timeView;
        private final TextView descriptionView;
        private final CardView card;
        private final LinearLayout layout;

        public StreamViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");

            titleView       = itemView.findViewById(R.id.id048f);
            timeView        = itemView.findViewById(R.id.id048e);
            descriptionView = itemView.findViewById(R.id.id0481);
            ImageView iconView = itemView.findViewById(R.id.id01f5);
            card            = itemView.findViewById(R.id.id00c4);
            layout          = itemView.findViewById(R.id.id0296);
        }
        public final CardView getCard() {
            return this.card;
        }

        public final LinearLayout getLayout() {
            return this.layout;
        }

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    /**
     * Receives the entry behind a tapped card.
     */
    public interface StreamClickListener {
        void onStreamClick(@NotNull CatchUpItem item);
    }

    private final StreamClickListener callBack;
    @NotNull private final Context context;
    @NotNull private final ArrayList<CatchUpItem> streams;
    @NotNull private final String streamId;

    @Override
    public int getItemCount() {
        return this.streams.size();
    }

    @Override
    public void onBindViewHolder(@NotNull final StreamViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Object value = this.streams.get(position);
        Intrinsics.checkExpressionValueIsNotNull(value, "list[position]");
        final CatchUpItem item = (CatchUpItem)value;
        TextView textView = holder.getTitleView();
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.tvTitle");
        CharSequence text = (CharSequence)item.getTitle();
        boolean isEmpty;
        // A null or empty title shows "" without calling decodeBase642.
        if (text != null && text.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        textView.setText(!isEmpty ? AppUtilsKt.decodeBase642(String.valueOf(item.getTitle())) : "");

        textView = holder.getDescriptionView();
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.tvDescription");
        text = (CharSequence)item.getDescription();
        if (text != null && text.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        // Visibility is set in both branches because holders are reused, and a row without a
        // description must not keep an earlier row's visible state.
        if (!isEmpty) {
            textView = holder.getDescriptionView();
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.tvDescription");
            textView.setVisibility(View.VISIBLE);
            String description = item.getDescription();
            if (description == null) {
                description = "";
            }
            value = AppUtilsKt.decodeBase642(description);
        } else {
            textView = holder.getDescriptionView();
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.tvDescription");
            textView.setVisibility(View.GONE);
            value = "";
        }

        // By this point value holds either the decoded description or "".
        textView.setText((CharSequence)value);
        String start = item.getStart();
        String end   = item.getStop();

        boolean startBlank =
                (start == null) ||
                        ((CharSequence) start).length() == 0;

        boolean endBlank =
                (end == null) ||
                        ((CharSequence) end).length() == 0;

        // The range is shown only when both start and stop are non-empty. Each is parsed to UTC
        // milliseconds, formatted, and joined as start + "-" + end. If either is missing, the time
        // view is hidden instead.
        if (!startBlank && !endBlank) {
            long startMillis = DateHelper.parseUtcTimeMillis(start);
            long endMillis   = DateHelper.parseUtcTimeMillis(end);

            TextView tv = holder.getTimeView();
            if (tv != null) {
                String startFormatted = DateHelper.formatTimestamp(startMillis);
                String endFormatted   = DateHelper.formatTimestamp(endMillis);
                tv.setText(startFormatted + "-" + endFormatted);
                // Resets the visibility to VISIBLE, undoing a GONE left by an earlier bind of the
                // same reused holder.
                tv.setVisibility(View.VISIBLE);
            }
        } else {
            holder.getTimeView().setVisibility(View.GONE);
        }
        // Each bind installs new listeners capturing this row's item, replacing those of any
        // earlier item shown in the holder.
        holder.getCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StreamListAdapter.this.getCallBack().onStreamClick(item);
            }
        });
        holder.getCard().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                Context ctx = StreamListAdapter.this.getContext();
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // Returning true consumes the long press, so the card's click listener does not
                // also fire.
                PopupMenusKt.showChannelMenu(ctx, it, item, StreamListAdapter.this.getStreamId());
                return true;
            }
        });
        // The delegates call performClick and performLongClick on the card, so the card listeners
        // set just above run for taps on the layout too.
        holder.getLayout().setOnClickListener(new StreamClickDelegate(holder));
        holder.getLayout().setOnLongClickListener(new StreamLongClickDelegate(holder));
    }

    @Override
    @NotNull
    public StreamViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout0049, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…er_layout, parent, false)");
        return new StreamViewHolder(view);
    }

    @NotNull
    public final StreamClickListener getCallBack() {
        return this.callBack;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final String getStreamId() {
        return this.streamId;
    }

    /**
     * The list is stored by reference, so later changes to it by the caller show up in
     * getItemCount and binding.
     */
    public StreamListAdapter(@NotNull Context context, @NotNull String streamId, @NotNull ArrayList<CatchUpItem> list, @NotNull StreamClickListener callBack) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(streamId, "streamId");
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        this.context = context;
        this.streamId = streamId;
        this.streams = list;
        this.callBack = callBack;
    }
}
