/*
 * Dumps the rows of one content provider as a file of elements named by tag. exportTo queries
 * contentUri, chooses which columns to write, writes a header, then writes one element per row.
 * Each element carries the row's non-null values as HTML-encoded attributes and holds whatever
 * writeExtra adds. A footer closes the file. It returns the row count, returns 0 with no file when
 * there are no rows, and returns -1 after deleting the file when cancelled. In strict mode every
 * entry of columns must exist or an exception is thrown; otherwise a null columns takes every
 * column the provider returns.
 */
package com.application.filemanager.custom.systembackup.exporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.application.filemanager.R;
import com.application.filemanager.custom.systembackup.Strings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

public abstract class SimpleExporter extends Exporter {
    public String[] columns;
    public Context context;
    public Uri contentUri;
    public String[] extraColumns;
    public String outputPath;
    public String selection;
    public String sortOrder;
    public boolean strictColumns;
    public String tag;

    protected SimpleExporter() {
        super(null);
    }

    /** Reads the provider of this exporter's category (Exporter.contentUris) and tags rows as Exporter.tags says. */
    protected SimpleExporter(ExportTask task) {
        super(task);
        this.context = task.getContext();
        this.contentUri = contentUris[getType()];
        this.tag = tags[getType()];
    }

    @Override
    public final int exportTo(String path) throws Exception {
        this.outputPath = path;
        // A null projection asks the provider for all of its columns; the chosen columns are then
        // picked out by name.
        Cursor query = this.context.getContentResolver().query(this.contentUri, null, this.selection, null, this.sortOrder);
        if (this.strictColumns && this.columns != null) {
            if (query == null || !hasColumns(query.getColumnNames(), this.columns)) {
                if (query != null) {
                    query.close();
                }
                throw new Exception(this.context.getString(R.string.batch_backup_col_missing));
            }
            String[] extra = this.extraColumns;
            if (extra != null && extra.length > 0) {
                // From here columns holds the required names followed by those optional extras the
                // provider has.
                this.columns = selectColumns(query.getColumnNames(), this.columns, this.extraColumns);
            }
        } else if (this.columns == null) {
            if (query == null) {
                this.outputPath = null;
                return 0;
            }
            this.columns = query.getColumnNames();
        }
        int count = query.getCount();
        if (count == 0) {
            query.close();
            this.outputPath = null;
            return 0;
        }
        // Code 1 gives the total row count and code 2 the number of rows written so far.
        this.task.updateProgress(1, count);
        this.task.updateProgress(2, 0);
        int length = this.columns.length;
        int[] indices = new int[length];
        for (int column = 0; column < length; column++) {
            // A column the cursor lacks gets index -1, so reading it throws and the catch below
            // just leaves that attribute out.
            indices[column] = query.getColumnIndex(this.columns[column]);
        }
        BufferedWriter bufferedWriter = new BufferedWriter(new PrintWriter(path, "utf-8"));
        Exporter.writeHeader(bufferedWriter, this.tag, count);
        int i = 0;
        while (!this.cancelled && query.moveToNext()) {
            bufferedWriter.write('<');
            bufferedWriter.write(this.tag);
            for (int column = 0; column < length; column++) {
                try {
                    String value = query.getString(indices[column]);
                    // _id and null values are never written. With address "a&b", _id 3 and a null
                    // date, the element opens as <tag address="a&amp;b">.
                    if (value != null && !"_id".equals(this.columns[column])) {
                        bufferedWriter.write(' ');
                        bufferedWriter.write(this.columns[column]);
                        bufferedWriter.write("=\"");
                        bufferedWriter.write(TextUtils.htmlEncode(value));
                        bufferedWriter.write('"');
                    }
                } catch (Exception ignored) {
                }
            }
            bufferedWriter.write('>');
            writeExtra(query, bufferedWriter);
            bufferedWriter.write("</");
            bufferedWriter.write(this.tag);
            bufferedWriter.write(">\n");
            i++;
            this.task.updateProgress(2, i);
        }
        query.close();
        Exporter.writeFooter(bufferedWriter, this.tag);
        bufferedWriter.close();
        if (this.cancelled) {
            // Cancelled exports leave no partial file behind
            new File(this.outputPath).delete();
            this.outputPath = null;
            // -1 tells ExportTask this was not a normal finish.
            return -1;
        }
        return count;
    }

    /**
     * A null or empty required list always passes; the check only tests that each name is present,
     * not where it appears.
     */
    public boolean hasColumns(String[] availableColumns, String[] requiredColumns) {
        int length = requiredColumns != null ? requiredColumns.length : 0;
        for (int i = 0; i < length; i++) {
            if (Strings.indexOf(availableColumns, requiredColumns[i]) == -1) {
                return false;
            }
        }
        return true;
    }

    public void writeExtra(Cursor cursor, Writer writer) throws IOException {
    }

    /**
     * Required names come first, in their given order, followed by each optional name found among
     * the available ones. For required {a, b}, optional {c, d} and available {a, b, c}, the result
     * is {a, b, c}; names are not de-duplicated.
     */
    public final String[] selectColumns(String[] availableColumns, String[] requiredColumns, String[] optionalColumns) {
        Vector vector = new Vector();
        for (String str : requiredColumns) {
            vector.add(str);
        }
        for (String column : optionalColumns) {
            if (Strings.indexOf(availableColumns, column) > -1) {
                vector.add(column);
            }
        }
        return (String[]) vector.toArray(new String[0]);
    }

    @Override
    public String[] getOutputPaths() {
        // Holds null after an empty or cancelled export, which EverythingExporter filters out.
        return new String[]{this.outputPath};
    }
}
