/*
 * Exports playlists and contacts from one RowsProvider, then registers the same authority again to
 * get an empty provider whose row ids differ, runs ImportTask on the file and checks that the
 * restored rows point at the new ids. export writes the file through ExportTask's exporter,
 * restore runs ImportTask and waits for its progress dialog to close, and id reads a row id from
 * the address that insert returned. The toast text gives how many items were counted as restored.
 */
package com.application.filemanager.custom.systembackup.parser;

import static com.application.filemanager.custom.systembackup.RowsProvider.values;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.app.filemanager.Host;
import com.application.filemanager.custom.systembackup.RowsProvider;
import com.application.filemanager.custom.systembackup.exporter.ExportTask;
import com.application.filemanager.custom.systembackup.exporter.Exporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** A restore puts what the rows refer to back too: a playlist's songs, a contact's raw contact. */
@RunWith(RobolectricTestRunner.class)
public class ImportTaskTest {

    private Activity activity;

    @Before
    public void setUp() {
        Host.grantStorage();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host.useBackupStorage();
    }

    private File export(int category) throws Exception {
        // Uses the activity as context, and unlike ExporterTest the returned count is not checked
        // here.
        Exporter exporter = new ExportTask(null, null, activity, category).exporter;
        exporter.export();
        return new File(exporter.getOutputPaths()[0]);
    }

    private void restore(File file) throws Exception {
        ProgressDialog dialog = new ProgressDialog(activity);
        // The dialog passed to ImportTask is the signal that the restore has finished.
        new ImportTask(dialog, file, -1).execute();
        // Waits at most 50 rounds: each steps Host.run by 100 ms and sleeps 20 ms for the
        // background work, stopping as soon as the dialog is no longer showing.
        for (int i = 0; i < 50 && dialog.isShowing(); i++) {
            Host.run(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static long id(Uri row) {
        // insert returns the table address with the new row id appended, so the last segment is
        // that id.
        return Long.parseLong(row.getLastPathSegment());
    }

    @Test
    public void playlistsComeBackWithTheirSongsAndContactsWithTheirRawContacts() throws Exception {
        RowsProvider media = RowsProvider.register("media");
        Uri a = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/a.mp3"));
        Uri b = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/b.mp3"));
        Uri road = media.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values("name", "Road"));
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", id(road));
        media.insert(members, values("audio_id", id(b), "play_order", 1));
        media.insert(members, values("audio_id", id(a), "play_order", 2));
        // In this provider a.mp3 is id 1, b.mp3 id 2 and the playlist id 1, with b first in play
        // order.
        File playlists = export(4);
        // Registering "media" again gives an empty provider for the restore to write into.
        RowsProvider restored = RowsProvider.register("media");
        // c.mp3 goes in first, so a.mp3 becomes id 2 and b.mp3 id 3, different from the ids in the
        // file.
        restored.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/c.mp3"));
        Uri newA = restored.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/a.mp3"));
        Uri newB = restored.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/b.mp3"));

        restore(playlists);

        // Only the playlist is counted as an item, not its members.
        assertEquals("1 item restored", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("_id=1 name=Road"), restored.rows(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_id", "name"));
        // The restore finds each song by its path: b.mp3 keeps play order 1 but now points at id
        // 3, a.mp3 at id 2, and the members sit under the new playlist id 1.
        assertEquals(Arrays.asList("audio_id=" + id(newB) + " play_order=1", "audio_id=" + id(newA) + " play_order=2"),
                restored.rows(MediaStore.Audio.Playlists.Members.getContentUri("external", 1), "audio_id", "play_order"));

        RowsProvider contacts = RowsProvider.register(ContactsContract.AUTHORITY);
        // Raw contact 7 has two data rows (name and phone), raw contact 9 has one; all three go in
        // before either is exported.
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 7, "mimetype", "vnd.android.cursor.item/name", "data1", "Ann"));
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 9, "mimetype", "vnd.android.cursor.item/name", "data1", "Bo"));
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 7, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+1"));
        File people = export(8);
        restored = RowsProvider.register(ContactsContract.AUTHORITY);

        restore(people);

        // Each data row counts as an item, so three are restored.
        assertEquals("3 items restored", ShadowToast.getTextOfLatestToast());
        // One new raw contact is created for each raw contact id in the file: 7 and 9 give two.
        assertEquals(2, restored.rows(ContactsContract.RawContacts.CONTENT_URI, "_id").size());
        // Data rows are re-linked to the new raw contact ids (7 to 1, 9 to 2) and come back
        // grouped by raw contact, so Ann's phone precedes Bo's name.
        assertEquals(Arrays.asList("raw_contact_id=1 data1=Ann", "raw_contact_id=1 data1=+1", "raw_contact_id=2 data1=Bo"),
                restored.rows(ContactsContract.Data.CONTENT_URI, "raw_contact_id", "data1"));
    }
}
