/*
 * Lists the names in episodes for the series detail screen and marks the one equal to the selected
 * name. A tap on a row or on its title first passes that name to SeriesDetailActivity.selectSeason
 * with false, then calls PlaylistChangeListener.onPlaylistChanged. Binding compares each name with
 * the selected name without regard to case: the match is drawn larger in a highlight colour and
 * requests focus, while empty names and non-matches get the normal colour and size.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.iptv.core.listeners.PlaylistChangeListener;

public final class SeasonNameAdapter extends RecyclerView.Adapter<SeasonNameAdapter.EpisodeViewHolder> {
   @Nullable
   private final ArrayList<String> episodes;
   @Nullable
   private String selectedEpisode;
   @NotNull
   private final SeriesDetailActivity activity;
   @NotNull
   private PlaylistChangeListener listener;

   @Override
   @NotNull
   public SeasonNameAdapter.EpisodeViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
      View view = LayoutInflater.from(this.activity).inflate(R.layout.layout0055, viewGroup, false);
      return new SeasonNameAdapter.EpisodeViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NotNull SeasonNameAdapter.EpisodeViewHolder holder, final int position) {
      TextView titleView = holder.getTitle();
      ArrayList<String> list = this.episodes;
      // getItemCount reports 0 for a null list, so binding only runs when episodes is non-null.
      titleView.setText(list.get(position));
      holder.getContainer().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Uses the position captured at bind time, and the order is fixed: the activity's
            // selectSeason first, then the listener.
            SeasonNameAdapter.this.getActivity().selectSeason(SeasonNameAdapter.this.episodes.get(position), false);
            SeasonNameAdapter.this.getListener().onPlaylistChanged();
         }
      });
      holder.getTitle().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The title gets the same action, so a tap on the text does the same as a tap anywhere
            // else on the row.
            SeasonNameAdapter.this.getActivity().selectSeason(SeasonNameAdapter.this.episodes.get(position), false);
            SeasonNameAdapter.this.getListener().onPlaylistChanged();
         }
      });
      String episode = this.episodes.get(position);
      // A null or empty name always takes the normal style and is never compared. Without this
      // branch, an empty name would match a null selection, which becomes an empty string below.
      boolean isEmpty = episode == null || episode.length() == 0;
      if (isEmpty) {
         holder.getTitle().setTextColor(ContextCompat.getColor(this.activity, R.color.color007d));
         holder.getTitle().setTextSize(16.0F);
      } else {
         // A null selection becomes the empty string, which matches no non-empty name, so no row
         // is highlighted. For example, with the selection "Season 2", the name "season 2" matches
         // and is drawn at 22.
         String selected = this.selectedEpisode;
         if (selected == null) {
            selected = "";
         }

         // The selected entry is highlighted and takes focus
         if (episode.equalsIgnoreCase(selected)) {
            // Every branch sets both colour and size, because a recycled holder otherwise keeps
            // the style of the row it showed before. setTextSize with a float is in scaled pixels.
            holder.getTitle().setTextSize(22.0F);
            holder.getContainer().requestFocus();
            holder.getTitle().setTextColor(ContextCompat.getColor(this.activity, R.color.color0051));
         } else {
            holder.getTitle().setTextColor(ContextCompat.getColor(this.activity, R.color.color007d));
            holder.getTitle().setTextSize(16.0F);
         }
      }

   }

   @Override
   public int getItemCount() {
      ArrayList<String> list = this.episodes;
      // A null list counts as 0 rows, so the adapter shows nothing instead of failing.
      int count = list != null ? list.size() : 0;
      return count;
   }

   public SeasonNameAdapter(@Nullable ArrayList<String> episodes, @Nullable String selectedEpisode, @NotNull SeriesDetailActivity activity, @NotNull PlaylistChangeListener callback) {
      super();
      this.episodes = episodes;
      this.selectedEpisode = selectedEpisode;
      this.activity = activity;
      this.listener = callback;
   }

   @NotNull
   public final SeriesDetailActivity getActivity() {
      return this.activity;
   }

   @NotNull
   public final PlaylistChangeListener getListener() {
      return this.listener;
   }

   public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
      @NotNull
      private final TextView title;
      @NotNull
      private final LinearLayout container;

      @NotNull
      public final TextView getTitle() {
         return this.title;
      }

      @NotNull
      public final LinearLayout getContainer() {
         return this.container;
      }

      /**
       * Looks up the title and container once per holder, and the casts expect the row layout's
       * views to be a TextView and a LinearLayout.
       */
      public EpisodeViewHolder(@NotNull View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.id04db);
         this.title = (TextView)view;
         view = itemView.findViewById(R.id.id0296);
         this.container = (LinearLayout)view;
      }
   }
}
