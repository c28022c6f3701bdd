/*
 * Lists categories as tappable titles and reports the tapped CategoryModel to a
 * PlaylistCategoryListener. Each bind sets the title text and gives both the title and the
 * surrounding layout a click handler. That handler reads the listener through the static
 * getCallback accessor and skips the call when the listener is null. The category list is kept by
 * reference, and its size gives getItemCount directly.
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
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class PlaylistCategoryAdapter extends RecyclerView.Adapter<PlaylistCategoryAdapter.PlaylistCategoryViewHolder> {
    @NotNull
    private Context context;
    @NotNull
    private ArrayList<CategoryModel> categories;
    private final PlaylistCategoryListener callback;

    public PlaylistCategoryAdapter(@NotNull Context context, @NotNull ArrayList<CategoryModel> playlistcat, @NotNull PlaylistCategoryListener callBack) {
        this.context = context;
        this.categories = playlistcat;
        this.callback = callBack;
    }

    /**
     * Static accessor that the anonymous click listeners in onBindViewHolder use to read the
     * private callback field.
     */
    public static final PlaylistCategoryListener getCallback(PlaylistCategoryAdapter adapter) {
        return adapter.callback;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(@NotNull PlaylistCategoryViewHolder holder, int index) {
        Object result = this.categories.get(index);
        final CategoryModel category = (CategoryModel) result;
        // The title reads the list again at the same index, so it shows the same model that the
        // click listeners capture.
        holder.getTitleText().setText(this.categories.get(index).getCategoryName());
        holder.getTitleText().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlaylistCategoryListener listener = PlaylistCategoryAdapter.getCallback(PlaylistCategoryAdapter.this);
                // The callback field carries no null annotation, so a null listener is tolerated
                // and clicks are then ignored.
                if (listener != null) {
                    listener.onCategoryClick(category);
                }
            }
        });
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlaylistCategoryListener listener = PlaylistCategoryAdapter.getCallback(PlaylistCategoryAdapter.this);
                if (listener != null) {
                    listener.onCategoryClick(category);
                }
            }
        });
    }

    @Override
    @NotNull
    public PlaylistCategoryViewHolder onCreateViewHolder(@NotNull ViewGroup parentGroup, int viewType) {
        // Inflated with no parent, so layout params declared on the root of layout0125 are not
        // applied, and the RecyclerView gives the row its layout manager's defaults.
        View layoutView = LayoutInflater.from(this.context).inflate(R.layout.layout0125, (ViewGroup) null);
        return new PlaylistCategoryViewHolder(layoutView);
    }

    public final class PlaylistCategoryViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView titleText;
        @NotNull
        private final LinearLayout outerLayout;

        /**
         * Looks up the title and the outer layout once per holder; both get click handlers at bind
         * time.
         */
        public PlaylistCategoryViewHolder(View rootView) {
            super(rootView);
            View titleView = rootView.findViewById(R.id.id04db);
            this.titleText = (TextView) titleView;
            View outerLayoutView = rootView.findViewById(R.id.id0296);
            this.outerLayout = (LinearLayout) outerLayoutView;
        }

        @NotNull
        public final LinearLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final TextView getTitleText() {
            return this.titleText;
        }
    }

    /**
     * Implemented by the host screen; receives the category whose title or row was tapped.
     */
    public interface PlaylistCategoryListener {
        void onCategoryClick(@NotNull CategoryModel category);
    }
}
