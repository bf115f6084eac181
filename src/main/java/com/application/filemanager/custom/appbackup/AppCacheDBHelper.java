/*
 * Caches one row per package, keyed by package name, in a single SQLite table. insertApp writes or
 * overwrites a row and marks it installed. updateApp changes only the installed flag. getApps and
 * getApp both read through the private query helper, which turns cursor rows into AppInfo objects.
 * One lazily created instance, bound to the application context, serves all callers.
 */
package com.application.filemanager.custom.appbackup;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of the user's apps. A row outlives the app: when the app is uninstalled the row is
 * only flagged not installed, so a backed-up APK of it still finds its name.
 */
public class AppCacheDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "app_cache.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, so every cached row,
     * including rows for uninstalled apps, is lost.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "apps";
    private static final String COL_PACKAGE = "package_name";
    private static final String COL_NAME = "app_name";
    private static final String COL_VERSION = "version_name";
    private static final String COL_APK = "apk_path";
    private static final String COL_INSTALLED = "installed";

    /**
     * Created on first use; getInstance is synchronized so two threads cannot each build a helper.
     */
    private static AppCacheDBHelper instance;
    private final Context context;

    public static synchronized AppCacheDBHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the long-lived singleton from retaining an
            // Activity.
            instance = new AppCacheDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private AppCacheDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because package_name is the primary key, a second insert of the same package conflicts,
        // and insertApp relies on that conflict to replace the row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_PACKAGE + " TEXT PRIMARY KEY, " + COL_NAME + " TEXT, "
                + COL_VERSION + " TEXT, " + COL_APK + " TEXT, " + COL_INSTALLED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Adds the package, or refreshes its row, as installed. */
    public void insertApp(PackageInfo pack) {
        ContentValues values = new ContentValues();
        values.put(COL_PACKAGE, pack.packageName);
        values.put(COL_NAME, pack.applicationInfo.loadLabel(context.getPackageManager()).toString());
        values.put(COL_VERSION, pack.versionName);
        values.put(COL_APK, pack.applicationInfo.sourceDir);
        values.put(COL_INSTALLED, 1);
        // CONFLICT_REPLACE deletes the existing row and inserts the new one. A reinstalled app
        // whose row was flagged 0 therefore comes back as 1, with its current name, version and
        // APK path.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<AppInfo> getApps(boolean installed) {
        // Matches the 1 or 0 that insertApp and updateApp store.
        return query(COL_INSTALLED + "=?", new String[]{installed ? "1" : "0"});
    }

    /** The cached app of this package, installed or not; null when there is no row. */
    public AppInfo getApp(String packageName) {
        List<AppInfo> apps = query(COL_PACKAGE + "=?", new String[]{packageName});
        return apps.isEmpty() ? null : apps.get(0);
    }

    public void updateApp(AppInfo app, boolean installed) {
        ContentValues values = new ContentValues();
        values.put(COL_INSTALLED, installed ? 1 : 0);
        // Name, version and path keep their last inserted values. A package with no row updates
        // nothing and raises no error.
        getWritableDatabase().update(TABLE, values, COL_PACKAGE + "=?", new String[]{app.getPackageName()});
    }

    private List<AppInfo> query(String selection, String[] args) {
        List<AppInfo> apps = new ArrayList<>();
        // Null columns selects every column; a null order leaves the row order to SQLite.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Only a stored 1 counts as installed; any other value reads as not installed.
                apps.add(new AppInfo(cursor.getString(cursor.getColumnIndexOrThrow(COL_PACKAGE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_VERSION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_APK)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COL_INSTALLED)) == 1));
            }
        } finally {
            // The finally block closes the cursor even if a column lookup throws.
            cursor.close();
        }
        return apps;
    }
}
