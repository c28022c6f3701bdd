/*
 * Shows external player entries in a RecyclerView, each row with its name, its package and the
 * installed app's icon. A tap or long press on a row opens a popup menu. Its remove item asks for
 * confirmation, then deletes the entry from ExternalPlayerDb by package name and removes it from
 * the list by position. The activity is told when no entries remain. The list passed to the
 * constructor is kept and changed in place, and counting or binding rows needs it to be non-null.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ConfirmCallback;
import app.data.ExternalPlayerDb;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    @NotNull private final Context context;
    @Nullable private final ArrayList<com.zenvizo.xtreamproiptv.models.PlayerModel> appList;
    @NotNull private final AddedExternalPlayerActivity activity;

    /**
     * Looks up the row's four child views once per inflated row, so binding only sets their
     * content.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView packageView;
        private final LinearLayout layout;
        private final ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.id049c);
            this.packageView = itemView.findViewById(R.id.id04c8);
            this.layout = itemView.findViewById(R.id.id0296);
            this.iconView = itemView.findViewById(R.id.id01fd);
        }

        @NotNull
        public final ImageView getIconView() {
            return this.iconView;
        }

        @NotNull
        public final LinearLayout getLayout() {
            return this.layout;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }

        @NotNull
        public final TextView getPackageView() {
            return this.packageView;
        }
    }

    /**
     * The dialog has an empty title and takes its message from a string resource. Only onConfirm
     * acts, and cancel leaves everything unchanged. The position and package name are the ones
     * captured when the menu was opened.
     */
    private void showRemoveDialog(final int position, final String packageName) {
        Context ctx = this.context;
        DialogUtils.showYesNoDialog(
                ctx, "", ctx.getString(R.string.str0243),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        ExternalPlayerDb dbHelper = new ExternalPlayerDb(context);
                        // A delete count above zero is the only path that touches the in-memory
                        // list, so the list changes only after the database row is gone. A zero
                        // count shows an error toast and leaves the rows as they are.
                        if (dbHelper.deleteByPackage(packageName) > 0) {
                            ArrayList<com.zenvizo.xtreamproiptv.models.PlayerModel> appList = AppListAdapter.this.getAppList();
                             if (appList != null) {
                                // Removes by index, so position must still point at the deleted
                                // entry.
                                appList.remove(position);
                            }
                            AppListAdapter.this.notifyDataSetChanged();
                            AppListAdapter.this.notifyItemRemoved(position);
                            Collection<com.zenvizo.xtreamproiptv.models.PlayerModel> all = AppListAdapter.this.getAppList();
                            // A list that is null or empty after the removal lets the activity
                            // react through onPlayerListEmpty.
                            if (all == null || all.isEmpty()) {
                                AppListAdapter.this.getActivity().onPlayerListEmpty();
                            }
                            ToastHelper.INSTANCE.showInfoToast(AppListAdapter.this.getContext().getString(R.string.str0245));
                        } else {
                            ToastHelper toast = ToastHelper.INSTANCE;
                            toast.showAppToast(" error on Removed player");
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Both a row tap and a long press arrive here with the package name and position of the bound
     * row.
     */
    private void showPopupMenu(View view, final String packageName, final int position) {
        PopupMenu popupMenu = new PopupMenu(this.context, view);
        popupMenu.inflate(R.menu.menu0008);
        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        Intrinsics.checkExpressionValueIsNotNull(item, "item");
                        // Only this menu id opens the remove dialog. Every item returns false, so
                        // the click is never reported as consumed.
                        if (item.getItemId() == R.id.id033d) {
                            AppListAdapter.openRemoveDialog(AppListAdapter.this, position, packageName);
                            popupMenu.dismiss();
                        }
                        return false;
                    }
                }
        );
        popupMenu.show();
    }

    /**
     * Static forwarders let the anonymous listeners reach the private dialog and menu methods
     * through an adapter reference.
     */
    public static final void openRemoveDialog(AppListAdapter adapter, int position, String packageName) {
        adapter.showRemoveDialog(position, packageName);
    }

    public static final void openPopupMenu(AppListAdapter adapter, View view, String packageName, int position) {
        adapter.showPopupMenu(view, packageName, position);
    }

    @Override
    public int getItemCount() {
        // A null list throws a NullPointerException through Intrinsics instead of reporting zero
        // rows.
        ArrayList<com.zenvizo.xtreamproiptv.models.PlayerModel> appList = this.appList;
        if (appList == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return appList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull final AppViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        TextView titleView = holder.getTitleView();
        ArrayList<com.zenvizo.xtreamproiptv.models.PlayerModel> appList = this.appList;
        if (appList == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        titleView.setText(appList.get(position).getName());
        holder.getPackageView().setText(((com.zenvizo.xtreamproiptv.models.PlayerModel)this.appList.get(position)).getPackageName());
        // Looks up the icon for the entry's package. If no app with that package is installed,
        // NameNotFoundException is caught and printed, and the icon view is left unchanged.
        try {
            Context ctx = this.context;
            if (ctx != null) {
                Drawable icon = ctx.getPackageManager().getApplicationIcon(((com.zenvizo.xtreamproiptv.models.PlayerModel)this.appList.get(position)).getPackageName());
                if (icon != null) {
                    holder.getIconView().setImageDrawable(icon);
                }
            } else {
                Intrinsics.throwNpe();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppListAdapter adapter = AppListAdapter.this;
                Intrinsics.checkExpressionValueIsNotNull(it, "v");
                // The package name is passed, so the removal looks up the player by its package.
                AppListAdapter.openPopupMenu(adapter, it, ((com.zenvizo.xtreamproiptv.models.PlayerModel)adapter.getAppList().get(position)).getPackageName(), position);
            }
        });
        // The long press opens the same popup as a tap, and it returns true so no tap follows it.
        holder.getLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                AppListAdapter adapter = AppListAdapter.this;
                Intrinsics.checkExpressionValueIsNotNull(it, "v");
                AppListAdapter.openPopupMenu(adapter, it, ((com.zenvizo.xtreamproiptv.models.PlayerModel)adapter.getAppList().get(position)).getPackageName(), position);
                return true;
            }
        });
    }

    @Override
    @NotNull
    public AppViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater f = LayoutInflater.from(this.context);
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View v = f.inflate(R.layout.layout0052, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(v, "view");
        return new AppViewHolder(v);
    }

    @NotNull
    public final AddedExternalPlayerActivity getActivity() {
        return this.activity;
    }

    @Nullable
    public final ArrayList<com.zenvizo.xtreamproiptv.models.PlayerModel> getAppList() {
        return this.appList;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * The list may be null, but context and activity are checked for null here.
     */
    public AppListAdapter(@NotNull Context context, @Nullable ArrayList<com.zenvizo.xtreamproiptv.models.PlayerModel> appList, @NotNull AddedExternalPlayerActivity activity) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.context = context;
        this.appList = appList;
        this.activity = activity;
    }
}
