/*
 * Robolectric tests of the system backup screen, mostly reached the way a user would reach it.
 * tapRows clicks a "Backup: <title>" row on dashboard page 0 and returns the explicit intent that
 * the click starts, and open feeds that intent to a new AllBackupActivity. Provider data comes
 * from RowsProvider instances registered per authority during the test. Backups are written into
 * the directory that Host.useBackupStorage returns, and files() reads that directory back in name
 * order. waitForTask watches the latest dialog, so it must run right after the click that starts a
 * task.
 */
package com.application.filemanager.custom.systembackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.application.filemanager.custom.systembackup.RowsProvider.values;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.provider.Telephony;
import android.provider.UserDictionary;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.filemanager.Host;
import com.application.filemanager.NavigationFragment;
import com.application.filemanager.R;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.parser.Parser;
import com.application.filemanager.folders.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** System backup: a category's screen opened from its dashboard row, with the providers' rows made in the run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllBackupActivityTest {

    private Application app;
    /**
     * The directory returned by Host.useBackupStorage in setUp; files() and file() list and read
     * it.
     */
    private File storage;

    @Before
    public void setUp() {
        Host.grantStorage();
        Host.setUpProviders();
        app = RuntimeEnvironment.getApplication();
        // READ_SMS is granted up front so the Messages category can read its provider. The
        // contacts permissions are left out so that one test can watch them being requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        storage = Host.useBackupStorage();
    }

    /** Two messages in the SMS provider. */
    static RowsProvider messages() {
        // values takes alternating column names and values. The first body holds &, quotes and
        // angle brackets so that the export's XML escaping can be checked.
        RowsProvider sms = RowsProvider.register("sms");
        sms.insert(Telephony.Sms.CONTENT_URI, values("address", "+100", "date", 1700000000000L, "type", 1, "read", 1,
                "status", -1, "seen", 1, "body", "Lunch at 1 & \"bring\" <cake>"));
        sms.insert(Telephony.Sms.CONTENT_URI, values("address", "+200", "date", 1700000001000L, "type", 2, "read", 1,
                "status", -1, "seen", 1, "body", "ok"));
        return sms;
    }

    /** Dashboard page 0: the intents of the rows with these labels, each tapped in turn. */
    public static List<Intent> tapRows(String... labels) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Page 0 is selected and Host.run is given a second before the navigation list's children
        // are read.
        dashboard.tabLayout.getTabAt(0).select();
        Host.run(Duration.ofSeconds(1));
        NavigationFragment rows = (NavigationFragment) dashboard.pagerAdapter.fragments.get(0);
        ListView list = rows.getView().findViewById(R.id.navigation_list);
        List<Intent> intents = new ArrayList<>();
        for (String label : labels) {
            // rows.labels gives each label's position; a missing label fails with the label as the
            // message.
            int position = rows.labels.indexOf(label);
            assertTrue(label, position >= 0);
            // getChildAt(position) returns the row only while the list is unscrolled, because
            // child indexes count visible rows, so every tapped label must be on screen.
            list.performItemClick(list.getChildAt(position), position, position);
            Intent next;
            // A tap may first start intents without a component; those are skipped. If no intent
            // with a component follows, null is added for that label.
            do {
                next = Host.nextStarted();
            } while (next != null && next.getComponent() == null);
            intents.add(next);
        }
        return intents;
    }

    private static AllBackupActivity open(int category) {
        String title = RuntimeEnvironment.getApplication().getString(Utility.getTitleResId(category));
        // The row label is "Backup: " plus the category's title string; for category 3 that title
        // is "Messages", as the first test checks.
        Intent intent = tapRows("Backup: " + title).get(0);
        AllBackupActivity activity = Robolectric.buildActivity(AllBackupActivity.class, intent).setup().get();
        Host.run(Duration.ofSeconds(1));
        while (Host.nextStarted() != null) {
            // what the dashboard started meanwhile (its permission request)
        }
        return activity;
    }

    private static String text(AllBackupActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void backUp(AllBackupActivity activity) throws InterruptedException {
        // The click starts the backup, and waitForTask is called at once so that the dialog it
        // finds is this task's.
        activity.findViewById(R.id.bbackup).performClick();
        waitForTask();
    }

    /** Lets the task just started run to its end (some categories wait seconds before they start). */
    private static void waitForTask() throws InterruptedException {
        // Each of at most 100 rounds advances Host.run by 100 ms and sleeps 50 ms of real time so
        // the background work can progress. That allows about 10 s of scheduled time before the
        // assertion fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Host.run(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(progress.isShowing());
        // A further 500 ms lets work posted after the dialog closes run before the caller checks.
        Host.run(Duration.ofMillis(500));
    }

    private static View row(AllBackupActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        // Child index equals adapter position only while the list is unscrolled, as in tapRows.
        return list.getChildAt(position);
    }

    private static void longPress(AllBackupActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        // The long-click listener is called directly, since performItemClick only fires the click
        // listener.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, position), position, position);
    }

    private static void tap(AllBackupActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        list.performItemClick(row(activity, position), position, position);
        // The extra second lets work started by the tap run before the caller reads toasts or
        // files.
        Host.run(Duration.ofSeconds(1));
    }

    private List<String> files() {
        String[] names = storage.list();
        // storage.list() gives null when the directory is missing, which becomes an empty list.
        // Backup names share a prefix and have timestamps of equal length, so sorting by name also
        // sorts by time here.
        List<String> files = new ArrayList<>(names == null ? new ArrayList<String>() : Arrays.asList(names));
        java.util.Collections.sort(files);
        return files;
    }

    private String file(int index) throws Exception {
        // Reads the file at that index of the sorted list, decoded as UTF-8.
        return new String(Files.readAllBytes(new File(storage, files().get(index)).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void eachCategoryRowOpensItsScreenWithTitleNameIdAndId() {
        // Each title sits at the index of its category id. Id 7 has no dashboard row, so it is
        // null and is skipped both when building labels and when matching intents.
        String[] titles = {"All data", "Call log", "System settings", "Messages", "Music playlists", "User dictionary",
                "Wi-Fi settings", null, "Contacts"};
        List<String> labels = new ArrayList<>();
        for (String title : titles) {
            if (title != null) {
                labels.add("Backup: " + title);
            }
        }
        List<Intent> intents = tapRows(labels.toArray(new String[0]));
        int row = 0;
        // row advances only for non-null titles, which keeps intents aligned with the labels in
        // the order they were tapped.
        for (int id = 0; id < titles.length; id++) {
            if (titles[id] == null) {
                continue;
            }
            Intent intent = intents.get(row++);
            assertEquals(AllBackupActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[id], intent.getStringExtra("title"));
            assertEquals(id, intent.getIntExtra("id", -1));
            // The expected nameid is what Parser.getBackupType returns for a path with the
            // category's file-name prefix, for example "sms_export_1.xml" for id 3. Index 7 is
            // never looked up because of the continue above.
            assertEquals(Parser.getBackupType(new File(storage, new String[]{"all", "calllog", "settings", "sms",
                    "playlists", "userdictionary", "wifi", null, "contacts"}[id] + "_export_1.xml").getPath()),
                    intent.getIntExtra("nameid", 0));
        }
        // intents.get(3) is the fourth tapped row, Messages, because the only skipped id is 7,
        // which comes later.
        AllBackupActivity messages = Robolectric.buildActivity(AllBackupActivity.class, intents.get(3)).setup().get();
        assertEquals("Messages", messages.getTitle().toString());
        assertEquals(3, messages.categoryId);
        assertEquals("No backup of Messages yet.", text(messages, R.id.text_empty));
        assertEquals("Messages Select items", text(messages, R.id.phoneBackup));
    }

    @Test
    public void newBackupWritesTheCategoryFileAndListsItWithCountAndDate() throws Exception {
        messages();
        AllBackupActivity activity = open(3);

        backUp(activity);

        assertEquals(1, files().size());
        // The name carries digits after "sms_export_", and the header's count equals the two
        // provider rows.
        assertTrue(files().get(0).matches("sms_export_\\d+\\.xml"));
        String backup = file(0);
        assertTrue(backup, backup.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<messages count=\"2\" date=\""));
        // Each row is one line, with its columns as attributes in the order shown and the escaped
        // body as text.
        assertTrue(backup, backup.contains("\n<message date=\"1700000000000\" address=\"+100\" type=\"1\" read=\"1\" status=\"-1\""
                + " seen=\"1\">Lunch at 1 &amp; &quot;bring&quot; &lt;cake&gt;</message>\n"));
        assertTrue(backup, backup.endsWith("</message>\n</messages>\n"));
        assertEquals("Backups: 1", text(activity, R.id.count_text));
        View row = row(activity, 0);
        assertEquals("Messages (2) ", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // With (?s) the dot also matches newlines, so the whole file is replaced by the digits of
        // the header's date attribute. The row must show that date formatted.
        long date = Long.parseLong(backup.replaceAll("(?s).*<messages count=\"2\" date=\"(\\d+)\".*", "$1"));
        assertEquals(Utility.formatDate(date), ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Take New Backup", ((TextView) activity.findViewById(R.id.bbackup)).getText().toString());
    }

    @Test
    public void backupOffersToShareTheWrittenFileThroughTheFileProvider() throws Exception {
        messages();
        AllBackupActivity activity = open(3);
        backUp(activity);

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to share the backup file?", shadowOf(offer).getMessage().toString());
        File backup = new File(storage, files().get(0));
        // The two calls leave the file readable by its owner only, so the check after the click
        // shows that sharing did not widen the file's own permissions.
        backup.setReadable(false, false);
        backup.setReadable(true, true);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the grant opens it to the receiving app alone
        assertFalse(Files.getPosixFilePermissions(backup.toPath()).contains(PosixFilePermission.OTHERS_READ));

        // The started activity carries the share intent in EXTRA_INTENT, and its streams are
        // content URIs for the written files.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/xml", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertSharedFile(activity, uris.get(0), new File(storage, files().get(0)));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    static void assertSharedFile(AllBackupActivity activity, Uri uri, File file) {
        // The URI must use the app's provider authority, and querying it must give the same
        // display name and byte size as the file on disk.
        assertEquals("com.app.filemanager.provider", uri.getAuthority());
        try (Cursor shared = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void allDataWritesTheFileOfEachCategoryAndItsScreenListsThem() throws Exception {
        // The screen is opened before the providers are registered, so the rows are read when the
        // backup runs rather than when the screen opens.
        AllBackupActivity activity = open(0);
        messages();
        RowsProvider calls = RowsProvider.register("call_log");
        calls.insert(CallLog.Calls.CONTENT_URI, values("number", "+300", "date", 1700000002000L, "duration", 42, "type", 1));
        RowsProvider settings = RowsProvider.register("settings");
        settings.insert(Settings.System.CONTENT_URI, values("name", "screen_brightness", "value", 120));
        RowsProvider media = RowsProvider.register("media");
        Uri song = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/a.mp3"));
        Uri list = media.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values("name", "Road"));
        // The member row links the playlist by the id in its URI's last segment and the song by
        // its own id.
        media.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(list.getLastPathSegment())),
                values("audio_id", song.getLastPathSegment(), "play_order", 1));
        RowsProvider words = RowsProvider.register("user_dictionary");
        words.insert(UserDictionary.Words.CONTENT_URI, values("word", "Robolectric", "frequency", 250));
        RowsProvider contacts = RowsProvider.register(ContactsContract.AUTHORITY);
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 7, "mimetype",
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "Ann Lee"));

        backUp(activity);

        List<String> prefixes = new ArrayList<>();
        for (String name : files()) {
            // Names are cut at "_export_" so only the categories are compared; files() is sorted,
            // so the expected list is alphabetical. Wi-Fi, which has nothing to back up in these
            // tests, writes no file, so six files result.
            prefixes.add(name.substring(0, name.indexOf("_export_")));
        }
        assertEquals(Arrays.asList("calllog", "contacts", "playlists", "settings", "sms", "userdictionary"), prefixes);
        assertEquals("Backups: 6", text(activity, R.id.count_text));
        // Accepting the share offer shares all six files in one intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(6, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void contactsAskForTheContactsPermissionsThenBackUp() throws Exception {
        RowsProvider contacts = RowsProvider.register(ContactsContract.AUTHORITY);
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 7, "mimetype",
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "Ann Lee"));
        contacts.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", 7, "mimetype",
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+1 555", "data2", 2));
        AllBackupActivity activity = open(8);

        // Without the contacts permissions, the first click only requests READ_CONTACTS and
        // WRITE_CONTACTS and writes nothing.
        activity.findViewById(R.id.bbackup).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                Arrays.asList(asked.requestedPermissions));
        // with the "replace the last backup" warning on, the user's yes asks for them too
        AppPreference.getInstance(app).prefs.edit().putBoolean("overridebackup", true).commit();
        activity.findViewById(R.id.bbackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A new request object shows that the confirmation led to a second request rather than a
        // backup, and no file exists yet.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(files().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The result is delivered by hand, with request code 101 and both permissions granted;
        // only then does the task start, which waitForTask follows.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForTask();

        assertTrue(files().get(0).matches("contacts_export_\\d+\\.xml"));
        assertTrue(file(0), file(0).contains("<contacts count=\"2\" date=\""));
        // The name row and the phone row make the count 2, and the phone row keeps its data2
        // column.
        assertTrue(file(0), file(0).contains("<contact raw_contact_id=\"7\" mimetype=\"vnd.android.cursor.item/phone_v2\" data1=\"+1 555\" data2=\"2\"></contact>"));
        assertEquals("Backups: 1", text(activity, R.id.count_text));
    }

    @Test
    public void limitAndDeleteOldOptionKeepTheBackupsDown() throws Exception {
        messages();
        AllBackupActivity activity = open(3);
        // The per-category limit is stored as a string under "maxbackup_" plus the category id.
        AppPreference.getInstance(app).putString("maxbackup_3", "2");

        backUp(activity);
        // The 5 ms pauses give each backup a distinct timestamp in its name, so the names differ
        // and sort by time.
        Thread.sleep(5);
        backUp(activity);
        List<String> firstTwo = files();
        Thread.sleep(5);
        backUp(activity);

        // With a limit of 2 and two files present, the third backup removes the most recent
        // earlier file, not the oldest: the first file survives and the second is gone.
        assertEquals(2, files().size());
        assertEquals(firstTwo.get(0), files().get(0));
        assertFalse(files().contains(firstTwo.get(1)));

        // "No limit" lifts the cap. With "overridebackup" on, a click first asks whether to
        // replace the last backup.
        AppPreference.getInstance(app).putString("maxbackup_3", "No limit");
        AppPreference.getInstance(app).prefs.edit().putBoolean("overridebackup", true).commit();
        Thread.sleep(5);
        activity.findViewById(R.id.bbackup).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The new backup will replace the last one. Continue?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForTask();
        // After the user says yes, the new file replaces the last one again, so the count stays at
        // two and the oldest file survives.
        assertEquals(2, files().size());
        assertEquals(firstTwo.get(0), files().get(0));
        assertEquals("Backups: 2", text(activity, R.id.count_text));
    }

    @Test
    public void selectAllTogglesBothWaysThenShareAndDeleteTheSelection() throws Exception {
        messages();
        AllBackupActivity activity = open(3);
        backUp(activity);
        backUp(activity);
        View selectAll = activity.findViewById(R.id.select_all);

        // Sharing with nothing selected only shows a toast.
        activity.findViewById(R.id.share_button).performClick();
        assertEquals("No backup file selected", ShadowToast.getTextOfLatestToast());
        longPress(activity, 0);
        // The header shows the title and the number selected; with none selected it goes back to
        // "Messages Select items".
        assertEquals("Messages(1)", text(activity, R.id.phoneBackup));
        selectAll.performClick();
        assertEquals("Messages(2)", text(activity, R.id.phoneBackup));
        selectAll.performClick();
        assertEquals("Messages Select items", text(activity, R.id.phoneBackup));
        // The menu item toggles select-all the same way the select_all view does.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        assertEquals("Messages(2)", text(activity, R.id.phoneBackup));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        assertEquals("Messages Select items", text(activity, R.id.phoneBackup));

        // Tapping row 1 now selects it alone, as the single shared URI shows. Rows follow the
        // order of files(), so row 1 is files().get(1).
        tap(activity, 1);
        activity.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertSharedFile(activity, uris.get(0), new File(storage, files().get(1)));

        // After the confirmed delete, only the unselected first file remains, and both the count
        // text and the adapter drop to one.
        String kept = files().get(0);
        activity.findViewById(R.id.delete_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the selected backup files?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(kept), files());
        assertEquals("Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Backups: 1", text(activity, R.id.count_text));
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void tapOnABackupRestoresItsRowsThroughTheProvider() throws Exception {
        RowsProvider sms = messages();
        AllBackupActivity activity = open(3);
        backUp(activity);
        // The share offer is dismissed so that the tap reaches the list.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Registering "sms" again gives an empty provider, so what the restore inserts can be
        // compared row by row with the original.
        RowsProvider restored = RowsProvider.register("sms");

        tap(activity, 0);

        assertEquals("2 items restored", ShadowToast.getTextOfLatestToast());
        // Only the columns that the backup carries are compared.
        String[] columns = {"address", "date", "type", "read", "status", "seen", "body"};
        assertEquals(sms.rows(Telephony.Sms.CONTENT_URI, columns), restored.rows(Telephony.Sms.CONTENT_URI, columns));
    }

    @Test
    public void whatAndroidRefusesEndsInTheCodesOwnMessage() throws Exception {
        messages();
        AllBackupActivity activity = open(3);
        backUp(activity);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The "sms" authority is now served by RowsProvider.DefaultSmsAppOnly; the restore ends
        // normally and reports 0 items.
        Robolectric.setupContentProvider(RowsProvider.DefaultSmsAppOnly.class, "sms");
        tap(activity, 0);
        assertEquals("0 items restored", ShadowToast.getTextOfLatestToast());

        Robolectric.setupContentProvider(RowsProvider.SystemOnly.class, "settings");
        // The settings file is written directly with one row, so the settings screen lists it
        // without an earlier backup.
        Host.write("com.app.filemanager/SystemBackup/settings_export_1700000000000.xml",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<settings count=\"1\" date=\"1700000000000\">\n"
                        + "<setting name=\"adb_enabled\" value=\"1\"></setting>\n</settings>\n").getBytes());
        AllBackupActivity settings = open(2);
        tap(settings, 0);
        assertEquals("0 items restored", ShadowToast.getTextOfLatestToast());

        AllBackupActivity wifi = open(6);
        // The Wi-Fi backup reports "No data to back up" in a toast and writes no file.
        backUp(wifi);
        assertEquals("No data to back up", ShadowToast.getTextOfLatestToast());
        assertFalse(files().toString(), files().toString().contains("wifi"));
    }
}
