/*
 * Fills in-memory RowsProvider tables, runs one category's Exporter directly and checks both the
 * exact XML text it writes and what Parser reads back from it. ExportTask is built with null for
 * its first two arguments and used only for its exporter field, so no dialog runs. The first test
 * covers each kind of export that succeeds; the second covers exports that must end without a
 * file: empty, missing a column, or cancelled. Host.useBackupStorage in setUp supplies the
 * directory the files land in, whose emptiness the last check relies on.
 */
package com.application.filemanager.custom.systembackup.exporter;

import static com.application.filemanager.custom.systembackup.RowsProvider.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.app.filemanager.Host;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.RowsProvider;
import com.application.filemanager.custom.systembackup.parser.Parser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The backup file format the exporters write, and Parser reading it back. */
@RunWith(RobolectricTestRunner.class)
public class ExporterTest {

    private Application app;
    private File storage;

    @Before
    public void setUp() {
        Host.grantStorage();
        app = RuntimeEnvironment.getApplication();
        storage = Host.useBackupStorage();
    }

    /** Exports the category (as ExportTask does, without its dialog); returns the file. */
    private File export(int category, int rows) throws Exception {
        // The Exporter is picked by the category number passed to ExportTask; here category 1
        // reads the call_log provider and names its file calllog_export_....
        Exporter exporter = new ExportTask(null, null, app, category).exporter;
        // export returns the number of rows written, so this pins the count as well as success.
        assertEquals(rows, exporter.export());
        File file = new File(exporter.getOutputPaths()[0]);
        // Parser must recognise the file's kind from its content alone, mapping it to the same
        // title resource Utility gives the category.
        assertEquals(Utility.getTitleResId(category), Parser.getBackupType(file.getPath()));
        return file;
    }

    private static String read(File file) throws Exception {
        // The root element's export timestamp changes every run, so any date="digits"> is
        // rewritten to date="D"> before the exact text comparison; the pattern needs the closing >
        // and so leaves a date attribute in the middle of an element alone.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replaceAll("date=\"\\d+\">", "date=\"D\">");
    }

    /**
     * Collects every record's values in file order, failing if any record's tag differs from the
     * expected one.
     */
    private static List<ContentValues> readBack(Parser parser, String tag) {
        List<ContentValues> rows = new ArrayList<>();
        while (parser.next()) {
            assertEquals(tag, parser.getTag());
            rows.add(parser.getValues());
        }
        return rows;
    }

    @Test
    public void eachKindWritesTheFormatThatParserReadsBack() throws Exception {
        RowsProvider calls = RowsProvider.register("call_log");
        // Holds an ampersand, angle brackets, an apostrophe, double quotes and a newline, to check
        // that each is escaped in the attribute and comes back unchanged.
        ContentValues odd = values("number", "+1 & <2>", "name", "O'Hara \"Jr\"\nline 2", "type", 1);
        calls.insert(CallLog.Calls.CONTENT_URI, odd);
        // Has no name, so this row's name column is null in the provider table.
        ContentValues unnamed = values("number", "+300", "type", 3);
        calls.insert(CallLog.Calls.CONTENT_URI, unnamed);
        File file = export(1, 2);
        assertTrue(file.getName().matches("calllog_export_\\d+\\.xml"));
        assertEquals(storage, file.getParentFile());
        // Attributes follow the provider's column order; &, <, >, ' and " are escaped but the
        // newline is kept raw; the unnamed row has no name attribute at all; and count on the root
        // matches the two rows.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<calls count=\"2\" date=\"D\">\n"
                + "<call number=\"+1 &amp; &lt;2&gt;\" name=\"O&#39;Hara &quot;Jr&quot;\nline 2\" type=\"1\"></call>\n"
                + "<call number=\"+300\" type=\"3\"></call>\n</calls>\n", read(file));
        Parser parser = new Parser(file);
        assertEquals(2, parser.getCount());
        // RowsProvider.values stores every value as text, as the exporter reads it, so the parsed
        // rows can equal the inserted ContentValues exactly.
        assertEquals(Arrays.asList(odd, unnamed), readBack(parser, "call"));

