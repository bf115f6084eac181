/*
 * Switches the app's language to the LanguageEnum entry at the given position. The locale becomes
 * the JVM default and is written into the resources of both the given context and its application
 * context, so that strings loaded through either one follow it.
 */
package com.galrifen.languages;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts the language of LanguageEnum.values[position] into the app's configuration.
 */
public class AppUtilsLang {

    public static void applyLanguage(Context context, int position) {
        Locale locale = new Locale(LanguageEnum.values[position].languageCode);
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            updateConfiguration(context.getApplicationContext().getResources(), locale);
        }
    }

    private static void updateConfiguration(Resources resources, Locale locale) {
        // Copies the current configuration so only the locale changes and all other settings stay
        // as they were.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
