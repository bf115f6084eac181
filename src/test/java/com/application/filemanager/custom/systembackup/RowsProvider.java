package com.application.filemanager.custom.systembackup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's stand-in for a system provider Robolectric lacks (SMS, call log, settings, user
 * dictionary, contacts, playlists): rows kept in an in-memory table per address, the address's path
 * without its numbers (content://media/external/audio/playlists/5/members is table
 * external_audio_playlists_members, rows of owner 5). Columns come with the rows inserted.
 */
public class RowsProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static RowsProvider register(String authority) {
        return Robolectric.setupContentProvider(RowsProvider.class, authority);
    }

    /** A row: column, value, column, value... (values kept as text, as providers hand them out). */
    public static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        StringBuilder table = new StringBuilder("t");
        for (String segment : uri.getPathSegments()) {
            if (!segment.matches("\\d+")) {
                table.append('_').append(segment);
            }
        }
        return table.toString();
    }

    /** The number inside the path (not at its end), or null. */
    private static String owner(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (int i = 0; i < segments.size() - 1; i++) {
            if (segments.get(i).matches("\\d+")) {
                return segments.get(i);
            }
        }
        return null;
    }

    private String ensure(Uri uri, ContentValues values) {
        String table = table(uri);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY, owner TEXT)");
        List<String> columns = new ArrayList<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (info.moveToNext()) {
                columns.add(info.getString(1));
            }
        }
        for (String key : values == null ? new ArrayList<String>() : values.keySet()) {
            if (!columns.contains(key)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = ensure(uri, null);
        String owner = owner(uri);
        if (owner != null) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "owner = " + owner;
        }
        if (projection == null) {
            String[] columns;
            try (Cursor all = db.query(table, null, null, null, null, null, null)) {
                columns = all.getColumnNames();
            }
            List<String> shown = new ArrayList<>();
            for (String column : columns) {
                if (!column.equals("owner")) {
                    shown.add(column);
                }
            }
            projection = shown.toArray(new String[0]);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String table = ensure(uri, row);
        if (owner(uri) != null) {
            row.put("owner", owner(uri));
        }
        return ContentUris.withAppendedId(uri, db.insert(table, "owner", row));
    }

    /** All rows of the address as "column=value" lists, for checks. */
    public List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = query(uri, columns, null, null, "_id")) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : " ").append(columns[i]).append('=').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(ensure(uri, null), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(ensure(uri, values), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** SMS as Android keeps it from an app that is not the default SMS app: a write is dropped and
     * answered with a dummy ".../0" address. */
    public static class DefaultSmsAppOnly extends RowsProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 0);
        }
    }

    /** Settings as Android keeps secure ones (and all, without WRITE_SETTINGS): a write throws. */
    public static class SystemOnly extends RowsProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new SecurityException("Permission denial: writing to settings requires android.permission.WRITE_SETTINGS");
        }
    }
}
