/*
 * Writes SMS rows with the basic columns as attributes and the message body as the element text.
 * The body column is also required to be present before anything is written.
 */
package com.application.filemanager.custom.systembackup.exporter;

import android.database.Cursor;
import android.text.TextUtils;

import com.application.filemanager.custom.systembackup.Strings;

import java.io.IOException;
import java.io.Writer;

public class SMSExporter extends SimpleExporter {
    public int bodyColumnIndex;

    public SMSExporter() {
        super();
        this.bodyColumnIndex = -1;
    }

    /** Writes the basic SMS columns (all required) and those extended ones the provider has. */
    public SMSExporter(ExportTask task) {
        super(task);
        this.bodyColumnIndex = -1;
        this.columns = Strings.basicColumns;
        this.extraColumns = Strings.extendedColumns;
        this.strictColumns = true;
    }

    @Override
    public void writeExtra(Cursor cursor, Writer writer) throws IOException {
        // The body column index is found on the first row and cached; a null body leaves the
        // element empty.
        if (this.bodyColumnIndex == -1) {
            this.bodyColumnIndex = cursor.getColumnIndex("body");
        }
        String body = cursor.getString(this.bodyColumnIndex);
        if (body != null) {
            writer.write(TextUtils.htmlEncode(body));
        }
    }

    @Override
    public boolean hasColumns(String[] availableColumns, String[] requiredColumns) {
        // Adds the body column to the required set on top of the basic columns.
        return super.hasColumns(availableColumns, requiredColumns) && Strings.indexOf(availableColumns, "body") > -1;
    }
}
