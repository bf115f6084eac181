package com.application.filemanager.custom;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the primary shared storage ("internal storage" to the user), in bytes.
 */
public class StorageHelper {

    public static long getTotalInternalStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getAvailableInternalStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}
