/*
 * Shows the bundled terms page from the app's assets in a WebView, under a title bar with a back
 * button. A progress overlay covers the page until the WebView reports 100 percent loaded.
 * JavaScript and DOM storage are turned on before the page loads. Full-screen mode is reapplied on
 * resume and when the configuration changes.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;


import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TermsConditionActivity extends AppCompatActivity {
   private HashMap viewCache;

   @SuppressLint({"SetJavaScriptEnabled"})
   private final void loadTermsPage() {
      try {
         WebView webView = (WebView)this.getCachedView(R.id.webView);
         webView.setWebChromeClient(new WebChromeClient());
         webView = (WebView)this.getCachedView(R.id.webView);
         webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(@NotNull WebView view, int newProgress) {
               // Progress is reported several times while loading; the overlay is hidden only at
               // 100, so a load that stops short leaves it visible.
               if (newProgress == 100) {
                  View progressBar = TermsConditionActivity.this.getCachedView(R.id.include_progress_bar);
                  progressBar.setVisibility(View.GONE);
               }

            }
         });
         // JavaScript and DOM storage are both set before the asset URL is loaded at the end of
         // this block.
         WebView settingsView = (WebView)this.getCachedView(R.id.webView);
         WebSettings settings;
         if (settingsView != null) {
            settings = settingsView.getSettings();
            if (settings != null) {
               settings.setJavaScriptEnabled(true);
            }
         }

         settingsView = (WebView)this.getCachedView(R.id.webView);
         if (settingsView != null) {
            settings = settingsView.getSettings();
            if (settings != null) {
               settings.setDomStorageEnabled(true);
            }
         }

         ((WebView)this.getCachedView(R.id.webView)).loadUrl("file:///android_asset/terms_and_conditions.html");
      } catch (Exception e) {
         e.printStackTrace();
      }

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
      super.onCreate(savedInstanceState);
      ThemeUtils.applyTheme(this);
      this.setContentView(R.layout.layout0036);
      TextView titleView = (TextView)this.getCachedView(R.id.tv_title);
      if (titleView != null) {
         titleView.setText(this.getString(R.string.str0275));
      }

      ImageView backButton = (ImageView)this.getCachedView(R.id.iv_back);
      if (backButton != null) {
         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               TermsConditionActivity.this.onBackPressed();
            }
         });
      }

      // Runs after setContentView, so the WebView and the progress overlay can already be found.
      this.loadTermsPage();
   }

   @Override
   protected void onResume() {
      super.onResume();
      Resources resources = this.getResources();
      // Reapplies full-screen mode for the current orientation each time the screen returns to the
      // foreground.
      AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
   }
}
