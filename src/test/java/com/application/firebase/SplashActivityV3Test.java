/*
 * Robolectric tests walk SplashActivityV3 through the language picker on the first start, the
 * launcher applying the saved language on the next start, a back press within the delay, and the
 * branches of a splash tap for all-files access and for the older storage permissions. A language
 * position stored in default shared preferences skips the picker, so saveLanguage(0) comes first
 * wherever the picker is not under test. Activity results are delivered by hand with
 * receiveResult, and the latest dialog is read through ShadowDialog. The default locale is reset
 * after each test because the language test changes it.
 */
package com.application.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.app.filemanager.Host;
import com.engine.TransLaunchFullAdsActivity;
import com.galrifen.languages.Activity.LanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Locale;

import engine.app.fcm.GCMPreferences;

/** The splash: the language picker on the first start, and the storage-access branches of a tap. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityV3Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.grantStorage();
        Host.setUpProviders();
        // The storage volume the all-files access check looks at (the host lists none by itself).
        ShadowEnvironment.addExternalDir("emulated");
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * commit writes synchronously, so the splash built right after reads the saved position.
     */
    private void saveLanguage(int position) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PREF_LANGUAGE_POSTION", position).commit();
    }

    private static SplashActivityV3 splash() {
        return Robolectric.buildActivity(SplashActivityV3.class).setup().get();
    }

    /**
     * Returns null both for a missing intent and for one without a component.
     */
    private static String className(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Sets the manage-external-storage app op for this app's uid and package: MODE_ERRORED stands
     * for access not held and MODE_ALLOWED for access held.
     */
    private void allFilesAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog, then advances the clock 100 ms before the caller
     * checks the outcome.
     */
    private static void click(int which) {
        dialog().getButton(which).performClick();
        Host.run(Duration.ofMillis(100));
    }

    private static String message(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstStartAsksLanguageThenGoesOnAndTheLanguageAppliesAtNextStart() {
        SplashActivityV3 splash = splash();
        // With no saved language, the splash opens the picker for a result with request code 1001
        // and a fromSplash extra of true.
        assertEquals(1001, shadowOf(splash).peekNextStartedActivityForResult().requestCode);
        Intent picker = Host.nextStarted();
        assertEquals(LanguageActivity.class.getName(), className(picker));
        assertTrue(picker.getBooleanExtra("fromSplash", false));
        // Even after eleven seconds nothing else is started and the splash keeps running, so it
        // waits for the picker.
        Host.run(Duration.ofSeconds(11));
        assertNull("no launch under the picker", Host.nextStarted());
        assertFalse(splash.isFinishing());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, picker).setup().get();
        // Row 2 is picked and confirmed; that choice shows up as the "fr" locale at the next
        // launch.
        language.listView.getAdapter().getView(2, null, language.listView).performClick();
        language.findViewById(com.galrifen.languages.R.id.b).performClick();
        shadowOf(splash).receiveResult(picker, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        Host.run(Duration.ofSeconds(11));
        assertEquals(TransLaunchFullAdsActivity.class.getName(), className(Host.nextStarted()));
        assertTrue(splash.isFinishing());

        // The next start: the launcher applies the saved language and the splash asks no more.
        Locale.setDefault(Locale.ENGLISH);
        Robolectric.buildActivity(LauncherHelperActivity.class).setup();
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(SplashActivityV3.class.getName(), className(Host.nextStarted()));
        // A second splash starts nothing, since a language is now saved.
        splash();
        assertNull(Host.nextStarted());

        // Back on the picker opened by the splash leaves the app.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class, picker).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backWithinTheDelayOpensNothingLater() {
        // A saved language skips the picker, so the only thing pending is the delayed launch, and
        // back plus destroy must cancel it.
        saveLanguage(0);
        ActivityController<SplashActivityV3> controller = Robolectric.buildActivity(SplashActivityV3.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Host.run(Duration.ofSeconds(11));
        assertNull(Host.nextStarted());
    }

    @Test
    public void tapAsksAllFilesAccessUntilGrantedOrDenied() {
        saveLanguage(0);
        // With access errored and the banner status "true", a tap sends the user to the all-files
        // access settings for this package.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        SplashActivityV3 splash = splash();
        new GCMPreferences(splash).setSplashBannerStatus("true");
        splash.findViewById(com.application.filemanager.R.id.splash_layout).performClick();
        Intent settings = Host.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.app.filemanager", settings.getDataString());

        // Back from the settings without access: Grant opens them again, Deny closes the splash.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(com.application.filemanager.R.string.grant_storage_permission), message(dialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Host.nextStarted().getAction());
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());

        // With access granted in the settings, the app goes on (banner flags cleared).
        SplashActivityV3 second = splash();
        second.onSplashClick(null);
        Intent again = Host.nextStarted();
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(second).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals(TransLaunchFullAdsActivity.class.getName(), className(Host.nextStarted()));
        assertEquals("false", new GCMPreferences(second).getSplashBannerStatus());
        assertTrue(second.areConditionsAccepted());

        // Once access is held, a tap goes straight on.
        SplashActivityV3 third = splash();
        third.onSplashClick(null);
        assertEquals(TransLaunchFullAdsActivity.class.getName(), className(Host.nextStarted()));
    }

    @Test
    public void storagePermissionResultBelowAndroid11() {
        saveLanguage(0);
        // Request code 171 carries the storage permission result, which this branch handles.
        // Without a rationale flag, the permission counts as denied for good, so Grant opens the
        // app details page.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        shadowOf(app).denyPermissions(storage);

        // Denied for good: the dialog sends Grant to the app's settings page.
        SplashActivityV3 splash = splash();
        splash.onRequestPermissionsResult(171, storage, denied);
        assertEquals(app.getString(com.application.filemanager.R.string.grant_storage_permission), message(dialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        Intent details = Host.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.app.filemanager", details.getDataString());

        // Denied once: Grant asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(171, storage, denied);
        assertEquals(app.getString(com.application.filemanager.R.string.grant_storage_permission_tv), message(dialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(171, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Granted: the app goes on.
        splash.onRequestPermissionsResult(171, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(TransLaunchFullAdsActivity.class.getName(), className(Host.nextStarted()));
    }
}
