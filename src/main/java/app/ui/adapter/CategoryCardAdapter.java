/*
 * Shows a list of CategoryModel items as clickable cards in a RecyclerView and reports the tapped
 * category to a CategoryClickListener. onCreateViewHolder inflates one card layout per holder,
 * CategoryViewHolder looks its views up once, and onBindViewHolder fills in the category name and
 * wires click handlers for that position. The list given to the constructor is kept by reference,
 * not copied, so changes the caller makes to it show up here only after the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CategoryCardAdapter extends RecyclerView.Adapter<CategoryCardAdapter.CategoryViewHolder> {

    /**
     * Receives every click from bound rows; the outer layout and the card of a row both route to
     * this same callback.
     */
    @NotNull
    private CategoryClickListener callback;
    @NotNull
    private final Context context;
    private final ArrayList<CategoryModel> categories;

    public CategoryCardAdapter(@NotNull Context context, @NotNull ArrayList<CategoryModel> list, @NotNull String type, @NotNull CategoryClickListener callback) {
        this.context = context;
        this.categories = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        ArrayList<CategoryModel> itemsList = this.categories;
        return itemsList != null ? itemsList.size() : null;
    }

    @Override
    public void onBindViewHolder(@NotNull CategoryViewHolder holder, int index) {
        // The category is captured as a final local, so both click listeners report the item bound
        // at this position; a rebind replaces both listeners, so a recycled holder never reports
        // its previous category.
        Object result = this.categories.get(index);
        final CategoryModel category = (CategoryModel) result;
        holder.getTextView().setText(category.getCategoryName());
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CategoryCardAdapter.this.getCallback().onCategoryClick(category);
            }
        });
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CategoryCardAdapter.this.getCallback().onCategoryClick(category);
            }
        });
    }

    @Override
    @NotNull
    public CategoryViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card the parent's layout
        // params while leaving the actual attaching to the RecyclerView.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout0136, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @NotNull
    public final CategoryClickListener getCallback() {
        return this.callback;
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final RelativeLayout outerLayout;
        @NotNull
        private final TextView textView;
        @NotNull
        private final CardView cardView;

        /**
         * Views are found once per holder, so onBindViewHolder does not repeat findViewById each
         * time a row is scrolled back into view.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            View textViewView = itemView.findViewById(R.id.id0440);
            this.textView = (TextView) textViewView;
            View outerLayoutView = itemView.findViewById(R.id.id03af);
            this.outerLayout = (RelativeLayout) outerLayoutView;
            View iconView = itemView.findViewById(R.id.id01d4);
            ImageView icon = (ImageView) iconView;
            View cardView = itemView.findViewById(R.id.id00c2);
            this.cardView = (CardView) cardView;
        }

        @NotNull
        public final CardView getCardView() {
            return this.cardView;
        }

        @NotNull
        public final RelativeLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final TextView getTextView() {
            return this.textView;
        }
    }

    /**
     * Implemented by the screen hosting the list; click listeners run on the main thread and pass
     * the category captured at bind time.
     */
    public interface CategoryClickListener {
        void onCategoryClick(@NotNull CategoryModel category);
    }
}
