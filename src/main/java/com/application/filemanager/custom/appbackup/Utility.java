package com.application.filemanager.custom.appbackup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.application.filemanager.R;
import com.application.utils.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Helpers of the apps backup and the system-data backup screens. The system-data categories are
 * indexed by the category id that AllBackupActivity gets as "id", in the order of
 * Exporter.exporterClasses.
 */
public class Utility {

    /** Default folder of the system-data backup files (AppPreference "storage.location"). */
    public static final String DEFAULT_STORAGE_PATH = Environment.getExternalStorageDirectory().toString()
            + File.separator + FileUtils.appPackage + File.separator + "SystemBackup";

    private static final int[] TITLE_RES_IDS = {
            R.string.backup_category_all,
            R.string.backup_category_call_log,
            R.string.backup_category_settings,
            R.string.backup_category_sms,
            R.string.backup_category_playlists,
            R.string.backup_category_user_dictionary,
            R.string.backup_category_wifi,
            0,
            R.string.backup_category_contacts};

    private static final int[] ICON_RES_IDS = {
            R.drawable.ic_backup_category_all,
            R.drawable.ic_backup_category_call_log,
            R.drawable.ic_backup_category_settings,
            R.drawable.ic_backup_category_sms,
            R.drawable.ic_backup_category_playlists,
            R.drawable.ic_backup_category_user_dictionary,
            R.drawable.ic_backup_category_wifi,
            0,
            R.drawable.ic_backup_category_contacts};

    public static boolean isSystemApp(PackageInfo pack) {
        return (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** String resource of the category's title; 0 for an unknown category. */
    public static int getTitleResId(int categoryId) {
        return categoryId >= 0 && categoryId < TITLE_RES_IDS.length ? TITLE_RES_IDS[categoryId] : 0;
    }

    /** Drawable resource of the category's icon; 0 for an unknown category. */
    public static int getIconResId(int categoryId) {
        return categoryId >= 0 && categoryId < ICON_RES_IDS.length ? ICON_RES_IDS[categoryId] : 0;
    }

    public static String formatDate(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }
}
