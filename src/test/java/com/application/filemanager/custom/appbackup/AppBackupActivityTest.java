/*
 * Robolectric tests of the apps backup screen, with three packages registered in setUp: two user
 * apps and one flagged as a system app. Their APKs are zip files under storage, and a copy in the
 * backup folder reads as the same package through setPackageArchiveInfo. Each test reaches
 * AppBackupActivity through the dashboard row or the launcher deep link. It works its two tabs
 * through fragments 0 (installed) and 1 (archived), the options menu and row taps, then checks
 * adapters, tab labels, files in the backup folder, toasts and started intents. Background work is
 * awaited with Host.run and Host.settle and, in menu, with short real sleeps.
 */
package com.application.filemanager.custom.appbackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.app.filemanager.Host;
import com.application.filemanager.R;
import com.application.filemanager.custom.systembackup.AllBackupActivityTest;
import com.application.firebase.LauncherHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Apps backup, opened from its dashboard row or its deep link, with apps installed in the run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppBackupActivityTest {

    /**
     * The backup folder, com.app.filemanager under storage; the activity's static backupPath is
     * pointed at it.
     */
    private File backups;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Fields computed once per class load: the storage and the app's database of this run.
        backups = new File(Host.storage(), "com.app.filemanager");
        AppBackupActivity.backupPath = backups.getPath();
        // Clears the helper's private static instance so it is built again against this test's
        // application, not a database left from an earlier test.
        Field cache = AppCacheDBHelper.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // The installed tab should show the two user apps but not the system-flagged package.
        install("com.example.notes", "Notes", 0);
        install("com.example.maps", "Maps", 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
    }

    /** Installs a package with its APK file; a copy of the APK in the backup folder reads as it too. */
    private void install(String name, String label, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The APK is a zip holding one AndroidManifest.xml entry, so backups copy a real file
        // whose bytes can be compared.
        info.applicationInfo.sourceDir = Host.zip("apps/" + name + ".apk", "AndroidManifest.xml", name).getPath();
        shadowOf(pm()).installPackage(info);
        // Only this exact path under backups reads as the package, so any other file name or
        // folder there reads as nothing.
        shadowOf(pm()).setPackageArchiveInfo(new File(backups, name + ".apk").getPath(), info);
    }

    private static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    private static AppBackupActivity open() {
        // Uses the first intent that tapping the dashboard's "Apps backup" row starts.
        Intent intent = AllBackupActivityTest.tapRows("Apps backup").get(0);
        assertEquals(AppBackupActivity.class.getName(), intent.getComponent().getClassName());
        AppBackupActivity activity = Robolectric.buildActivity(AppBackupActivity.class, intent).setup().get();
        // One second for the lists to start loading, then settle for them to finish.
        Host.run(Duration.ofSeconds(1));
        Host.settle();
        // Drains everything started meanwhile, so later nextStarted calls see only what the test
        // causes.
        while (Host.nextStarted() != null) {
            // what the dashboard started meanwhile (its permission request)
        }
        return activity;
    }

    private static List<String> names(InstalledAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getAppName());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tab 0 is the installed page and tab 1 the archived page, each with its own app_list.
     */
    private static ListView list(AppBackupActivity activity, int tab) {
        return activity.fragments.get(tab).getView().findViewById(R.id.app_list);
    }

    private static void tapRows(AppBackupActivity activity, int tab, int... positions) {
        ListView list = list(activity, tab);
        for (int position : positions) {
            // getChildAt(position) is the row's view only while the list shows from its top, which
            // holds for these short lists.
            list.performItemClick(list.getChildAt(position), position, position);
        }
    }

    /** Picks the menu item, then waits while the screen shows it is loading. */
    private static void menu(AppBackupActivity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        Host.run(Duration.ofSeconds(1));
        // At most 300 rounds of 100 ms simulated plus 100 ms real time, about 30 s of sleeping, so
        // background threads get wall time to finish.
        for (int i = 0; i < 300 && activity.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE; i++) {
            Host.run(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the tab's header, then lets the screen draw the frames of the page's slide. */
    private static void showTab(AppBackupActivity activity, int tab) {
        // The tab headers are installedTab and archivedTab; any tab other than 0 picks the
        // archived one.
        activity.findViewById(tab == 0 ? R.id.installedTab : R.id.archivedTab).performClick();
        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap ten times, 100 ms apart, lets the slide
        // animation run its frames.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            Host.run(Duration.ofMillis(100));
            screen.draw(new Canvas(frame));
        }
        Host.run(Duration.ofSeconds(1));
    }

    /** A finger drawn from the right edge leftwards, a page and a half: the pager follows it to the archived page. */
    private static void swipeToArchived(AppBackupActivity activity) {
        View pager = activity.findViewById(R.id.postPager);
        // At w360dp and xhdpi the pager is 720 px wide: the finger goes down at x 719.
        int width = pager.getWidth();
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width - 1, 100, 0));
        // Steps of 720 / 10 = 72 px, each 16 ms later, while x stays above -360.
        for (int x = width - 1; x > -width / 2; x -= width / 10) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time += 16, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        // Lifting at -360, half a page past the left edge, is far enough for the pager to settle
        // on page 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, -width / 2, 100, 0));
        Host.settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    /** Backs up the apps at these rows of the installed tab with its backup button. */
    private static void backUp(AppBackupActivity activity, int... positions) {
        tapRows(activity, 0, positions);
        // The backup button sits in the installed page's own layout.
        activity.fragments.get(0).getView().findViewById(R.id.btn_backup).performClick();
        Host.run(Duration.ofSeconds(2));
    }

    @Test
    public void rowOpensTheInstalledUserAppsByName() throws Exception {
        // A backup of Maps already sits in the folder, so Maps reads as backed up and the archived
        // tab counts 1.
        Host.zip("com.app.filemanager/com.example.maps.apk", "AndroidManifest.xml", "a backup from before");

        AppBackupActivity activity = open();

        assertEquals("Apps backup", activity.getTitle().toString());
        // the user apps, this one too; not the system's
        assertEquals(Arrays.asList("File Manager", "Maps", "Notes"), names(((InstalledFrag) activity.fragments.get(0)).adapter));
        // The counts in the labels are selected over listed: nothing selected of 3 user apps.
        assertEquals("Installed(0/3)", text(activity, R.id.txtInstalledtab));
        assertEquals("Archived(0/1)", text(activity, R.id.txtArchivedtab));
        View maps = list(activity, 0).getChildAt(1);
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.app_name)).getText().toString());
        // Rows show the version name, with "(backed up)" added when a copy is archived.
        assertEquals("1.0  (backed up)", ((TextView) maps.findViewById(R.id.app_detail)).getText().toString());
        assertFalse(((CheckBox) maps.findViewById(R.id.app_check)).isChecked());
        // Notes, with no backup, shows only its version.
        assertEquals("1.0", ((TextView) list(activity, 0).getChildAt(2).findViewById(R.id.app_detail)).getText().toString());
    }

    @Test
    public void deepLinkFromTheLauncherOpensAppsBackup() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.app.filemanager", LauncherHelperActivity.class.getName())
                .putExtra("click_type", "deeplink").putExtra("click_value", "app_backup");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREF_LANGUAGE_POSTION", 0).commit();
        List<String> screens = new ArrayList<>();
        // At most 6 hops: each launches the current screen, waits 11 s of simulated time and
        // follows the next started intent that names a component.
        for (int hop = 0; next != null && next.getComponent() != null && hop < 6; hop++) {
            screens.add(next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(AppBackupActivity.class.getName())) {
                break;
            }
            Host.launch(next);
            Host.run(Duration.ofSeconds(11));
            do {
                next = Host.nextStarted();
            } while (next != null && next.getComponent() == null);
        }
        // The chain is given as the message, so a failure shows which screens were passed.
        assertEquals(screens.toString(), AppBackupActivity.class.getName(), screens.get(screens.size() - 1));
    }

    @Test
    public void backupCopiesTheApksAndTheArchivedTabListsEachOnce() throws Exception {
        AppBackupActivity activity = open();

        // Rows 1 and 2 are Maps and Notes, after File Manager at row 0.
        backUp(activity, 1, 2);

        for (String name : new String[]{"com.example.maps", "com.example.notes"}) {
            // Each backup must match the installed APK's bytes exactly.
            assertArrayEquals(Files.readAllBytes(new File(pm().getPackageInfo(name, 0).applicationInfo.sourceDir).toPath()),
                    Files.readAllBytes(new File(backups, name + ".apk").toPath()));
        }
        assertEquals("2 apps backed up to " + backups.getPath(), ShadowToast.getTextOfLatestToast());
        // broken.apk has no archive info registered, so the scan cannot read it as an APK.
        Host.write("com.app.filemanager/broken.apk", "not an apk".getBytes());
        int toasts = ShadowToast.shownToastCount();
        swipeToArchived(activity);
        // one rescan for the backup made: one toast for the unreadable file
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        showTab(activity, 0);
        showTab(activity, 1);
        // Showing each tab again must not add a second entry per backup: Maps and Notes once each,
        // broken.apk left out.
        assertEquals(Arrays.asList("Maps", "Notes"), names(((ArchivedFrag) activity.fragments.get(1)).adapter));
        assertEquals("Archived(0/2)", text(activity, R.id.txtArchivedtab));
    }

    @Test
    public void selectAllTogglesBothWaysOnEachTab() {
        AppBackupActivity activity = open();
        InstalledFrag installed = (InstalledFrag) activity.fragments.get(0);

        // pickall selects all 3 when none are selected and clears them when all are.
        menu(activity, R.id.pickall);
        assertEquals(3, installed.getSelectedApps().size());
        assertEquals("Installed selected(3/3)", text(activity, R.id.txtInstalledtab));
        menu(activity, R.id.pickall);
        assertEquals(0, installed.getSelectedApps().size());
        tapRows(activity, 0, 1);
        assertEquals("Installed selected(1/3)", text(activity, R.id.txtInstalledtab));
        // The page's select-all button toggles the same way and shows its state as selected.
        installed.selectAllButton.performClick();
        assertEquals(3, installed.getSelectedApps().size());
        assertTrue(installed.selectAllButton.isSelected());
        installed.selectAllButton.performClick();
        assertEquals(0, installed.getSelectedApps().size());

        // One backup gives the archived tab a single entry for pickall to toggle.
        backUp(activity, 1);
        showTab(activity, 1);
        ArchivedFrag archived = (ArchivedFrag) activity.fragments.get(1);
        menu(activity, R.id.pickall);
        assertEquals(1, archived.getSelectedApps().size());
        assertEquals("Archived selected(1/1)", text(activity, R.id.txtArchivedtab));
        menu(activity, R.id.pickall);
        assertEquals(0, archived.getSelectedApps().size());
    }

    @Test
    public void shareSendsTheSelectedBackupsThroughTheFileProvider() throws Exception {
        AppBackupActivity activity = open();
        backUp(activity, 1, 2);
        showTab(activity, 1);

        menu(activity, R.id.share);
        // Share with nothing selected only shows this toast and starts nothing.
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        // Row 1 of the archived tab is Notes, after Maps.
        tapRows(activity, 1, 1);
        menu(activity, R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("application/vnd.android.package-archive", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("com.app.filemanager.provider", uris.get(0).getAuthority());
        // Querying the shared URI through the provider must give the backup file's name and its
        // size in bytes.
        try (Cursor shared = activity.getContentResolver().query(uris.get(0), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("com.example.notes.apk", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(backups, "com.example.notes.apk").length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void uninstallAsksTheSystemForEachSelectedAppThenReloads() {
        AppBackupActivity activity = open();
        tapRows(activity, 0, 1, 2);

        menu(activity, R.id.delete);
        List<String> asked = new ArrayList<>();
        // The uninstall requests come one after another: each is answered by removing the package
        // and returning RESULT_OK, which leads to the next.
        for (Intent ask; (ask = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, ask.getAction());
            asked.add(ask.getData().toString());
            shadowOf(pm()).removePackage(ask.getData().getSchemeSpecificPart());
            shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
            Host.run(Duration.ofSeconds(1));
        }

        // Maps and Notes were selected, in list order.
        assertEquals(Arrays.asList("package:com.example.maps", "package:com.example.notes"), asked);
        // After the reload only File Manager is left, and the label counts 1.
        assertEquals(Arrays.asList("File Manager"), names(((InstalledFrag) activity.fragments.get(0)).adapter));
        assertEquals("Installed(0/1)", text(activity, R.id.txtInstalledtab));
    }

    @Test
    public void deleteRemovesTheSelectedBackups() {
        AppBackupActivity activity = open();
        backUp(activity, 1, 2);
        showTab(activity, 1);

        // Row 0 of the archived tab is Maps.
        tapRows(activity, 1, 0);
        menu(activity, R.id.delete);

        assertFalse(new File(backups, "com.example.maps.apk").exists());
        assertTrue(new File(backups, "com.example.notes.apk").exists());
        assertEquals(Arrays.asList("Notes"), names(((ArchivedFrag) activity.fragments.get(1)).adapter));
        assertEquals("Archived(0/1)", text(activity, R.id.txtArchivedtab));
    }

    @Test
    public void reloadAndPackageChangesRefreshTheLists() throws Exception {
        AppBackupActivity activity = open();

        install("com.example.camera", "Camera", 0);
        // Android hands a receiver the activity that registered it (Robolectric its base context).
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.camera"));
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // match returns a positive value when the action and the package scheme fit the
            // filter.
            if (receiver.getIntentFilter().match(activity.getContentResolver(), added, false, "") > 0) {
                receiver.getBroadcastReceiver().onReceive(activity, added);
            }
        }
        Host.run(Duration.ofSeconds(1));
        // The added package shows up after the list reloads, sorted first.
        assertEquals(Arrays.asList("Camera", "File Manager", "Maps", "Notes"), names(((InstalledFrag) activity.fragments.get(0)).adapter));

        showTab(activity, 1);
        Host.zip("com.app.filemanager/com.example.maps.apk", "AndroidManifest.xml", "maps");
        // Reload rescans the folder, which now holds only the Maps backup.
        menu(activity, R.id.reload);
        assertEquals(Arrays.asList("Maps"), names(((ArchivedFrag) activity.fragments.get(1)).adapter));
    }

    @Test
    public void archivedScanTakesTopLevelApksOfKnownAppsAndToastsEachUnreadableOne() throws Exception {
        AppBackupActivity activity = open();
        Host.zip("com.app.filemanager/com.example.maps.apk", "AndroidManifest.xml", "maps");
        // A valid backup inside a subfolder, which the scan must leave out.
        Host.zip("com.app.filemanager/old/com.example.notes.apk", "AndroidManifest.xml", "notes");
        shadowOf(pm()).setPackageArchiveInfo(new File(backups, "old/com.example.notes.apk").getPath(),
                pm().getPackageInfo("com.example.notes", 0));
        // Reads as Notes, but the upper-case name and extension keep it out of the list.
        Host.zip("com.app.filemanager/NOTES.APK", "AndroidManifest.xml", "notes");
        shadowOf(pm()).setPackageArchiveInfo(new File(backups, "NOTES.APK").getPath(), pm().getPackageInfo("com.example.notes", 0));
        // Reads as a package that is not installed, so it is not listed.
        PackageInfo stranger = new PackageInfo();
        stranger.packageName = "com.example.stranger";
        Host.zip("com.app.filemanager/stranger.apk", "AndroidManifest.xml", "stranger");
        shadowOf(pm()).setPackageArchiveInfo(new File(backups, "stranger.apk").getPath(), stranger);
        Host.write("com.app.filemanager/broken.apk", "not an apk".getBytes());
        // A two-byte file that, like broken.apk, has no archive info.
        Host.write("com.app.filemanager/cut.apk", new byte[]{'P', 'K'});
        int toasts = ShadowToast.shownToastCount();

        showTab(activity, 1);
        menu(activity, R.id.reload);

        assertEquals(Arrays.asList("Maps"), names(((ArchivedFrag) activity.fragments.get(1)).adapter));
        assertEquals(new File(backups, "com.example.maps.apk").getPath(),
                ((ArchivedFrag) activity.fragments.get(1)).adapter.getItem(0).getApkPath());
        // Two toasts, one for broken.apk and one for cut.apk; the others are skipped without one.
        assertEquals(2, ShadowToast.shownToastCount() - toasts);
        assertEquals("A backup file could not be read as an APK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void underlineFollowsTheTabShownAndTintsAreColours() {
        AppBackupActivity activity = open();
        // Child 1 of each tab header is its underline.
        View installedLine = ((android.view.ViewGroup) activity.findViewById(R.id.installedTab)).getChildAt(1);
        View archivedLine = ((android.view.ViewGroup) activity.findViewById(R.id.archivedTab)).getChildAt(1);

        assertEquals(View.VISIBLE, installedLine.getVisibility());
        assertEquals(View.GONE, archivedLine.getVisibility());
        showTab(activity, 1);
        assertEquals(View.GONE, installedLine.getVisibility());
        assertEquals(View.VISIBLE, archivedLine.getVisibility());

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The pickall icon tint must be this colour as its default state.
        assertEquals(Color.parseColor("#FF6F00"), menu.findItem(R.id.pickall).getIconTintList().getDefaultColor());
    }
}
