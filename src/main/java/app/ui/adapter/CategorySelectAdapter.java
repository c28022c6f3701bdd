/*
 * Lists categories with an icon that toggles each one's selected state, writing every toggle to
 * ParentalControlDb. onBindViewHolder shows the name and picks the icon from
 * CategoryModel.getSelected(); a click on the row flips that flag, inserts or deletes the category
 * in the database, and redraws the icon in place without notifying the adapter. The view holder
 * also implements the AnimateViewHolder hooks from the recyclerview-animators library, so rows
 * slide and fade when added or removed. The model objects in the list are changed directly, so the
 * caller's list holds the current selection.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ParentalControlDb;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;
import androidx.core.view.ViewCompat;
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CategorySelectAdapter extends RecyclerView.Adapter<CategorySelectAdapter.CategorySelectViewHolder> {
    @NotNull
    private Context context;
    @NotNull
    private ArrayList<CategoryModel> categories;
    /**
     * Created in the constructor from the same context; each toggle writes through it at once, so
     * the database and the in-memory flags stay in step one row at a time.
     */
    @NotNull
    private final ParentalControlDb selectionHelper;

    public CategorySelectAdapter(@NotNull ArrayList<CategoryModel> categoriesList, @NotNull Context context, @NotNull String type) {
        this.categories = categoriesList;
        this.context = context;
        this.selectionHelper = new ParentalControlDb(this.context);
    }

    @Override
    public int getItemCount() {
        ArrayList<CategoryModel> itemsList = this.categories;
        return itemsList != null ? itemsList.size() : null;
    }

    @Override
    public void onBindViewHolder(@NotNull CategorySelectViewHolder holder, int index) {
        Object result = this.categories.get(index);
        final CategoryModel category = (CategoryModel) result;
        TextView titleText = holder.getTitleText();
        String name = category.getCategoryName();
        // A null category name is shown as an empty string instead of being passed to setText.
        if (name == null) {
            name = "";
        }
        titleText.setText(name);
        // draw0206 marks a selected category and draw023e an unselected one; the click handler
        // uses the same pair after each toggle.
        if (holder.getLockIcon() != null) {
            holder.getLockIcon().setImageDrawable(category.getSelected() ? ContextCompat.getDrawable(this.context, R.drawable.draw0206) : ContextCompat.getDrawable(this.context, R.drawable.draw023e));
        }
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Deselecting clears the flag and then deletes the row by category ID. Selecting
                // inserts the whole model with false as the second argument and then sets the
                // flag. Either way, the icon below is refreshed from the new flag, not read back
                // from the database.
                if (category.getSelected()) {
                    category.setSelected(false);
                    CategorySelectAdapter.this.getSelectionHelper().deleteCategory(category.getCategoryId());
                } else {
                    CategorySelectAdapter.this.getSelectionHelper().insertCategory(category, false);
                    category.setSelected(true);
                }
                // Only this holder's icon is redrawn; no notifyItemChanged is issued, so other
                // rows are left untouched.
                ImageView lockIcon = holder.getLockIcon();
                if (lockIcon != null) {
                    lockIcon.setImageDrawable(category.getSelected() ? ContextCompat.getDrawable(CategorySelectAdapter.this.getContext(), R.drawable.draw0206) : ContextCompat.getDrawable(CategorySelectAdapter.this.getContext(), R.drawable.draw023e));
                }
            }
        });
    }

    @Override
    @NotNull
    public CategorySelectViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout011f, viewGroup, false);
        return new CategorySelectViewHolder(view);
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final ParentalControlDb getSelectionHelper() {
        return this.selectionHelper;
    }

    /**
     * Besides caching its three views, supplies the per-item add and remove animations that an
     * item animator from the recyclerview-animators library calls.
     */
    public final class CategorySelectViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {
        @NotNull
        private ImageView lockIcon;
        @NotNull
        private TextView titleText;
        @NotNull
        private RelativeLayout outerLayout;

        public CategorySelectViewHolder(View itemView) {
            super(itemView);
            View iconView = itemView.findViewById(R.id.id01f4);
            this.lockIcon = (ImageView) iconView;
            View titleView = itemView.findViewById(R.id.id04db);
            this.titleText = (TextView) titleView;
            View outerLayoutView = itemView.findViewById(R.id.id03af);
            this.outerLayout = (RelativeLayout) outerLayoutView;
        }

        @NotNull
        public final ImageView getLockIcon() {
            return this.lockIcon;
        }

        @NotNull
        public final RelativeLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final TextView getTitleText() {
            return this.titleText;
        }

        @Override
        public void preAnimateAddImpl(@NotNull RecyclerView.ViewHolder holder) {
            View view = this.itemView;
            // Before an add animation, the row is shifted up by 30% of its height and made fully
            // transparent; for a 200 px tall row that is a -60 px offset.
            ViewCompat.setTranslationY(view, ((float) view.getHeight()) * -0.3f);
            ViewCompat.setAlpha(this.itemView, 0.0f);
        }

        @Override
        public void animateRemoveImpl(@NotNull RecyclerView.ViewHolder holder, @NotNull Animator.AnimatorListener listener) {
            // Slides the row up by 30% of its height while fading it out over 300 ms; the listener
            // passed in tells the item animator when the removal has finished, so it is set before
            // start.
            ViewPropertyAnimator animator = this.itemView.animate();
            View view = this.itemView;
            animator.translationY(((float) view.getHeight()) * -0.3f);
            animator.alpha(0.0f);
            animator.setDuration(300L);
            animator.setListener(listener);
            animator.start();
        }

        @Override
        public void preAnimateRemoveImpl(@NotNull RecyclerView.ViewHolder holder) {
        }

        @Override
        public void animateAddImpl(@NotNull RecyclerView.ViewHolder holder, @NotNull Animator.AnimatorListener listener) {
            // Moves the row from the offset set in preAnimateAddImpl back to its resting place at
            // full opacity over 300 ms, reporting completion through the given listener.
            ViewPropertyAnimator animator = this.itemView.animate();
            animator.translationY(0.0f);
            animator.alpha(1.0f);
            animator.setDuration(300L);
            animator.setListener(listener);
            animator.start();
        }
    }
}
