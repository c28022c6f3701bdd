/*
 * Shows the episodes of a series as rows with a title, duration, release date, plot and thumbnail,
 * hiding any field that is empty. When an episode has no image, a random entry from the
 * placeholder list is loaded instead; when there is neither, the image view is reset to a bundled
 * placeholder drawable. A tap on any of three areas of a row starts playback or casting of that
 * episode, passing the full episode list, and a long press on those areas opens an episode menu.
 * Taps and long presses act only when the app authenticity check and the stored active flag both
 * return true.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.data.PrefsStore;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils;
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt;

import java.util.ArrayList;
import java.util.Random;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Metadata
public final class SeasonEpisodeAdapter extends RecyclerView.Adapter<SeasonEpisodeAdapter.EpisodeViewHolder> {
    private final Context context;

    /**
     * Handed whole to the playback call on every tap, together with the tapped episode.
     */
    @NotNull
    private ArrayList<EpisodeSeasonModel> episodeList;

    /**
     * Optional image urls. One is picked at random for each row without an episode image, and
     * another is picked again for the long-press menu.
     */
    @Nullable
    private ArrayList<String> placeholders;

    public SeasonEpisodeAdapter(@NotNull ArrayList<EpisodeSeasonModel> episodeList, @NotNull Context context, @Nullable ArrayList<String> placeholders) {
        Intrinsics.checkParameterIsNotNull(episodeList, "episodeList");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.episodeList = episodeList;
        this.context = context;
        this.placeholders = placeholders;
    }

    /**
     * Holds the nine views of one row. Each lookup is checked once, at creation, so a layout
     * missing one of these ids fails here and not later during binding.
     */
    public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView durationView;
        @NotNull
        private final ImageView imageView;
        @NotNull
        private final LinearLayout oneOuterLayout;
        @NotNull
        private final RelativeLayout outerLayout;
        @NotNull
        private final RelativeLayout playLayout;
        @NotNull
        private final TextView plotView;
        @NotNull
        private final LinearLayout plotLayout;
        @NotNull
        private final TextView releaseDateView;
        @NotNull
        private final TextView titleView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.id04db);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_title)");
            this.titleView = (TextView) view;
            View view2 = itemView.findViewById(R.id.id04a9);
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView.findViewById(R.id.tv_episode_duration)");
            this.durationView = (TextView) view2;
            View view3 = itemView.findViewById(R.id.id04cb);
            Intrinsics.checkExpressionValueIsNotNull(view3, "itemView.findViewById(R.id.tv_plot)");
            this.plotView = (TextView) view3;
            View view4 = itemView.findViewById(R.id.id04aa);
            Intrinsics.checkExpressionValueIsNotNull(view4, "itemView.findViewById(R.\u2026.tv_episode_release_date)");
            this.releaseDateView = (TextView) view4;
            View view5 = itemView.findViewById(R.id.id01de);
            Intrinsics.checkExpressionValueIsNotNull(view5, "itemView.findViewById(R.id.img)");
            this.imageView = (ImageView) view5;
            View view6 = itemView.findViewById(R.id.id03be);
            Intrinsics.checkExpressionValueIsNotNull(view6, "itemView.findViewById(R.id.rl_outer)");
            this.outerLayout = (RelativeLayout) view6;
            View view7 = itemView.findViewById(R.id.id029d);
            Intrinsics.checkExpressionValueIsNotNull(view7, "itemView.findViewById(R.id.ll_plot)");
            this.plotLayout = (LinearLayout) view7;
            View view8 = itemView.findViewById(R.id.id0291);
            Intrinsics.checkExpressionValueIsNotNull(view8, "itemView.findViewById(R.id.ll_one_outer)");
            this.oneOuterLayout = (LinearLayout) view8;
            View view9 = itemView.findViewById(R.id.id03c0);
            Intrinsics.checkExpressionValueIsNotNull(view9, "itemView.findViewById(R.id.rl_play)");
            this.playLayout = (RelativeLayout) view9;
        }

        @NotNull
        public final TextView getDurationView() {
            return this.durationView;
        }

        @NotNull
        public final ImageView getImage() {
            return this.imageView;
        }

        @NotNull
        public final LinearLayout getOneOuterLayout() {
            return this.oneOuterLayout;
        }

        @NotNull
        public final RelativeLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final RelativeLayout getPlayLayout() {
            return this.playLayout;
        }

        @NotNull
        public final TextView getPlotView() {
            return this.plotView;
        }

        @NotNull
        public final LinearLayout getPlotLayout() {
            return this.plotLayout;
        }

        @NotNull
        public final TextView getReleaseDateView() {
            return this.releaseDateView;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    @Override
    public int getItemCount() {
        return this.episodeList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull EpisodeViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        EpisodeSeasonModel episodeSeasonModel = this.episodeList.get(i);
        Intrinsics.checkExpressionValueIsNotNull(episodeSeasonModel, "episodeList[i]");
        final EpisodeSeasonModel movie = episodeSeasonModel;
        CharSequence title = movie.getTitle();
        // Each field sets its visibility both ways, because a recycled holder may still carry the
        // hidden or shown state from an earlier episode.
        if (!(title == null || title.length() == 0)) {
            holder.getTitleView().setVisibility(View.VISIBLE);
            holder.getTitleView().setText(title);
        } else {
            holder.getTitleView().setVisibility(View.GONE);
        }
        String duration = movie.getDuration();
        if (!(duration == null || duration.length() == 0)) {
            holder.getDurationView().setVisibility(View.VISIBLE);
            // Tablet layouts show the bare duration; other layouts put a string resource and a
            // space before it.
            if (AppUtilsKt.isTabletLayout(this.context)) {
                holder.getDurationView().setText(String.valueOf(duration));
            } else {
                holder.getDurationView().setText(this.context.getString(R.string.str00de) + " " + duration);
            }
        } else {
            holder.getDurationView().setVisibility(View.GONE);
        }
        String releaseDate = movie.getReleaseDate();
        if (!(releaseDate == null || releaseDate.length() == 0)) {
            holder.getReleaseDateView().setVisibility(View.VISIBLE);
            // The release date always gets its own string-resource prefix and a space, on every
            // layout.
            holder.getReleaseDateView().setText(this.context.getString(R.string.str023e) + " " + releaseDate);
        } else {
            holder.getReleaseDateView().setVisibility(View.GONE);
        }
        CharSequence movieImage = movie.getMovieImage();
        String url = null;
        if (!(movieImage == null || movieImage.length() == 0)) {
            url = movie.getMovieImage();
        } else {
            // no episode image: fall back to a random placeholder, if any
            ArrayList<String> arrayList = this.placeholders;
            if (!(arrayList == null || arrayList.isEmpty())) {
                ArrayList<String> arrayList2 = this.placeholders;
                if (arrayList2 != null) {
                    // nextInt(size) gives an index from 0 to size-1, for example 0, 1 or 2 with
                    // three placeholders, so each bind of the same row may show a different
                    // placeholder.
                    url = arrayList2.get(new Random().nextInt(arrayList2.size()));
                }
            } else {
                // With no placeholders the url is set to empty, which the check below treats the
                // same as null.
                url = "";
            }
        }
        // The comparison ignores case, so null or an empty url skips loading, and the ImageView
        // is reset to the placeholder so a recycled holder does not keep what it last showed.
        if (!(url == null || StringsKt.equals(url, "", true))) {
            RequestBuilder<Bitmap> epsThumbnail = Glide.with(this.context).asBitmap().load(url);
            // thumbnail(0.1f) requests a preview at a tenth of full size while the full image
            // loads, and RESOURCE writes the decoded image to the disk cache.
            epsThumbnail.thumbnail(0.1f);
            epsThumbnail.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            epsThumbnail.into(holder.getImage());
        } else {
            Glide.with(this.context).clear(holder.getImage());
            holder.getImage().setImageResource(R.drawable.placeholder);
        }
        // All three row areas follow one rule: playback starts only when isAppAuthentic() and
        // PrefsStore.INSTANCE.isActive() both hold; otherwise the tap does nothing.
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                    PlaybackUtils.castOrPlaySeries(SeasonEpisodeAdapter.this.context, movie, SeasonEpisodeAdapter.this.getEpisodeList());
                }
            }
        });
        holder.getOneOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                    PlaybackUtils.castOrPlaySeries(SeasonEpisodeAdapter.this.context, movie, SeasonEpisodeAdapter.this.getEpisodeList());
                }
            }
        });
        holder.getPlayLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                    PlaybackUtils.castOrPlaySeries(SeasonEpisodeAdapter.this.context, movie, SeasonEpisodeAdapter.this.getEpisodeList());
                }
            }
        });
        // Returning true consumes the long press, so the click listener on the same area does not
        // also start playback.
        holder.getPlayLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                showPreview(holder, movie);
                return true;
            }
        });
        holder.getOneOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                showPreview(holder, movie);
                return true;
            }
        });
        holder.getOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                showPreview(holder, movie);
                return true;
            }
        });
        // A plot of "N/A", in any letter case, counts as missing, just like a null or empty plot.
        String plot = movie.getPlot();
        if (!(plot == null || plot.length() == 0) && !StringsKt.equals(plot, "N/A", true)) {
            holder.getPlotView().setVisibility(View.VISIBLE);
            holder.getPlotView().setText(plot);
            // plotLayout is shown again too, since a recycled holder may have hidden it; the early
            // return skips the hiding below.
            holder.getPlotLayout().setVisibility(View.VISIBLE);
            return;
        }
        holder.getPlotView().setVisibility(View.GONE);
        holder.getPlotLayout().setVisibility(View.GONE);
    }

    /**
     * Applies the same check as the taps, then opens the episode menu anchored on oneOuterLayout,
     * whichever area was pressed, with the type "series".
     */
    private final void showPreview(EpisodeViewHolder holder, EpisodeSeasonModel movie) {
        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
            Context context = this.context;
            LinearLayout anchor = holder.getOneOuterLayout();
            ArrayList<String> arrayList = this.placeholders;
            // A new random placeholder is picked here, so the menu image may differ from the one
            // shown in the row; it is null when there are no placeholders.
            String img = arrayList != null && !arrayList.isEmpty() ? arrayList.get(new Random().nextInt(arrayList.size())) : null;
            PopupMenusKt.showEpisodeMenu(context, anchor, movie, img, "series", null);
        }
    }

    @Override
    @NotNull
    public EpisodeViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // Every episode uses the same row layout; the view-type argument is not used.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout0051, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new EpisodeViewHolder(view);
    }

    @NotNull
    public final ArrayList<EpisodeSeasonModel> getEpisodeList() {
        return this.episodeList;
    }
}
