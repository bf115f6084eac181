package com.application.filemanager.custom.appbackup;

/**
 * Reports a change of the selection in one tab of the apps-backup screen (0 installed, 1 archived).
 */
public interface onCheckChange {
    void onSelectionChanged(int tab, int selected);
}
