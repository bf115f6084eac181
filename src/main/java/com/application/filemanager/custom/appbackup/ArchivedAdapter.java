package com.application.filemanager.custom.appbackup;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

/**
 * Rows of the backed-up APKs (tab 1): the app's name over the backup file's name and size.
 */
public class ArchivedAdapter extends InstalledAdapter {

    public ArchivedAdapter(List<AppInfo> apps) {
        super(apps, 1);
    }

    @Override
    String getDetail(Context context, AppInfo app) {
        File apk = new File(app.getApkPath());
        return apk.getName() + "  " + Formatter.formatShortFileSize(context, apk.length());
    }
}