        RowsProvider sms = RowsProvider.register("sms");
        // body is kept out of the attributes and written as element text; status -1 checks that a
        // negative number survives.
        sms.insert(Telephony.Sms.CONTENT_URI, values("address", "+100", "date", 5, "type", 1, "read", 0, "status", -1,
                "locked", 0, "body", "a < b & \"c\"\nd"));
        parser = new Parser(export(3, 1));
        assertTrue(parser.next());
        // ContentValues equality ignores key order, so the different order here does not matter;
        // body must not appear among the values.
        assertEquals(values("date", 5, "address", "+100", "type", 1, "read", 0, "status", -1, "locked", 0), parser.getValues());
        assertEquals("a < b & \"c\"\nd", parser.getText());

        RowsProvider media = RowsProvider.register("media");
        // The & in this path has to survive the file and come back as a plain character.
        Uri song = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/R&B.mp3"));
        Uri other = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/b.mp3"));
        Uri road = media.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values("name", "Road"));
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(road.getLastPathSegment()));
        // Members are inserted out of play order: b.mp3 at 2 before R&B.mp3 at 1, and RowsProvider
        // tags each row with the playlist id taken from the address.
        media.insert(members, values("audio_id", other.getLastPathSegment(), "play_order", 2));
        media.insert(members, values("audio_id", song.getLastPathSegment(), "play_order", 1));
        // Audio id 99 has no media row, so this member has no path to export.
        media.insert(members, values("audio_id", 99, "play_order", 3));
        parser = new Parser(export(4, 1));
        assertTrue(parser.next());
        assertEquals(values("name", "Road"), parser.getValues());
        // getFiles lists the songs by play_order (R&B at 1, then b at 2) and leaves out id 99,
        // since no path could be found for it.
        assertEquals(Arrays.asList("/sdcard/Music/R&B.mp3", "/sdcard/Music/b.mp3"), parser.getFiles());

        RowsProvider contacts = RowsProvider.register(ContactsContract.AUTHORITY);
        // display_name and contact_id are extra columns that must not reach the file.
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 7, "mimetype", "vnd.android.cursor.item/name",
                "data1", "Ann Lee", "display_name", "Ann Lee", "contact_id", 3));
        parser = new Parser(export(8, 1));
        assertTrue(parser.next());
        // Only raw_contact_id, mimetype and data1 are kept from the data row.
        assertEquals(values("raw_contact_id", 7, "mimetype", "vnd.android.cursor.item/name", "data1", "Ann Lee"), parser.getValues());
        assertFalse(parser.next());
    }

    @Test
    public void emptyMissingColumnsAndCancelledExportsLeaveNoFile() throws Exception {
        RowsProvider.register("user_dictionary");
        // The user_dictionary table exists but has no rows.
        Exporter empty = new ExportTask(null, null, app, 5).exporter;
        assertEquals(0, empty.export());
        // An empty export still returns a one-slot path array, holding null because no file was
        // written.
        assertArrayEquals(new String[]{null}, empty.getOutputPaths());

        // The row has neither body nor locked, so the SMS export cannot write a full record and
        // has to fail.
        RowsProvider.register("sms").insert(Telephony.Sms.CONTENT_URI, values("address", "+100", "date", 5, "type", 1,
                "read", 0, "status", -1));
        try {
            new ExportTask(null, null, app, 3).exporter.export();
            // Reached only if export returned normally; thrown as an Error, the catch below lets
            // it through and the test fails.
            throw new AssertionError("exported without the body column");
        } catch (Exception e) {
            assertEquals("The data provider lacks a required column", e.getMessage());
        }

        RowsProvider.register("call_log").insert(CallLog.Calls.CONTENT_URI, values("number", "+300"));
        Exporter cancelled = new ExportTask(null, null, app, 1).exporter;
        // Cancelling before export starts makes export return -1 instead of a count, with no path
        // recorded.
        cancelled.cancel();
        assertEquals(-1, cancelled.export());
        assertNull(cancelled.getOutputPaths()[0]);

        // Category 6 has no rows to export here and returns 0.
        Exporter wifi = new ExportTask(null, null, app, 6).exporter;
        assertEquals(0, wifi.export());
        // list() gives null when the directory does not exist, which also counts as empty; either
        // way no empty, failed or cancelled export above left a file behind.
        String[] left = storage.list();
        assertEquals(0, left == null ? 0 : left.length);
    }
}
