/*
 * A ContentProvider over one SQLite table in search_results.db. SearchCore inserts rows and
 * readers query CONTENT_URI. The URI path is not checked, so every call reaches the same table.
 * Each change notifies observers of the given URI so open cursors can reload.
 */
package com.application.filemanager.custom;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Holds the files a SearchCore run found (columns _id, NAME, PATH). The rows stay until the next
 * run resets them, so a later read without a new search gets the last results.
 */
public class SearchResultsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.app.filemanager.searchresults";
    /**
     * The base URI that SearchCore writes to and that readers query; row URIs append the row id to
     * it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/results");

    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_PATH = "PATH";
    private static final String TABLE = "results";

    private ResultsDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ResultsDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI so the notifyChange calls in insert, delete and update reach
        // it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same directory MIME type is returned for any URI, single-row ones included.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no observer
        // is told.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection, as SearchCore.reset passes, deletes every row; observers are notified
        // even when nothing was deleted.
        int count = dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static class ResultsDbHelper extends SQLiteOpenHelper {
        ResultsDbHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which drops the table and its stored results.
            super(context, "search_results.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids from being reused after a reset; the _id column is also what
            // cursor-backed list adapters require.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME + " TEXT, " + COLUMN_PATH + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
