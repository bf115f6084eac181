package com.application.recentfiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache of recent-files sections: table RECENT_FILES, one JSON section per row.
 */
public class RecentFilesDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "recent_files.db";
    public static final int DB_VERSION = 1;

    public RecentFilesDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RECENT_FILES (_id INTEGER PRIMARY KEY, section_item TEXT, description TEXT)");
    }

    /** The table is only a cache, so an upgrade starts it afresh. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS RECENT_FILES");
        onCreate(db);
    }
}
