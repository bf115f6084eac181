/*
 * Opens DashboardActivity as the launch chain, a notification link, a plain start or another app's
 * view intent would, and checks where each lands. Also covers the tabs, the options menu, the exit
 * prompt, the phone-state permission steps and the daily reset of the saved-click counter. Started
 * intents are read back through started(), which drains Host's queue of started intents, so each
 * call also clears what earlier steps started. The app-open-ad flag is static and is put back
 * after every test.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;

import com.app.filemanager.Host;
import com.application.filemanager.NavigationFragment;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.custom.appbackup.AppBackupActivity;
import com.application.firebase.LauncherHelperActivity;
import com.application.firebase.SplashActivityV3;
import com.application.whatsCleanner.AppPreference;
import com.engine.TransLaunchFullAdsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.DataHubPreference;

/** The dashboard as the launch chain, a notification or another app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * FetchData.externalStoragePath is a static that the storage listings read, so it is pointed
     * at Host's storage before any activity is built.
     */
    @Before
    public void setUp() {
        Host.grantStorage();
        Host.setUpProviders();
        FetchData.externalStoragePath = Host.storage().getPath();
    }

    /**
     * Only callerIdStepsOnTheFirstThreeStarts sets suppressAppOpenAd, but the field is static, so
     * without this reset its value would carry into later tests.
     */
    @After
    public void tearDown() {
        AppOpenAdsHandler.suppressAppOpenAd = false;
    }

    /**
     * setup() takes the activity through create, start and resume; the one second of Host.run
     * after it lets delayed work posted in those callbacks happen before the test looks.
     */
    private static DashboardActivity open(Intent intent) {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        Host.run(Duration.ofSeconds(1));
        return activity;
    }

    private DashboardActivity open() {
        return open(new Intent(app, DashboardActivity.class));
    }

    /**
     * The same two extras the launch chain passes on, set directly, so a link can be checked
     * without going through splash and the ad screen.
     */
    private DashboardActivity link(String clickValue) {
        return open(new Intent(app, DashboardActivity.class).putExtra("click_type", "notification")
                .putExtra("click_value", clickValue));
    }

    /** The started intent for the given activity class or action, among all started since the last look. */
    private static Intent started(String classOrAction) {
        // The loop keeps going after a match, so the result is the last matching intent and the
        // queue is left empty; started("x") with a discarded result is therefore a way to clear
        // old intents.
        Intent found = null;
        for (Intent next = Host.nextStarted(); next != null; next = Host.nextStarted()) {
            // && binds tighter than ||, so a component is compared only when it is non-null, and
            // an action match needs no component.
            if (classOrAction.equals(next.getAction())
                    || next.getComponent() != null && classOrAction.equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /**
     * Exit and permission prompts may be platform or AndroidX dialogs, and the two AlertDialog
     * classes share no getButton type, hence the cast on instanceof; the short run afterwards lets
     * the click's effects happen.
     */
    private static void click(android.app.Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        Host.run(Duration.ofMillis(100));
    }

    @Test
    public void notificationLinksPickTheirScreenAndTheFourTabsHaveWords() {
        // The tab titles below are compared with fixed words, so the language preference is pinned
        // to index 0 first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PREF_LANGUAGE_POSTION", 0).commit();
        // Through the launch chain: launcher, splash, launch-ad screen, each passing the extras on.
        Intent next = new Intent(app, LauncherHelperActivity.class).putExtra("click_type", "notification")
                .putExtra("click_value", "WhatsCleaner");
        Robolectric.buildActivity(LauncherHelperActivity.class, next).setup();
        // Each screen of the chain is built from the intent the previous one started, so a lost
        // extra would show up as a wrong click_value further on.
        next = started(SplashActivityV3.class.getName());
        Robolectric.buildActivity(SplashActivityV3.class, next).setup();
        // The splash moves on only after time passes; the ad-screen intent is looked for after
        // eleven seconds of Host.run.
        Host.run(Duration.ofSeconds(11));
        next = started(TransLaunchFullAdsActivity.class.getName());
        assertEquals("WhatsCleaner", next.getStringExtra("click_value"));
        Robolectric.buildActivity(TransLaunchFullAdsActivity.class, next).setup();
        DashboardActivity cleaner = open(started(DashboardActivity.class.getName()));
        // A WhatsCleaner link lands on page 1, whose fragment is checked to be the cleaner.
        assertEquals(1, cleaner.viewPager.getCurrentItem());
        assertTrue(cleaner.pagerAdapter.getItem(1) instanceof WhatsAppCleanerFragment);

        // app_storage selects page 3, while app_backup leaves the pager alone and starts
        // AppBackupActivity instead.
        assertEquals(3, link("app_storage").viewPager.getCurrentItem());
        link("app_backup");
        assertNotNull(started(AppBackupActivity.class.getName()));

        DashboardActivity plain = open();
        // Without link extras the dashboard opens on page 2, the Home tab.
        assertEquals(2, plain.viewPager.getCurrentItem());
        assertTrue(plain.pagerAdapter.getItem(0) instanceof NavigationFragment);
        assertTrue(plain.pagerAdapter.getItem(2) instanceof HomeFragment);
        assertTrue(plain.pagerAdapter.getItem(3) instanceof StorageFragment);
        String[] words = {"Tools", "Cleaner", "Home", "Storage"};
        assertEquals(4, plain.tabLayout.getTabCount());
        // Tabs 0 to 3 must each carry the expected text and a non-null icon.
        for (int i = 0; i < 4; i++) {
            assertEquals(words[i], plain.tabLayout.getTabAt(i).getText().toString());
            assertNotNull(plain.tabLayout.getTabAt(i).getIcon());
        }
    }

    @Test
    public void storageTabShowsWhatIsOnStorageWhenSelected() throws Exception {
        DashboardActivity dashboard = open();
        // The file is written after the dashboard is built, so it can appear only if the storage
        // list is read when tab 3 is selected, not at creation.
        Host.write("fresh-note.txt", "new".getBytes());
        dashboard.viewPager.setCurrentItem(3);
        Host.run(Duration.ofMillis(500));
        StorageFragment storage = (StorageFragment) dashboard.pagerAdapter.getItem(3);
        boolean shown = false;
        // Adapter items may be null, so each is checked before its name is compared.
        for (int i = 0; i < storage.adapter.getCount(); i++) {
            File file = storage.adapter.getItem(i);
            shown |= file != null && file.getName().equals("fresh-note.txt");
        }
        assertTrue(shown);
    }

    @Test
    public void optionsMenuIsShownAndEachItemActs() {
        DashboardActivity dashboard = open();
        assertTrue(dashboard.getSupportActionBar() != null && dashboard.getSupportActionBar().isShowing());
        // A bare MenuBuilder lets onCreateOptionsMenu be called directly and its six items counted
        // and selected one by one.
        Menu menu = new MenuBuilder(dashboard);
        assertTrue(dashboard.onCreateOptionsMenu(menu));
        assertEquals(6, menu.size());
        // ids and actions are parallel arrays: entry i is the action expected in the intent the
        // i-th item starts, with share, feedback and contact going through a chooser.
        int[] ids = {R.id.menu_rate_us, R.id.menu_share_app, R.id.menu_more_app, R.id.menu_feedback,
                R.id.menu_contact_us, R.id.menu_privacy};
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER,
                Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
        for (int i = 0; i < ids.length; i++) {
            // Called only to drain older intents, so the assert below sees just what this item
            // started; the item's title is the failure message.
            started(actions[i]);
            dashboard.onOptionsItemSelected(menu.findItem(ids[i]));
            assertNotNull(menu.findItem(ids[i]).getTitle().toString(), started(actions[i]));
        }
    }

    @Test
    public void backLeavesOnlyThroughTheExitPrompt() {
        DashboardActivity dashboard = open();
        // Back never finishes the screen directly; it shows the exit prompt, whose negative button
        // keeps the activity and whose positive button finishes it.
        dashboard.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.engine_exit_prompt_message), shadowOf(prompt).getMessage().toString());
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void openWithAnImageShowsItInTheViewer() throws Exception {
        File image = Host.image("Pictures/shared.jpg");
        Uri uri;
        // Looks up the MediaStore row whose DATA column is the image's path, so the view intent
        // carries a real content URI with that row's id.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{image.getPath()}, null)) {
            assertTrue(cursor.moveToFirst());
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        // Other apps find the dashboard for it.
        assertEquals(DashboardActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);

        open(view.setClass(app, DashboardActivity.class));
        Intent viewer = started(ZoomCollageActivity.class.getName());
        // The viewer starts at index 0, and the path behind the URI is handed through Data's
        // selected list rather than the intent.
        assertEquals(0, viewer.getIntExtra("selectedindex", -1));
        assertEquals(Collections.singletonList(image.getPath()), Data.getInstance().getSelectedList());
        ZoomCollageActivity zoom = Robolectric.buildActivity(ZoomCollageActivity.class, viewer).setup().get();
        assertEquals(1, zoom.imagePaths.size());
    }

    /**
     * Both URIs give no file path, so the viewer still starts but Data's selected list is empty.
     */
    @Test
    public void openWithAUriThatGivesNoPathOpensAnEmptyViewer() throws Exception {
        // a FileProvider URI has no data column; a MediaStore row that is gone has no row
        for (Uri uri : new Uri[]{FileProvider.getUriForFile(app, "com.app.filemanager.provider", Host.image("Pictures/a.jpg")),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)}) {
            open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg").setClass(app, DashboardActivity.class));
            assertNotNull(started(ZoomCollageActivity.class.getName()));
            assertEquals(Collections.emptyList(), Data.getInstance().getSelectedList());
        }
    }

    /**
     * The first start asks for READ_PHONE_STATE with request code 171; by the fourth start nothing
     * is asked and the count kept in DataHubPreference stands at 3.
     */
    @Test
    public void callerIdStepsOnTheFirstThreeStarts() {
        DashboardActivity first = open();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(171, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        open();
        open();
        assertNull(shadowOf(open()).getLastRequestedPermission());
        assertEquals(3, new DataHubPreference(app).getCdoCount());

        // Denied for good: the dialog sends Grant to the app's settings page.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both results are denied, which shows a dialog whose positive button opens this app's
        // details page in Settings.
        first.onRequestPermissionsResult(171, request.requestedPermissions, denied);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        // Granted: the overlay step runs and lets app-open ads show again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Set just before a granted result, so its false value afterwards can only come from the
        // overlay step that runs on grant.
        AppOpenAdsHandler.suppressAppOpenAd = true;
        first.onRequestPermissionsResult(171, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(AppOpenAdsHandler.suppressAppOpenAd);
    }

    /**
     * day is 86,400,000 ms. A last-stored time of day + 60,000 ms ago is past a day, so opening
     * resets both the time and the click count to 0.
     */
    @Test
    public void saveCounterIsResetOnceADayHasPassed() {
        long day = 24L * 60 * 60 * 1000;
        AppPreference preference = new AppPreference(app);
        preference.setLastStoredTime(System.currentTimeMillis() - day - 60_000);
        preference.setWhatsSavedClick(3);
        open();
        assertEquals(0L, (long) preference.getLastStoredTime());
        assertEquals(0, preference.getWhatsSavedClick());

        // Within a day, or already reset: nothing changes.
        long recent = System.currentTimeMillis() - day + 60_000;
        // day − 60,000 ms ago is still within the day, so both values stay as they are.
        preference.setLastStoredTime(recent);
        preference.setWhatsSavedClick(2);
        open();
        assertEquals(recent, (long) preference.getLastStoredTime());
        assertEquals(2, preference.getWhatsSavedClick());
        // A last-stored time of 0 counts as already reset: the count of 2 survives, rather than 0
        // being read as far in the past.
        preference.setLastStoredTime(0L);
        open();
        assertEquals(2, preference.getWhatsSavedClick());
    }
}
