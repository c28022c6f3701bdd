/*
 * Lists date strings, each displayed through DateHelper.reformatDate. Tapping either the row or
 * its text calls DateSelectListener.onDateSelected with the raw string, not the reformatted one.
 * An entry equal to highlight, ignoring case, is drawn larger than the rest. The item list and the
 * highlight value may both be null, and a null list yields no rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.DateHelper;

import java.util.ArrayList;

import app.listeners.DateSelectListener;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
        @NotNull private final TextView titleView;
        @NotNull private final LinearLayout layout;
        public SuggestionViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.id04db);
            this.layout    = itemView.findViewById(R.id.id0296);
        }

        @NotNull
        public final LinearLayout getLayout() {
            return this.layout;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    private final ArrayList<String> items;
    @NotNull private final DateSelectListener callBack;
    @Nullable private String highlight;
    @NotNull private Context context;

    @NotNull
    public final DateSelectListener getCallBack() {
        return this.callBack;
    }

    @Override
    public int getItemCount() {
        ArrayList list = this.items;
        // A null list counts as zero rows, so onBindViewHolder is not called for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NotNull SuggestionViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ArrayList list = this.items;
        // Keeps the raw string. A null entry becomes "" both for display and for the callback.
        String value = list != null ? (String)list.get(position) : null;
        TextView titleView = holder.getTitleView();
        String text = value;
        if (value == null) {
            text = "";
        }

        titleView.setText((CharSequence)DateHelper.reformatDate(text));
        // Both the layout and the title view get the same listener, so a tap on either area
        // reports the same raw date.
        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DateSelectListener listener = SuggestionAdapter.this.getCallBack();
                String date = value;
                if (date == null) {
                    date = "";
                }

                listener.onDateSelected(date);
            }
        });
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DateSelectListener listener = SuggestionAdapter.this.getCallBack();
                String date = value;
                if (date == null) {
                    date = "";
                }

                listener.onDateSelected(date);
            }
        });
        Object chars = value;
        boolean isEmpty;
        // An empty or null value is never highlighted, even when highlight is also empty.
        if (value != null && ((CharSequence)chars).length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        // Example: the value "abc" with highlight "ABC" matches under ignore-case equals and gets
        // 22; any other row gets 16. Both branches set a size so a reused holder does not keep an
        // earlier row's size.
        if (!isEmpty && StringsKt.equals(value, this.highlight, true)) {
            holder.getTitleView().setTextSize(22.0F);
        } else {
            holder.getTitleView().setTextSize(16.0F);
        }

    }

    @Override
    @NotNull
    public SuggestionViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout0055, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…soncat, viewGroup, false)");
        return new SuggestionViewHolder(view);
    }

    /**
     * items and highlight may be null, while context and callBack are checked for null here.
     */
    public SuggestionAdapter(@Nullable ArrayList<String> items, @NotNull Context context, @Nullable String highlight, @NotNull DateSelectListener callBack) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        this.items = items;
        this.context = context;
        this.highlight = highlight;
        this.callBack = callBack;
    }
}
