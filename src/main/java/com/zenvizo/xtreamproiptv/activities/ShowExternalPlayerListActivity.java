/*
 * Lists the installed apps that can open video so the user can pick one as an external player, and
 * stores the pick after a yes/no dialog. onCreate sets the layout and title, then starts
 * LoadAppsTask: onPreExecute shows only the progress bar, doInBackground runs queryExternalPlayers
 * to fill applicationList, and handleResult shows either the RecyclerView with an
 * InstalledAppsAdapter or the no-data layout. A tap on a row arrives in onAppClick, which opens
 * the confirmation. On confirm, the package is saved to ExternalPlayerDb unless it is already
 * there, and the screen closes. Every view lookup goes through getCachedView, which memoizes
 * findViewById per id.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import app.ui.adapter.InstalledAppsAdapter;
import app.listeners.ConfirmCallback;
import app.data.ExternalPlayerDb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the adapter's click interface, so the InstalledAppsAdapter built in handleResult
 * reports taps straight back to this activity.
 */
public final class ShowExternalPlayerListActivity extends AppCompatActivity implements InstalledAppsAdapter.OnAppClickListener {
   /**
    * Null until queryExternalPlayers runs. It is written on the task's background thread and read
    * in handleResult, which AsyncTask runs on the main thread after doInBackground returns.
    */
   @Nullable
   private ArrayList<ApplicationInfo> applicationList;
   /**
    * Set to this in onCreate before loading starts, because handleResult and the confirm callback
    * both read it.
    */
   private Context hostContext;
   private ExternalPlayerDb playerStore;
   /**
    * Created on first use by getCachedView; keys are boxed view ids and values are the views
    * found, which may be null.
    */
   private HashMap viewCache;

   /**
    * A non-static inner class, so it holds a reference to the activity and calls its private
    * methods directly; the annotation silences the lint warning about that.
    */
   @SuppressLint({"StaticFieldLeak"})
   private final class LoadAppsTask extends AsyncTask<Boolean, Void, Boolean> {
      @NotNull
      @Override
      protected Boolean doInBackground(@NotNull Boolean... params) {
         // The Boolean parameters are ignored, and the result is always true because
         // queryExternalPlayers has no other return.
         return queryExternalPlayers();
      }

      @Override
      protected void onPostExecute(Boolean result) {
         // Delegates to handleResult, which calls super.onPostExecute itself.
         this.handleResult(result);
      }

      public LoadAppsTask() {
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // Hides both content views and shows the progress bar until handleResult decides which
         // one to reveal.
         LinearLayout noDataLayout = (LinearLayout)ShowExternalPlayerListActivity.this.getCachedView(R.id.ll_no_data_found);
         if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
         }

         RecyclerView recyclerView = (RecyclerView)ShowExternalPlayerListActivity.this.getCachedView(R.id.recyclerView);
         if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
         }

