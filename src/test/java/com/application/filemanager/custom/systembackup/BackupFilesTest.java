/*
 * Robolectric tests of which backup files AllBackupAdapter lists, in what order, and how
 * ExportTask trims them. Each file is written straight into the backup directory with only an XML
 * declaration and one header line. Screens are built from a hand-made intent instead of the
 * dashboard, and the adapter's backupFiles list is read directly. ExportTask runs on the test
 * thread here, by calling doInBackground and then onPostExecute.
 */
package com.application.filemanager.custom.systembackup;

import static com.application.filemanager.custom.systembackup.RowsProvider.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.filemanager.Host;
import com.application.filemanager.R;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.exporter.ExportTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the backup files: which files a screen lists, in which order, and which a new backup removes. */
@RunWith(RobolectricTestRunner.class)
public class BackupFilesTest {

    private Application app;
    private File storage;

    @Before
    public void setUp() {
        Host.grantStorage();
        app = RuntimeEnvironment.getApplication();
        storage = Host.useBackupStorage();
    }

    private File backup(String name, String header) throws Exception {
        // storage is this same SystemBackup directory, so new File(storage, name) points at these
        // files and their paths match the rows' paths.
        return Host.write("com.app.filemanager/SystemBackup/" + name, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + header + "\n").getBytes());
    }

    private AllBackupActivity screen(int category) {
        // Only "id" and "nameid" depend on the category; the title extra is set but not checked
        // here.
        Intent intent = new Intent(app, AllBackupActivity.class).putExtra("title", "t")
                .putExtra("nameid", Utility.getTitleResId(category)).putExtra("id", category);
        return Robolectric.buildActivity(AllBackupActivity.class, intent).setup().get();
    }

    private static List<String> listed(AllBackupActivity screen) {
        List<String> names = new ArrayList<>();
        for (File file : screen.adapter.backupFiles) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void namesTimestampsAndOrderOfTheListedBackups() throws Exception {
        // The Messages screen must list only the four sms files that end in .xml and sit directly
        // in the directory. The empty prefix, the .txt file, other categories and the file in a
        // subdirectory are all left out.
        backup("sms_export_300.xml", "<messages count=\"4\" date=\"1700000000000\">");
        backup("sms_export_100.xml", "<messages>");
        backup("sms_export_20.xml", "<messages count=\"1\">");
        backup("sms_export_old.xml", "<messages count=\"1\">");
        backup("_export_5.xml", "<messages count=\"1\">");
        backup("sms_export_400.txt", "<messages count=\"1\">");
        backup("calllog_export_150.xml", "<calls count=\"1\">");
        backup("notes_export_120.xml", "<notes count=\"1\">");
        backup("sms/sms_export_500.xml", "<messages count=\"1\">");

        // parseTimestamp reads the digits between "_export_" and ".xml"; "old" has no digits and
        // gives 0.
        assertEquals(1700000000000L, AllBackupAdapter.parseTimestamp(new File(storage, "sms_export_1700000000000.xml")));
        assertEquals(0, AllBackupAdapter.parseTimestamp(new File(storage, "sms_export_old.xml")));
        AllBackupActivity sms = screen(3);
        // The order follows that number, not the name: "old" (0), 20, 100, 300, whereas name order
        // would put "100" before "20". Category 0 interleaves sms and calllog files by the same
        // number, with 150 between 100 and 300, and leaves out notes.
        assertEquals(Arrays.asList("sms_export_old.xml", "sms_export_20.xml", "sms_export_100.xml", "sms_export_300.xml"), listed(sms));
        assertEquals(Arrays.asList("sms_export_old.xml", "sms_export_20.xml", "sms_export_100.xml", "calllog_export_150.xml",
                "sms_export_300.xml"), listed(screen(0)));

        ListView list = sms.findViewById(R.id.list_view);
        // Position 3 is sms_export_300.xml. Its header gives count 4, shown as "Messages (4) "
        // with a trailing space, and the header's date.
        View row = sms.adapter.getView(3, null, list);
        assertEquals("Messages (4) ", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertEquals(Utility.formatDate(1700000000000L), ((TextView) row.findViewById(R.id.date)).getText().toString());
        // no count in the header: the title alone, not the recycled row's; no date: the name's
        row = sms.adapter.getView(2, row, list);
        assertEquals("Messages", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // Position 2 is sms_export_100.xml, and the row also shows the file's full path.
        assertEquals(new File(storage, "sms_export_100.xml").getPath(), ((TextView) row.findViewById(R.id.path)).getText().toString());
        assertEquals(Utility.formatDate(100), ((TextView) row.findViewById(R.id.date)).getText().toString());

        // a file added to the loaded list gets a row of its own, unchecked
        sms.adapter.addFile(backup("sms_export_600.xml", "<messages count=\"6\">"), true);
        // The new file's number, 600, is the highest, so it lands at position 4 after the four
        // loaded files.
        row = sms.adapter.getView(4, null, list);
        assertEquals("Messages (6) ", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void limitAndDeleteOldRemoveTheLastBackupOnly() throws Exception {
        // One sms row gives the export something to write.
        RowsProvider.register("sms").insert(Telephony.Sms.CONTENT_URI, values("address", "+100", "date", 5, "type", 1,
                "read", 0, "status", -1, "body", "hi"));
        File first = backup("sms_export_100.xml", "<messages count=\"1\">");
        File last = backup("sms_export_200.xml", "<messages count=\"1\">");
        AllBackupActivity sms = screen(3);
        AppPreference preferences = AppPreference.getInstance(app);
        // The task is built with this screen's adapter and category 3, and the second argument is
        // null.
        ExportTask task = new ExportTask(sms.adapter, null, app, 3);

        // With no "maxbackup_3" stored there is no limit. A value of "3" is not yet reached by two
        // files, "2" is, and the non-numeric "two" counts as no limit.
        assertFalse(task.isLimitReached());
        preferences.putString("maxbackup_3", "3");
        assertFalse(task.isLimitReached());
        preferences.putString("maxbackup_3", "2");
        assertTrue(task.isLimitReached());
        preferences.putString("maxbackup_3", "two");
        assertFalse(task.isLimitReached());

        // "All data" recorded the files of its categories together: deleting the old backup removes each.
        preferences.prefs.edit().putBoolean("overridebackup", true).commit();
        // Both paths are recorded as one string separated by a comma and a space.
        preferences.setBackup(3, first.getPath() + ", " + last.getPath());
        // "maxbackup_3" still holds "two" here, so only the override removes files. Both recorded
        // paths are deleted, the adapter keeps only the new backup, and that backup's path becomes
        // the recorded one.
        task.onPostExecute(task.doInBackground());
        assertFalse(first.exists());
        assertFalse(last.exists());
        assertEquals(1, sms.adapter.getCount());
        assertEquals(sms.adapter.backupFiles.get(0).getPath(), preferences.getBackupName(3));
    }
}
