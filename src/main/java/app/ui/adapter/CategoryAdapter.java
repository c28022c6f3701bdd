/*
 * Shows a list of categories in a RecyclerView, highlights the row whose id matches the selected
 * category, and reports taps to a listener. The constructor may reorder the given list in place by
 * name, depending on the type id looked up for the category type. Each bind fills the row's text
 * and sets two click handlers; a tap on either records the new selection, calls the listener and
 * redraws every row so the highlight moves. The firstBind flag makes the selected row take focus
 * once: on the first bind after construction, or after a container tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SqlQueries;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;

import java.util.ArrayList;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Metadata
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * True until the selected row has been bound and given focus; a container tap sets it again so
     * the newly selected row takes focus on the next redraw.
     */
    private boolean firstBind;
    /**
     * This is the same list object the caller passed in, so sorting in the constructor reorders
     * the caller's list as well.
     */
    private ArrayList<CategoryModel> categories;
    @NotNull
    private final OnCategoryClickListener listener;
    @NotNull
    private Context context;
    @Nullable
    private CategoryModel selectedCategory;
    /**
     * Category type string. It picks the row layout, since "live" gets its own, and it picks the
     * sort rule; when it is null, no sorting happens and the default layout is used.
     */
    @Nullable
    private String type;

    public interface OnCategoryClickListener {
        void onCategoryClick(@NotNull CategoryModel category);
    }

    /**
     * Keeps the title text and its outer container for one row, so binding does not look them up
     * again; each lookup is checked once here.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final LinearLayout container;
        @NotNull
        private final TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View title = itemView.findViewById(R.id.id04db);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById<TextView>(R.id.tv_title)");
            this.titleView = (TextView) title;
            View outer = itemView.findViewById(R.id.id0296);
            Intrinsics.checkExpressionValueIsNotNull(outer, "itemView.findViewById<LinearLayout>(R.id.ll_outer)");
            this.container = (LinearLayout) outer;
        }

        @NotNull
        public final LinearLayout getContainer() {
            return this.container;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public CategoryAdapter(@NotNull ArrayList<CategoryModel> list, @NotNull Context context, @Nullable CategoryModel selected, @Nullable RecyclerView listView, @Nullable String type, @NotNull OnCategoryClickListener callBack) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        this.type = type;
        this.listener = callBack;
        this.context = context;
        this.firstBind = true;
        this.categories = list;
        this.selectedCategory = selected;
        // Sorting happens only here, once; items the caller adds to the list later are shown in
        // the order they were added.
        if (this.type != null) {
            // type id "2" sorts the categories by name ascending, "3" descending
            String typeId = SqlQueries.instance.getTypeId(AppUtilsKt.toCategoryType(this.type));
            // The hash test only narrows the cases: 50 and 51 are the hash codes of the
            // one-character strings "2" and "3", and the equals calls confirm the match. Any other
            // type id leaves the list order unchanged.
            int hashCode = typeId.hashCode();
            if (hashCode != 50) {
                if (hashCode == 51 && typeId.equals("3")) {
                    CollectionsKt.sortWith(this.categories, DescendingNameComparator.INSTANCE);
                }
            } else if (typeId.equals("2")) {
                CollectionsKt.sortWith(this.categories, AscendingNameComparator.INSTANCE);
            }
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<CategoryModel> arrayList = this.categories;
        return arrayList != null ? arrayList.size() : null;
    }

    public final void setSelectedCategory(@Nullable CategoryModel categoryModel) {
        this.selectedCategory = categoryModel;
    }

    @Override
    public void onBindViewHolder(@NotNull final CategoryViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        CategoryModel categoryModel = this.categories.get(i);
        Intrinsics.checkExpressionValueIsNotNull(categoryModel, "list[i]");
        final CategoryModel category = categoryModel;
        // A null name shows as empty text, so a recycled row does not keep the previous category's
        // title.
        holder.getTitleView().setText(category.getCategoryName() != null ? category.getCategoryName() : "");
        // A tap on the container also moves focus to it and re-arms firstBind. A tap on the title
        // does neither, so the next redraw does not pull focus to the selected row.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                holder.getContainer().requestFocus();
                CategoryAdapter.this.setSelectedCategory(category);
                CategoryAdapter.this.setFirstBind(true);
                CategoryAdapter.this.getListener().onCategoryClick(category);
                // Rebinding every row is what removes the old highlight and applies it to the new
                // selection.
                CategoryAdapter.this.notifyDataSetChanged();
            }
        });
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CategoryAdapter.this.setSelectedCategory(category);
                CategoryAdapter.this.getListener().onCategoryClick(category);
                CategoryAdapter.this.notifyDataSetChanged();
            }
        });
        // With no selection, neither the selected style nor the plain style is applied to the row.
        CategoryModel obj = this.selectedCategory;
        if (obj != null) {
            CategoryModel sel = obj;
            CharSequence categoryId = category.getCategoryId();
            // A category with a null or empty id is never highlighted, even when the selected
            // category also lacks an id; ids are compared with case counted.
            if (!(categoryId == null || categoryId.length() == 0) && StringsKt.equals(category.getCategoryId(), sel.getCategoryId(), false)) {
                // The selected row gets 20-point text and the highlight color; every other row
                // gets 18-point text and the plain color below.
                holder.getTitleView().setTextSize(20.0f);
                if (this.firstBind) {
                    LinearLayout container = holder.getContainer();
                    if (container != null) {
                        container.requestFocus();
                    }
                    // Cleared so that later binds, such as those made while scrolling, do not keep
                    // pulling focus back to this row.
                    this.firstBind = false;
                }
                holder.getTitleView().setTextColor(ContextCompat.getColor(this.context, R.color.color0051));
                return;
            }
            holder.getTitleView().setTextSize(18.0f);
            holder.getTitleView().setTextColor(ContextCompat.getColor(this.context, R.color.color007d));
        }
    }

    @Override
    @NotNull
    public CategoryViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        View view;
        String str = this.type;
        // Only the exact type "live" picks the alternative row layout; every other type, including
        // null, uses the default layout.
        if (str != null && Intrinsics.areEqual(str, "live")) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout00cd, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026layout, viewGroup, false)");
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout0055, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026soncat, viewGroup, false)");
        }
        return new CategoryViewHolder(view);
    }

    public final void setFirstBind(boolean z) {
        this.firstBind = z;
    }

    @NotNull
    public final OnCategoryClickListener getListener() {
        return this.listener;
    }
}
