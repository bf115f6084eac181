package com.application.filemanager.custom.systembackup.exporter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Writer;

public class PlaylistExporter extends SimpleExporter {
    public static final String[] MEMBER_PROJECTION = {"audio_id"};
    public static final String[] DATA_PROJECTION = {"_data"};
    public int idColumnIndex = -1;

    public PlaylistExporter(ExportTask task) {
        super(task);
    }

    @Override
    public void writeExtra(Cursor cursor, Writer writer) throws IOException {
        // The id column index is looked up once and reused for every later row.
        if (this.idColumnIndex < 0) {
            this.idColumnIndex = cursor.getColumnIndex("_id");
        }
        writer.write('\n');
        Cursor membersCursor = this.context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", cursor.getLong(this.idColumnIndex)), MEMBER_PROJECTION, null, null, "play_order");
        // Cancellation is checked before each member, so a long playlist stops part way through.
        while (!this.cancelled && membersCursor.moveToNext()) {
            Cursor mediaCursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DATA_PROJECTION, "_id=?", new String[]{membersCursor.getString(0)}, null);
            // A member whose audio row is not found writes nothing.
            if (mediaCursor.moveToNext()) {
                writer.write('<');
                writer.write("file");
                writer.write(' ');
                writer.write("_data");
                writer.write("=\"");
                writer.write(TextUtils.htmlEncode(mediaCursor.getString(0)));
                writer.write("\"/>");
            }
            mediaCursor.close();
        }
        membersCursor.close();
    }
}
