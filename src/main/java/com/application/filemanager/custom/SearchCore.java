package com.application.filemanager.custom;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Walks a folder tree on the calling thread and writes each file whose name ends with the
 * extension as a (NAME, PATH) row to the results provider. reset() empties the results first.
 */
public class SearchCore {
    private final Context context;
    private Uri contentUri;
    private String extension;
    private File root;

    public SearchCore(Context context) {
        this.context = context;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public void setExtension(String extension) {
        this.extension = extension.toLowerCase(Locale.ENGLISH);
    }

    public void setRoot(File root) {
        this.root = root;
    }

    public void reset() {
        context.getContentResolver().delete(contentUri, null, null);
    }

    public void search(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                search(file);
            } else if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(extension)) {
                ContentValues values = new ContentValues();
                values.put(SearchResultsProvider.COLUMN_NAME, file.getName());
                values.put(SearchResultsProvider.COLUMN_PATH, file.getAbsolutePath());
                context.getContentResolver().insert(contentUri, values);
            }
        }
    }
}
