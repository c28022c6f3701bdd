/*
 * Lists the languages LocaleHelper supports as a single-choice list, with the saved language
 * checked. Picking a different language saves its code in PrefsStore, applies it through
 * LocaleHelper and recreates the activity so its texts reload. Picking the language that is
 * already saved does nothing.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.LocaleHelper;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.PrefsStore;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The app language (menu "language"): the languages LocaleHelper supports, the saved one
 * checked; a pick is saved in PrefsStore and applied with LocaleHelper, then the screen redraws.
 */
public final class AppLanguageActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_app_language);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.str004e));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // codes and names share indices, so a clicked position maps straight back to its code.
        final String[] codes = LocaleHelper.getSupportedLanguages();
        ArrayList<String> names = new ArrayList<>();
        // If the saved language matches no code, for example when it is null, the first row stays
        // checked.
        int checked = 0;
        String current = PrefsStore.INSTANCE.getLanguage();
        for (int i = 0; i < codes.length; i++) {
            names.add(LocaleHelper.getLanguageName(codes[i]));
            // A null current value matches no code here.
            if (codes[i].equals(current)) {
                checked = i;
            }
        }
        ListView listView = findViewById(R.id.lv_languages);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // The check is set after the adapter is attached, so the row exists when it is marked.
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-picking the saved language returns early, which skips an unneeded recreate.
                if (codes[position].equals(PrefsStore.INSTANCE.getLanguage())) {
                    return;
                }
                PrefsStore.INSTANCE.setLanguage(codes[position]);
                // The code is saved first because setAppLocale is given only the activity, not the
                // language.
                LocaleHelper.setAppLocale(AppLanguageActivity.this);
                // Recreating the activity runs onCreate again, which re-checks the new language
                // and redraws the texts.
                recreate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}
