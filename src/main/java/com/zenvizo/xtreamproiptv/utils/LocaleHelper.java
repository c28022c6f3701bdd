/*
 * Applies the language code stored in PrefsStore to the app, and maps the supported codes to
 * English display names. setAppLocale updates both the given context's resources and the
 * application's resources, so strings loaded through either one follow the stored language.
 * getSupportedLanguages lists the codes, and getLanguageName gives each of them a name.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.data.PrefsStore;

public final class LocaleHelper {
    public static final void setAppLocale(@Nullable Context mContext) {
        String lang = PrefsStore.INSTANCE.getLanguage();

        // With a null context nothing happens, not even the change to the JVM default locale.
        if (mContext != null) {
            Resources resources = mContext.getResources();
            Resources dm = mContext.getApplicationContext().getResources();

            // The Locale is built from the bare stored code, so it carries a language but no
            // country.
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);

            Configuration configuration = new Configuration();
            configuration.locale = locale;

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            dm.updateConfiguration(configuration, resources.getDisplayMetrics());

            configuration = resources.getConfiguration();
            configuration.setLocale(locale);

            mContext.getApplicationContext().createConfigurationContext(configuration);
            mContext.createConfigurationContext(configuration);
        }
    }

    @NotNull
    public static final String[] getSupportedLanguages() {
        return new String[] {
                "en", "ar", "de", "hi", "it", "pl", "pt", "ro", "es", "tr"
        };
    }

    @NotNull
    public static final String getLanguageName(@NotNull String lang) {
        // Any code not listed here, including "en" and unknown values, falls through to English.
        switch (lang) {
            case "ar":
                return "Arabic";
            case "tr":
                return "Turkish";
            case "hi":
                return "Hindi";
            case "es":
                return "Spanish";
            case "pt":
                return "Portuguese";
            case "pl":
                return "Polish";
            case "de":
                return "German";
            case "it":
                return "Italian";
            case "ro":
                return "Romanian";
            default:
                return "English";
        }
    }
}
