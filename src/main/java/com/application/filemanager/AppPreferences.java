package com.application.filemanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: whether file lists show as a grid or as a list ("flipped"). Kept in
 * SharedPreferences; setFlipped changes the value held here and save writes it.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_FLIPPED = "flipped";

    private static AppPreferences instance;

    private boolean flipped;

    private AppPreferences(Context context) {
        flipped = prefs(context).getBoolean(KEY_FLIPPED, true);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void save(Context context) {
        prefs(context).edit().putBoolean(KEY_FLIPPED, flipped).apply();
    }
}
