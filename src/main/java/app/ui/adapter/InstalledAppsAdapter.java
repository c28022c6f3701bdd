/*
 * Lists installed applications in a RecyclerView, showing each one's label, package name and icon,
 * and passes the label and package name of a tapped row to a click listener. The package manager
 * is fetched once from the context in the constructor and reused to load labels and icons on every
 * bind. All rows are inflated from one layout, and each holder keeps its four views so that
 * binding only has to fill them.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Metadata
public final class InstalledAppsAdapter extends RecyclerView.Adapter<InstalledAppsAdapter.AppViewHolder> {
    @NotNull
    private OnAppClickListener clickListener;
    private final Context context;
    /**
     * Holds the caller's list itself, so the item count and the rows follow that list; changes the
     * caller makes need a notify call before they show.
     */
    private final List<ApplicationInfo> appInfoList;
    @NotNull
    private PackageManager packageManager;

    public interface OnAppClickListener {
        void onAppClick(@Nullable String appName, @Nullable String packageName);
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private LinearLayout layout;
        private TextView appNameView;
        private TextView packageNameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            packageNameView = (TextView) itemView.findViewById(R.id.id04c8);
            appNameView = (TextView) itemView.findViewById(R.id.id049c);
            iconView = (ImageView) itemView.findViewById(R.id.id01fd);
            layout = (LinearLayout) itemView.findViewById(R.id.id0296);
        }

        public final TextView getPackageNameView() {
            return packageNameView;
        }

        public final ImageView getIcon() {
            return iconView;
        }

        public final LinearLayout getLayout() {
            return layout;
        }

        public final TextView getAppNameView() {
            return appNameView;
        }
    }

    public InstalledAppsAdapter(@NotNull Context context, @NotNull List<? extends ApplicationInfo> appInfoList, @NotNull OnAppClickListener clickListener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(appInfoList, "appInfoList");
        Intrinsics.checkParameterIsNotNull(clickListener, "mClickListener");
        this.context = context;
        // The cast lets a list of any ApplicationInfo subtype be read as plain ApplicationInfo;
        // the adapter only reads from it.
        this.appInfoList = (List<ApplicationInfo>) appInfoList;
        this.clickListener = clickListener;
        PackageManager manager = context.getPackageManager();
        Intrinsics.checkExpressionValueIsNotNull(manager, "context.packageManager");
        this.packageManager = manager;
    }

    @NotNull
    public final PackageManager getPackageManager() {
        return this.packageManager;
    }

    @Override
    public int getItemCount() {
        return this.appInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull AppViewHolder holder, final int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        TextView textView = holder.getAppNameView();
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.tv_appname");
        // The label and the icon are requested from the package manager on every bind, so
        // scrolling back to a row loads them again.
        textView.setText(this.appInfoList.get(i).loadLabel(this.packageManager));
        TextView textView2 = holder.getPackageNameView();
        Intrinsics.checkExpressionValueIsNotNull(textView2, "holder.tv_packagename");
        textView2.setText(this.appInfoList.get(i).packageName);
        holder.getIcon().setImageDrawable(this.appInfoList.get(i).loadIcon(this.packageManager));
        // The click uses the position i captured at bind time, reads the list again at that index,
        // and turns the label into a String for the listener.
        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InstalledAppsAdapter.this.getClickListener().onAppClick(
                        InstalledAppsAdapter.this.appInfoList.get(i).loadLabel(InstalledAppsAdapter.this.getPackageManager()).toString(),
                        InstalledAppsAdapter.this.appInfoList.get(i).packageName);
            }
        });
    }

    @Override
    @NotNull
    public AppViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Inflated with attachToRoot set to false, so the RecyclerView adds the row to its parent
        // itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout0052, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new AppViewHolder(view);
    }

    @NotNull
    public final OnAppClickListener getClickListener() {
        return this.clickListener;
    }
}
