package com.app.filemanager;

/**
 * Implemented by the activity that hosts a NavigationDrawerFragment: told which drawer row was tapped.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