         View progressBar = ShowExternalPlayerListActivity.this.getCachedView(R.id.include_progress_bar);
         if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
         }

      }

      // A true result with a non-empty list shows the list; a null or empty list, or a false
      // result, shows the no-data layout instead. The progress bar is hidden in every case.
      protected void handleResult(boolean result) {
         super.onPostExecute(result);
         View progressBar = ShowExternalPlayerListActivity.this.getCachedView(R.id.include_progress_bar);
         if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
         }

         if (result) {
            Collection<ApplicationInfo> apps = ShowExternalPlayerListActivity.this.getApplicationList();
            if (apps == null || apps.isEmpty()) {
               ShowExternalPlayerListActivity.this.updateListVisibility(false);
               return;
            }

            ShowExternalPlayerListActivity.this.updateListVisibility(true);
            RecyclerView recyclerView = (RecyclerView)ShowExternalPlayerListActivity.this.getCachedView(R.id.recyclerView);
            if (recyclerView != null) {
               // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not laid
               // out in reverse.
               recyclerView.setLayoutManager(new LinearLayoutManager(ShowExternalPlayerListActivity.this.hostContext, 1, false));
            }

            recyclerView = (RecyclerView)ShowExternalPlayerListActivity.this.getCachedView(R.id.recyclerView);
            if (recyclerView != null) {
               ShowExternalPlayerListActivity activity = ShowExternalPlayerListActivity.this;
               ArrayList<ApplicationInfo> appList = activity.getApplicationList();
               // The activity is passed both as the adapter's context and as its click listener.
               recyclerView.setAdapter(new InstalledAppsAdapter(activity, appList, ShowExternalPlayerListActivity.this));
            }
         } else {
            ShowExternalPlayerListActivity.this.updateListVisibility(false);
         }

      }
   }

   /**
    * Confirm saves the package or reports a duplicate; cancel leaves the screen unchanged.
    */
   private final void showSaveConfirmation(final String packageName, final String appName) {
      DialogUtils.showYesNoDialog(this, "", this.getString(R.string.str0052), new ConfirmCallback() {
         @Override
         public void onConfirm() {
            // A new ExternalPlayerDb is built on every confirmation, replacing any earlier one in the
            // field.
            ShowExternalPlayerListActivity.this.playerStore = new ExternalPlayerDb(ShowExternalPlayerListActivity.this.hostContext);
            ExternalPlayerDb store = ShowExternalPlayerListActivity.this.playerStore;

            // The containsPlayer check keeps each package in the store only once. A second pick of
            // the same app shows the str0049 toast, and the screen stays open.
            if (!store.containsPlayer(packageName)) {
               store = ShowExternalPlayerListActivity.this.playerStore;
               if (store != null) {
                  store.savePlayer(packageName, appName);
               }

               // The toast names the package rather than the app label.
               ToastHelper.INSTANCE.showInfoToast(packageName + " " + ShowExternalPlayerListActivity.this.getResources().getString(R.string.str003f));
               // Closes this screen only after a new player has been saved.
               ShowExternalPlayerListActivity.this.onBackPressed();
            } else {
               ToastHelper.INSTANCE.showAppToast(ShowExternalPlayerListActivity.this.getString(R.string.str0049));
            }

         }

         @Override
         public void onCancel() {
         }
      });
   }

   /**
    * Shows exactly one of the list and the no-data layout and hides the other; a missing view is
    * skipped.
    */
   private final void updateListVisibility(boolean hasData) {
      RecyclerView recyclerView;
      if (hasData) {
         LinearLayout noDataLayout = (LinearLayout)this.getCachedView(R.id.ll_no_data_found);
         if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
         }

         recyclerView = (RecyclerView)this.getCachedView(R.id.recyclerView);
         if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
         }
      } else {
         LinearLayout noDataLayout = (LinearLayout)this.getCachedView(R.id.ll_no_data_found);
         if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
         }

         recyclerView = (RecyclerView)this.getCachedView(R.id.recyclerView);
         if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
         }
      }

   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ThemeUtils.applyTheme(this);
      this.setContentView(R.layout.layout0032);
      TextView titleView = (TextView)this.getCachedView(R.id.tv_title);
      if (titleView != null) {
         titleView.setText(this.getString(R.string.str0123));
      }

      // Must happen before startLoadingApps, because handleResult uses hostContext for the layout
      // manager.
      this.hostContext = this;
      // Loading is asynchronous, so onCreate goes on to wire the back button while the query runs.
      this.startLoadingApps();
      ImageView backButton = (ImageView)this.getCachedView(R.id.iv_back);
      if (backButton != null) {
         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               ShowExternalPlayerListActivity.this.onBackPressed();
            }
         });
      }

   }

   @Nullable
   public final ArrayList<ApplicationInfo> getApplicationList() {
      return this.applicationList;
   }

   // Collects the installed apps that can open video content, leaving out one specific player.
   private final boolean queryExternalPlayers() {
      new ArrayList();
      // Each run starts from a fresh empty list, so a repeated load never appends to an older
      // result.
      this.applicationList = new ArrayList();
      this.applicationList = new ArrayList();
      PackageManager packageManager = this.getPackageManager();
      if (packageManager != null) {
         packageManager.getInstalledApplications(128);
      }

      Intent _Intent = new Intent("android.intent.action.VIEW");
      File _File = new File("content://media/internal/video/media");
      Uri _Uri = Uri.fromFile(_File);
      _Intent.setDataAndType(_Uri, "video/*");
      // Returns one ResolveInfo per matching activity, so an app with two matching activities is
      // added twice; duplicates are not filtered.
      List<ResolveInfo> resolveList = this.getPackageManager().queryIntentActivities(_Intent, 0);
      Iterator<ResolveInfo> _list_it = resolveList.iterator();
      while(_list_it.hasNext()) {
         ResolveInfo res = _list_it.next();

         try {
            // Flag 128 is PackageManager.GET_META_DATA, so the ApplicationInfo comes with its
            // metadata bundle.
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(res.activityInfo.packageName, 128);
            // This one package name is left out of the list; every other match is kept.
            if (!"com.appino.appinosmartplayer".equals(ai.packageName)) {
               ArrayList<ApplicationInfo> apps = this.applicationList;
               if (apps != null) {
                  apps.add(ai);
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found when looked up is skipped, and the loop goes on with
            // the next match.
            e.printStackTrace();
         }
      }

      return true;
   }

   /**
    * The empty Boolean array is passed only because execute needs an argument; doInBackground
    * ignores it.
    */
   private final void startLoadingApps() {
      (new LoadAppsTask()).execute(new Boolean[0]);
   }

   @Override
   // The adapter sends the app's label first, then its package.
   public void onAppClick(@Nullable String applicatonname, @Nullable String packageName) {
      // The arguments are swapped to fit showSaveConfirmation's (packageName, appName) order.
      this.showSaveConfirmation(packageName, applicatonname);
   }

   // Looks up a view by id, caching the result.
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // When findViewById returns null, null is stored, so get keeps returning null and the lookup
      // is retried on every later call for that id.
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
