/*
 * Shows a list of menu entries in a RecyclerView, each row a card with a title and an optional
 * icon. A tap on either the row's inner layout or its outer card reports the entry's id to the
 * ItemClickListener given to the constructor. Each view holder looks up its four views once, so
 * binding only sets the text, icon and click handlers.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.MenuItemModel;
import app.interfaces.listeners.ItemClickListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
   private final ArrayList<MenuItemModel> items;
   @NotNull
   private final Context context;
   @NotNull
   private ItemClickListener listener;

   @Override
   @NotNull
   public ItemListAdapter.ItemViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
      // Passing the parent with attach set to false keeps the row layout's size attributes while
      // letting RecyclerView add the view itself.
      View view = LayoutInflater.from(this.context).inflate(R.layout.layout0136, viewGroup, false);
      return new ItemListAdapter.ItemViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NotNull ItemListAdapter.ItemViewHolder holder, int position) {
      final MenuItemModel menuItem = this.items.get(position);
      holder.getTitle().setText(menuItem.getTitle());
      Drawable icon = menuItem.getIcon();
      // Only a non-null icon is set; otherwise the image view keeps whatever drawable it already
      // had.
      if (icon != null) {
         holder.getIcon().setImageDrawable(icon);
      }

      // The inner container and the outer card get the same handler, so a tap on either reports
      // the same id. The item is captured when the row is bound, not looked up at click time.
      holder.getContainer().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ItemListAdapter.this.getListener().onItemClick(menuItem.getId());
         }
      });
      holder.getCardOuter().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ItemListAdapter.this.getListener().onItemClick(menuItem.getId());
         }
      });
   }

   @Override
   public int getItemCount() {
      // Reads the list passed to the constructor, held by reference, so the count follows later
      // changes to it once the adapter is notified.
      ArrayList<MenuItemModel> list = this.items;
      Integer count = list != null ? list.size() : null;
      return count;
   }

   public ItemListAdapter(@NotNull Context context, @NotNull ArrayList<MenuItemModel> items, @NotNull ItemClickListener listener) {
      super();
      this.context = context;
      this.items = items;
      this.listener = listener;
   }

   @NotNull
   public final ItemClickListener getListener() {
      return this.listener;
   }

   /**
    * Caches the row's title, container, icon and card views so binding needs no further lookups.
    */
   public final class ItemViewHolder extends RecyclerView.ViewHolder {
      @NotNull
      private final TextView title;
      @NotNull
      private final RelativeLayout container;
      @NotNull
      private final ImageView icon;
      @NotNull
      private final CardView cardOuter;

      @NotNull
      public final TextView getTitle() {
         return this.title;
      }

      @NotNull
      public final RelativeLayout getContainer() {
         return this.container;
      }

      @NotNull
      public final ImageView getIcon() {
         return this.icon;
      }

      @NotNull
      public final CardView getCardOuter() {
         return this.cardOuter;
      }

      public ItemViewHolder(@NotNull View itemView) {
         super(itemView);
         // Each id is resolved once per holder, and each cast expects the row layout to use the
         // matching view type, or construction throws ClassCastException.
         View view = itemView.findViewById(R.id.id0440);
         this.title = (TextView)view;
         view = itemView.findViewById(R.id.id03af);
         this.container = (RelativeLayout)view;
         view = itemView.findViewById(R.id.id01d4);
         this.icon = (ImageView)view;
         view = itemView.findViewById(R.id.id00c2);
         this.cardOuter = (CardView)view;
      }
   }
}
