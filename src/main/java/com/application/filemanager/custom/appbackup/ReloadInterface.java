package com.application.filemanager.custom.appbackup;

/**
 * Reloads one tab of the apps-backup screen: 0 the installed apps, any other the backed-up APKs.
 */
public interface ReloadInterface {
    void loadTab(int position);
}
