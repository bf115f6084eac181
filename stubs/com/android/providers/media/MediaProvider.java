/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric, the app's host here,
 * does not have. It indexes the files on the external storage at each query into an in-memory SQLite
 * table with the MediaStore columns, so the app's MediaStore queries (images, video, audio, files,
 * audio albums) answer with what is on storage. Register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final String FILES_TABLE = "CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
            + " artist TEXT, album TEXT, album_id INTEGER, is_music INTEGER, bucket_id INTEGER,"
            + " bucket_display_name TEXT, parent INTEGER, width INTEGER, height INTEGER, orientation INTEGER)";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Builds the index anew from the files on storage, as the media scanner would. */
    private static SQLiteDatabase index() {
        // Unlike Android's media provider, which keeps a lasting database filled by the media
        // scanner, this stub builds a new in-memory index of storage at each query, so new files
        // show up without a scan.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(FILES_TABLE);
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type = 1");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = 2");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3");
        add(db, Environment.getExternalStorageDirectory());
        return db;
    }

    private static void add(SQLiteDatabase db, File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String mime = child.isDirectory() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            int mediaType = mime == null ? FileColumns.MEDIA_TYPE_NONE
                    : mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("audio/") ? FileColumns.MEDIA_TYPE_AUDIO
                    : mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE;
            File parent = child.getParentFile();
            ContentValues row = new ContentValues();
            row.put("_data", child.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", dot < 0 ? name : name.substring(0, dot));
            row.put("mime_type", mime);
            row.put("media_type", mediaType);
            row.put("_size", child.isDirectory() ? 0 : child.length());
            row.put("date_added", child.lastModified() / 1000);
            row.put("date_modified", child.lastModified() / 1000);
            row.put("datetaken", child.lastModified());
            // Always 0, and width, height and orientation stay null, whereas Android's provider
            // fills them from the media's metadata.
            row.put("duration", 0);
            row.put("is_music", mediaType == FileColumns.MEDIA_TYPE_AUDIO ? 1 : 0);
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", parent.getName());
            row.put("parent", parent.getAbsolutePath().hashCode());
            if (mediaType == FileColumns.MEDIA_TYPE_AUDIO) {
                // Album is the parent folder's name and artist is fixed, whereas Android's
                // provider reads both from the file's tags.
                row.put("album", parent.getName());
                row.put("album_id", parent.getAbsolutePath().hashCode());
                row.put("artist", "<unknown>");
                ContentValues album = new ContentValues();
                album.put("_id", parent.getAbsolutePath().hashCode());
                album.put("album", parent.getName());
                db.insertWithOnConflict("albums", null, album, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.insert("files", null, row);
            if (child.isDirectory()) {
                add(db, child);
            }
        }
    }

    /** content://media/VOLUME/{images,video,audio}/media[/ID], VOLUME/file[/ID], VOLUME/audio/albums. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            return segments.get(1);
        }
        if (segments.size() >= 3 && "audio".equals(segments.get(1)) && "albums".equals(segments.get(2))) {
            return "albums";
        }
        if (segments.size() >= 2 && "file".equals(segments.get(1))) {
            return "files";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String byId(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        if (!last.matches("\\d+")) {
            return selection;
        }
        String id = "_id = " + Long.parseLong(last);
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = index();
        try (Cursor rows = db.query(table(uri), projection, byId(uri, selection), selectionArgs, null, null, sortOrder)) {
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? rows.getLong(i) : rows.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        } finally {
            db.close();
        }
    }

    /** Deletes the matching files from storage and answers how many went. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int deleted = 0;
        while (cursor.moveToNext()) {
            if (new File(cursor.getString(0)).delete()) {
                deleted++;
            }
        }
        cursor.close();
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; Android's provider answers the MIME type of the URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ignores the values and adds nothing, whereas Android's provider inserts a row and
        // returns its URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing, whereas Android's provider updates the matching rows.
        return 0;
    }
}
