/*
 * A splash screen that waits two seconds and then routes the user. A failed isAppAuthentic check
 * leads to Check123Activity. Otherwise the stored recording status is cleared, and the user goes
 * to LoginActivity if not logged in, or else through navigateNext. navigateNext may first reset
 * settings for an automatic data refresh, then opens DashboardActivity or ImportActivity depending
 * on the login type. Every branch finishes the splash, so back navigation does not return to it.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.DateHelper;
import com.zenvizo.xtreamproiptv.utils.LocaleHelper;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.PrefsStore;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SplashActivity extends AppCompatActivity {
   private HashMap viewCache;

   /**
    * The Handler is created on the calling thread, which is the main thread from onCreate, so the
    * runnable starts activities there after 2000 ms.
    */
   private final void scheduleNavigation() {
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public final void run() {
            if (AppUtilsKt.isAppAuthentic()) {
               PrefsStore.INSTANCE.setRecordingCurrentStatus("");
               if (PrefsStore.INSTANCE.isUserLogin()) {
                  SplashActivity.this.navigateNext();
               } else {
                  SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                  SplashActivity.this.finish();
               }
            } else {
               SplashActivity.this.startActivity(new Intent(SplashActivity.this, Check123Activity.class));
               SplashActivity.this.finish();
            }

         }
      }, 2000L);
   }

   private final void navigateNext() {
      // The reset runs only when all three hold: auto update is on, a nonzero day count has passed
      // since the last load, and a network is available. For example, data loaded today gives 0,
      // so no reset happens.
      if (PrefsStore.INSTANCE.isAutoDataUpdateEnable() && DateHelper.getDaysSince(PrefsStore.INSTANCE.getDataLoadedDate()) > 0L && AppUtilsKt.isNetworkAvailable()) {
         AppUtilsKt.resetSettings();
      }

      String loginType = PrefsStore.INSTANCE.getLoginType();
      Intent intent;
      // The hashCode comparison is only a fast pre-check; equals decides. Any login type other
      // than "xtream code m3u" goes to ImportActivity.
      if (loginType.hashCode() == 2037329665 && loginType.equals("xtream code m3u")) {
         intent = new Intent(this, DashboardActivity.class);
      } else {
         intent = new Intent(this, ImportActivity.class);
      }

      intent.setAction("already data loaded");
      this.startActivity(intent);
      // Finishing removes the splash from the back stack.
      this.finish();
   }

   // Looks up a view by id, caching the result.
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A lookup that finds nothing caches null and retries findViewById on later calls for that
      // id.
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void onConfigurationChanged(@NotNull Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Reapplies full-screen mode for the new orientation.
      AppUtilsKt.setFullScreen(newConfig.orientation, this);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      // Flag 512 is WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; it is set on the window
      // before super.onCreate and before the theme is applied.
      this.getWindow().setFlags(512, 512);
      ThemeUtils.applyTheme(this);
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.layout0033);
      // Scheduling happens before the texts are hidden; this is harmless because the runnable only
      // runs after the delay.
      this.scheduleNavigation();
      TextView textView = (TextView)this.getCachedView(R.id.text_developed);
      if (textView != null) {
         textView.setVisibility(View.GONE);
      }

      textView = (TextView)this.getCachedView(R.id.companyName);
      if (textView != null) {
         textView.setVisibility(View.GONE);
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // The locale is only changed when the stored language is not "en" in any letter case. A null
      // language also fails equalsIgnoreCase and so triggers setAppLocale.
      if (!"en".equalsIgnoreCase(PrefsStore.INSTANCE.getLanguage())) {
         LocaleHelper.setAppLocale(this);
      }

      Resources resources = this.getResources();
      AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
   }
}
