package com.app.filemanager;

import com.application.filemanager.AppPreferences;

import engine.app.EngineAppApplication;

/**
 * The application: the engine's application plus the app settings and the screen width that the
 * media grids size their cells from.
 */
public class FileManagerApplication extends EngineAppApplication {

    public static int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public AppPreferences getAppPreferences() {
        return AppPreferences.getInstance(this);
    }
}
