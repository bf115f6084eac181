package com.application.filemanager.custom.systembackup.parser;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.application.filemanager.R;
import com.application.filemanager.custom.systembackup.BackupTask;
import com.application.filemanager.custom.systembackup.exporter.ContactsExporter;
import com.application.filemanager.custom.systembackup.exporter.Exporter;
import com.application.filemanager.custom.systembackup.exporter.PlaylistExporter;
import com.application.filemanager.custom.systembackup.exporter.SMSExporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Restores a backup file: inserts each row back through the content provider its category was
 * exported from (Exporter.contentUris), with the dialog showing the progress, then reports how many
 * rows the provider took. Rows the provider refuses (Android keeps SMS for the default SMS app and
 * secure settings for the system) are skipped, so such a restore reports 0.
 */
public class ImportTask extends BackupTask<Void, Integer> {
    private final Context context;
    private final File backupFile;
    private final int itemCount;
    private Exception error;

    /** itemCount is the row count read from the file's header, or -1 when unknown. */
    public ImportTask(ProgressDialog dialog, File backupFile, int itemCount) {
        super(dialog);
        this.context = dialog.getContext();
        this.backupFile = backupFile;
        this.itemCount = itemCount;
        dialog.setTitle(R.string.importing);
    }

    @Override
    public void onPreExecute() {
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            int category = Parser.getCategory(backupFile.getPath());
            Uri uri = category >= 0 ? Exporter.contentUris[category] : null;
            if (uri == null) {
                throw new Exception(context.getString(R.string.import_unknown_backup));
            }
            Parser parser = new Parser(backupFile);
            int max = itemCount >= 0 ? itemCount : parser.getCount();
            if (max > 0) {
                publishProgress(1, max);
            }
            publishProgress(2, 0);
            ContentResolver resolver = context.getContentResolver();
            Map<String, Long> rawContacts = new HashMap<>();
            int restored = 0;
            int rows = 0;
            while (!isCancelled() && parser.next()) {
                ContentValues values = parser.getValues();
                if (Exporter.exporterClasses[category] == SMSExporter.class) {
                    values.put("body", parser.getText());
                }
                try {
                    if (Exporter.exporterClasses[category] == ContactsExporter.class) {
                        values.put("raw_contact_id", rawContact(resolver, rawContacts, values.getAsString("raw_contact_id")));
                    }
                    Uri row = resolver.insert(uri, values);
                    // A provider that refuses the write (SMS when this is not the default SMS app)
                    // answers with a dummy ".../0" address instead of the new row's.
                    if (row != null && !"0".equals(row.getLastPathSegment())) {
                        restored++;
                        if (Exporter.exporterClasses[category] == PlaylistExporter.class) {
                            insertMembers(resolver, ContentUris.parseId(row), parser.getFiles());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                publishProgress(2, ++rows);
            }
            return restored;
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            return -1;
        }
    }

    /** The new raw contact standing for a backed-up one: created on its first data row, then reused. */
    private long rawContact(ContentResolver resolver, Map<String, Long> rawContacts, String backedUpId) {
        Long id = rawContacts.get(backedUpId);
        if (id == null) {
            id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
            rawContacts.put(backedUpId, id);
        }
        return id;
    }

    /** Adds the playlist's members that are still in the media store, in their order. */
    private void insertMembers(ContentResolver resolver, long playlistId, List<String> paths) {
        Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int order = 0;
        for (String path : paths) {
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{path}, null);
            if (cursor == null) {
                continue;
            }
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, cursor.getLong(0));
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++order);
                resolver.insert(membersUri, values);
            }
            cursor.close();
        }
    }

    @Override
    public void onPostExecute(Integer restored) {
        dialog.setProgress(0);
        dialog.dismiss();
        if (restored >= 0) {
            Toast.makeText(context, context.getResources().getQuantityString(R.plurals.imported_rows, restored, restored), Toast.LENGTH_LONG).show();
        } else if (error != null) {
            Toast.makeText(context, String.format(context.getString(R.string.restore_failed_), error.getMessage()), Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(restored);
    }

    @Override
    public void onCancelled() {
        dialog.cancel();
        super.onCancelled();
    }
}
