package com.application.filemanager.nav_drawer;

import android.content.Context;

import java.io.File;

/**
 * A shortcut to a folder, as a navigation list shows it: the folder it opens and the title it
 * shows.
 */
public abstract class NavDrawerShortcut {

    public NavDrawerShortcut() {
    }

    public abstract File getFile();

    public abstract CharSequence getTitle(Context context);
}
