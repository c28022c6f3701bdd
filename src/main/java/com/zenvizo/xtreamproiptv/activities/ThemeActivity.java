/*
 * Lets the user pick one of four themes from a radio group. onCreate first checks the button for
 * the stored theme, then attaches the change listener, then gives each button a focus scale
 * effect. A change stores theme number 1 to 4 in PrefsStore, sets AppSettings' themeChanged flag,
 * and recreates the activity, so onCreate runs again with ThemeUtils.applyTheme. The order
 * matters: if the listener were attached before the initial check, setChecked would fire it and
 * recreate the screen again on every onCreate.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PlainFocusScaleListener;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.PrefsStore;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeActivity extends AppCompatActivity {
   private HashMap viewCache;

   /**
    * Stored themes 2, 3 and 4 map to their own buttons; any other value, including 1 or an unknown
    * number, selects the first button. If that button is missing, nothing is checked.
    */
   private final void selectCurrentTheme() {
      int currentTheme = PrefsStore.INSTANCE.getThemes();
      RadioButton button;
      switch(currentTheme) {
      case 2:
         button = (RadioButton)this.getCachedView(R.id.radio_theme2);
         if (button == null) {
            return;
         }
         break;
      case 3:
         button = (RadioButton)this.getCachedView(R.id.radio_theme3);
         if (button == null) {
            return;
         }
         break;
      case 4:
         button = (RadioButton)this.getCachedView(R.id.radio_theme4);
         if (button == null) {
            return;
         }
         break;
      default:
         button = (RadioButton)this.getCachedView(R.id.radio_theme1);
         if (button == null) {
            return;
         }
      }

      button.setChecked(true);
   }

   /**
    * Each button gets its own PlainFocusScaleListener with factor 1.09F, bound to that same
    * button.
    */
   private final void attachFocusEffects() {
      RadioButton button = (RadioButton)this.getCachedView(R.id.radio_theme1);
      if (button != null) {
         button.setOnFocusChangeListener(new PlainFocusScaleListener((RadioButton)this.getCachedView(R.id.radio_theme1), 1.09F));
      }

      button = (RadioButton)this.getCachedView(R.id.radio_theme2);
      if (button != null) {
         button.setOnFocusChangeListener(new PlainFocusScaleListener((RadioButton)this.getCachedView(R.id.radio_theme2), 1.09F));
      }

      button = (RadioButton)this.getCachedView(R.id.radio_theme3);
      if (button != null) {
         button.setOnFocusChangeListener(new PlainFocusScaleListener((RadioButton)this.getCachedView(R.id.radio_theme3), 1.09F));
      }

      button = (RadioButton)this.getCachedView(R.id.radio_theme4);
      if (button != null) {
         button.setOnFocusChangeListener(new PlainFocusScaleListener((RadioButton)this.getCachedView(R.id.radio_theme4), 1.09F));
      }

   }

   private final void setupThemeListener() {
      RadioGroup group = (RadioGroup)this.getCachedView(R.id.radioGroup);
      if (group != null) {
         group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
               // The flag is set on every change, before the new theme number is stored.
               AppSettings.instance.setThemeChanged(true);
               PrefsStore prefs;
               byte theme;
               // For example, checking radio_theme3 stores 3. The default branch covers
               // radio_theme1 and also -1, which RadioGroup passes when the check is cleared, so
               // both store 1.
               switch(checkedId) {
               case R.id.radio_theme2:
                  prefs = PrefsStore.INSTANCE;
                  theme = 2;
                  break;
               case R.id.radio_theme3:
                  prefs = PrefsStore.INSTANCE;
                  theme = 3;
                  break;
               case R.id.radio_theme4:
                  prefs = PrefsStore.INSTANCE;
                  theme = 4;
                  break;
               default:
                  prefs = PrefsStore.INSTANCE;
                  theme = 1;
               }

               prefs.setThemes(theme);
               // Recreating rebuilds the screen, and onCreate's selectCurrentTheme then checks the
               // newly stored theme.
               ThemeActivity.this.recreate();
            }
         });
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
      this.setContentView(R.layout.layout0037);
      TextView titleView = (TextView)this.getCachedView(R.id.tv_title);
      if (titleView != null) {
         titleView.setText(this.getString(R.string.str0050));
      }

      ImageView backButton = (ImageView)this.getCachedView(R.id.iv_back);
      if (backButton != null) {
         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               ThemeActivity.this.onBackPressed();
            }
         });
      }

      // Must come before setupThemeListener so that checking the stored theme does not trigger the
      // save-and-recreate listener.
      this.selectCurrentTheme();
      this.setupThemeListener();
      this.attachFocusEffects();
   }

   @Override
   protected void onResume() {
      super.onResume();

      // An exception from setFullScreen is caught and printed, so resuming continues even if
      // full-screen mode cannot be applied.
      try {
         Resources resources = this.getResources();
         AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
