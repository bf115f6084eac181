/*
 * Tests MainActivity, the legacy home screen, under Robolectric with native graphics and a 360×640
 * dp xhdpi screen, over the files Host.putFiles() writes. The start helper builds the activity
 * from an intent and sets it up, then calls Host.settle(). assertOpens and direct
 * Host.nextStarted() calls check which activity each action launched. The cases cover an
 * ACTION_VIEW image handed to the viewer, the "directory" extra forwarding to FolderActivity, the
 * counts following storage on resume, the storage bars and an SD card reported through onProgress,
 * the drawer, the select-all flag and formatSize. setUp resets selectAllEnabled because it is
 * static and so carries over from one test's activity to the next.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.app.filemanager.Host;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.ZoomCollageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The legacy home, opened by another app: an image to view, a folder to browse, or the home itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        Host.putFiles();
        MainActivity.selectAllEnabled = false;
    }

    /** Draws frames while the looper runs, so the drawer slides as on a screen. */
    private static void frames(Activity activity) {
        // 720×1280 pixels is the 360×640 dp screen at xhdpi's density of 2. Ten 100 ms steps, each
        // followed by a draw, give the drawer about a second of frames to finish sliding.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            Host.run(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static MainActivity home() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the class of the next started intent and its "directory" extra.
     */
    private static void assertOpens(Class<?> screen, String directory) {
        Intent next = Host.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(directory, next.getStringExtra("directory"));
    }

    @Test
    public void viewOfAnImageFromAnotherAppOpensItInTheViewer() throws Exception {
        // The photo's MediaStore row is looked up by its DATA path to build an
        // EXTERNAL_CONTENT_URI/id content URI, the kind of URI another app would send.
        File photo = new File(Host.storage(), "DCIM/Camera/photo1.jpg");
        Uri uri;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{photo.getPath()}, null)) {
            assertTrue(cursor.moveToFirst());
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        // The manifest must route an image/jpeg ACTION_VIEW to MainActivity: the test searches the
        // resolved handlers for its class name.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, 0);
        boolean mainHandles = false;
        for (ResolveInfo handler : handlers) {
            mainHandles |= handler.activityInfo.name.equals(MainActivity.class.getName());
        }
        assertTrue(mainHandles);

        // The intent is then pinned to MainActivity by class name, so the test starts that
        // activity directly.
        start(view.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));

        Intent next = Host.nextStarted();
        // Expected result: the viewer opens at index 0, with the one photo path as Data's selected
        // list, and its pager holds exactly one page.
        assertEquals(ZoomCollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("selectedindex", -1));
        assertEquals(Collections.singletonList(photo.getPath()), Data.getInstance().getSelectedList());
        ZoomCollageActivity viewer = Robolectric.buildActivity(ZoomCollageActivity.class, next).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.zoom_pager))
                .getAdapter().getCount());
    }

    @Test
    public void viewOfAUriThatGivesNoPathOpensAnEmptyViewer() throws Exception {
        // a FileProvider URI has no data column; a MediaStore row that is gone has no row
        for (Uri uri : new Uri[]{FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.app.filemanager.provider", Host.image("Pictures/a.jpg")),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)}) {
            // Other activities may be started before the viewer, so started intents are skipped
            // until ZoomCollageActivity's turns up.
            start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")
                    .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
            Intent next = Host.nextStarted();
            while (next != null && !ZoomCollageActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = Host.nextStarted();
            }
            // A viewer still has to open for each URI, but with nothing selected. The assertion
            // also fails if no viewer intent was started at all.
            assertTrue(next != null && Data.getInstance().getSelectedList().isEmpty());
        }
    }

    @Test
    public void directoryExtraOpensThatFolderAndLeaves() throws Exception {
        // Given a "directory" extra, MainActivity forwards the same path to FolderActivity and
        // finishes.
        String folder = new File(Host.storage(), "Documents").getPath();
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("directory", folder));

        assertOpens(FolderActivity.class, folder);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countsMatchTheFilesOnStorageAndFollowItOnResume() throws Exception {
        // WhatsApp Images holds two images and two folders, and the WhatsApp count below is (2),
        // so the folders are not counted.
        Host.image("WhatsApp/Media/WhatsApp Images/IMG-1.jpg");
        Host.image("WhatsApp/Media/WhatsApp Images/IMG-2.jpg");
        new File(Host.storage(), "WhatsApp/Media/WhatsApp Images/Sent").mkdirs();
        new File(Host.storage(), "WhatsApp/Media/WhatsApp Images/Private").mkdirs();
        // The controller is kept so the same instance can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.settle();

        assertEquals("(4)", text(activity, R.id.images_count_text));
        assertEquals("(1)", text(activity, R.id.videos_count_text));
        assertEquals("(1)", text(activity, R.id.music_count_text));
        assertEquals("(1)", text(activity, R.id.apps_count_text));
        assertEquals("(2)", text(activity, R.id.documents_count_text));
        assertEquals("(1)", text(activity, R.id.pdf_count_text));
        assertEquals("(1)", text(activity, R.id.compressed_count_text));
        assertEquals("(2)", text(activity, R.id.downloads_count_text));
        assertEquals("(2)", text(activity, R.id.whatsapp_count_text));

        // Three changes are made to storage: a second PDF is added, the song is deleted, and one
        // image is added under Android/media/com.whatsapp.
        Host.write("Documents/second.pdf", "%PDF-1.4\n%%EOF\n".getBytes());
        new File(Host.storage(), "Music/song.mp3").delete();
        Host.image("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/IMG-3.jpg");
        controller.pause().resume();
        Host.settle();
        // After pause and resume, pdf shows (2) and music (0). WhatsApp shows (1): once the
        // Android/media folder exists, the count comes from it alone and the two older images are
        // ignored.
        assertEquals("(2)", text(activity, R.id.pdf_count_text));
        assertEquals("(0)", text(activity, R.id.music_count_text));
        assertEquals("(1)", text(activity, R.id.whatsapp_count_text));
    }

    @Test
    public void categoryButtonOpensItsScreenWithItsList() {
        MainActivity activity = home();

        // The PDF button opens DataActivity with page type "PDF" and no "no_data" extra. The
        // screen built from that intent must show text containing "paper".
        activity.findViewById(R.id.pdf_button).performClick();

        Intent next = Host.nextStarted();
        assertEquals(DataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PDF", next.getStringExtra("page_type"));
        assertFalse(next.hasExtra("no_data"));
        DataActivity screen = Robolectric.buildActivity(DataActivity.class, next).setup().get();
        assertTrue(Host.screenText(screen).contains("paper"));
    }

    @Test
    public void storageBarsShowUsageAndAReportedSdCardOpensItsFolder() throws Exception {
        // The stats register 1000 blocks in total with 100 free and 100 available. The expected
        // label is 900 used blocks | 1000 total blocks at 4096 bytes each, the block size
        // ShadowStatFs reports.
        ShadowStatFs.registerStats(Host.storage(), 1000, 100, 100);
        MainActivity activity = home();
        Thread.sleep(2500); // the bar counts up one step per 20 ms on its own thread
        Host.run(Duration.ofMillis(200));
        assertEquals(Formatter.formatFileSize(activity, 900 * 4096L) + " | "
                + Formatter.formatFileSize(activity, 1000 * 4096L), text(activity, R.id.storage_internal_label));
        // 900 of 1000 blocks used gives 90.
        assertEquals(90, activity.internalProgressBar.getProgress());
        assertTrue(activity.internalProgressBar.isSelected() && activity.internalIcon.isSelected());
        // Tapping the internal storage container opens FolderActivity at the storage root. No card
        // has been reported yet, so the SD button stays GONE.
        activity.findViewById(R.id.storage_internal_container).performClick();
        assertOpens(FolderActivity.class, Host.storage().getAbsolutePath());
        View sdButton = activity.findViewById(R.id.storage_sd_button);
        assertEquals(View.GONE, sdButton.getVisibility());

        // FetchData's storage lookup reports a card (this host has no removable volume to find).
        File card = new File(Host.storage().getParentFile(), "sdcard1");
        card.mkdirs();
        // The size for code 13 reads "path@used | total#percent". The part before @ becomes the
        // folder the SD button opens, and the part between @ and # becomes its label.
        activity.onProgress(13, null, card.getPath() + "@1.0 GB | 2.0 GB#50", null);
        assertEquals(View.VISIBLE, sdButton.getVisibility());
        assertEquals("1.0 GB | 2.0 GB", text(activity, R.id.storage_sd_label));
        sdButton.performClick();
        assertOpens(FolderActivity.class, card.getPath());
    }

    @Test
    public void drawerOpensFromTheToolbarClosesOnBackAndItsRowOpensWhatItsHomeButtonOpens() {
        MainActivity activity = home();
        // The drawer fragment's view is a ListView of 10 rows.
        ListView rows = (ListView) activity.mNavigationDrawerFragment.getView();

        assertEquals(10, rows.getCount());
        // The toolbar's navigation button is found among its children as an ImageButton. Clicking
        // it opens the drawer, and frames() lets the drawer slide fully open.
        for (int i = 0; i < activity.mToolbar.getChildCount(); i++) {
            if (activity.mToolbar.getChildAt(i) instanceof ImageButton) {
                activity.mToolbar.getChildAt(i).performClick();
            }
        }
        frames(activity);
        assertTrue(activity.mNavigationDrawerFragment.isDrawerOpen());
        // With the drawer open, back closes it and the activity keeps running.
        activity.onBackPressed();
        frames(activity);
        assertFalse(activity.mNavigationDrawerFragment.isDrawerOpen());
        assertFalse(activity.isFinishing());

        // Row 0 opens FolderActivity at the storage root, as the internal storage container does.
        // Row 2 opens the screen with page type "Videos".
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertOpens(FolderActivity.class, Host.storage().getAbsolutePath());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals("Videos", Host.nextStarted().getStringExtra("page_type"));
        // with the drawer closed, back leaves the screen
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAllMenuItemAndCheckboxSetTheFlagTheMenuShows() {
        MainActivity activity = home();
        Menu menu = activity.mToolbar.getMenu();
        // At first the menu offers Select all and hides Unselect all.
        assertTrue(menu.findItem(R.id.action_select_all).isVisible());
        assertFalse(menu.findItem(R.id.action_unselect_all).isVisible());

        // After Select all is clicked, the static flag is set. With the overflow opened by the
        // menu key, Unselect all shows in place of Select all.
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Host.run(Duration.ofMillis(200));
        assertTrue(activity.mToolbar.isOverflowMenuShowing());
        assertTrue(MainActivity.selectAllEnabled);
        assertFalse(menu.findItem(R.id.action_select_all).isVisible());
        assertTrue(menu.findItem(R.id.action_unselect_all).isVisible());

        // The flag follows the checkbox's state: checking and then unchecking it leaves the flag
        // false.
        activity.findViewById(R.id.select_all_checkbox).performClick();
        activity.findViewById(R.id.select_all_checkbox).performClick();
        assertFalse(MainActivity.selectAllEnabled);

        // More apps starts an ACTION_VIEW intent.
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());
    }

    @Test
    public void noSdCardHidesItsButtonAndAnEmptyApkBatchKeepsTheCount() {
        MainActivity activity = home();
        // A card is reported first, so the null size that follows under code 13 has a shown button
        // to hide.
        activity.onProgress(13, null, "/mnt/card@1.0 GB | 2.0 GB#50", null);

        activity.onProgress(13, null, null, null);
        assertEquals(View.GONE, activity.findViewById(R.id.storage_sd_button).getVisibility());

        // An empty list delivered under code 14 with size "0" leaves the apps count at the (1)
        // from the first load.
        activity.onProgress(14, new ArrayList<>(), "0", null);
        assertEquals("(1)", text(activity, R.id.apps_count_text));
    }

    @Test
    public void formatSizePicksTheLargestUnitTheSizeExceeds() {
        // The activity is built without setup, since formatSize needs no lifecycle. The locale is
        // set to US so the decimal separator is a point.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Locale.setDefault(Locale.US);
        // 1536 bytes is 1.5 × 1024, giving "1.50 Kb". Exactly 1024 does not exceed 1024, so it
        // stays in Bytes as "1024.00 Bytes".
        assertEquals("1.50 Kb", activity.formatSize(1536));
        assertEquals("1024.00 Bytes", activity.formatSize(1024));
        // 5 × 1024² + 1 exceeds a megabyte and rounds to "5.00 Mb". 2 × 1024³ + 1 likewise gives
        // "2.00 Gb".
        assertEquals("5.00 Mb", activity.formatSize(5L * 1024 * 1024 + 1));
        assertEquals("2.00 Gb", activity.formatSize(2L * 1024 * 1024 * 1024 + 1));
        // Sizes of 1 and 0 come back as bare numbers, with no decimals and no unit.
        assertEquals("1", activity.formatSize(1));
        assertEquals("0", activity.formatSize(0));
    }
}
