/*
 * Drives DataActivity the way Home does: a FetchData run builds a category list, the list is put
 * into the Data singleton, and the activity is started with only page_type in its intent. Helpers
 * here, some reused by DocumentsActivityTest, long-press and tap the view shown, run action-mode
 * items and confirm dialogs. They also paste the clipboard in FolderActivity and hand its result
 * back. FileUtils.flipped is a shared static that picks grid or list, so it is set per test and
 * followed by shown().
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.providers.media.MediaProvider;
import com.app.filemanager.Host;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.SearchResultsProvider;
import com.application.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The category screen as Home opens it: Data's list set, then page_type in the intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataActivityTest {

    @Before
    public void setUp() {
        // Storage and providers come first; SearchResultsProvider is registered as well, under its
        // own authority.
        Host.grantStorage();
        Host.setUpProviders();
        Robolectric.setupContentProvider(SearchResultsProvider.class, SearchResultsProvider.AUTHORITY);
        // flipped true means the grid is shown; listGridSwitchKeepsTrackOfTheViewShown changes it,
        // so every test starts from the grid.
        FileUtils.flipped = true;
        FetchData.externalStoragePath = Host.storage().getPath();
        // The clipboard is a singleton, so a copy or cut left by another test would change what
        // pasting does.
        Clipboard.getInstance(null).clear();
    }

    /** The list a FetchData run hands on for this code, as HomeFragment collects it. */
    static List<MediaData> fetch(int code) {
        List<MediaData> got = new ArrayList<>();
        // The callback may be called more than once and sometimes with a null list; each non-null
        // list replaces what was got, so only the last list handed on is returned.
        new FetchData(RuntimeEnvironment.getApplication(), (type, list, size, subList) -> {
            if (list != null) {
                got.clear();
                got.addAll(list);
            }
        }).execute(code);
        Host.settle();
        return got;
    }

    /**
     * DataActivity takes its items from Data, not from the intent, so the list must be set before
     * the activity is built.
     */
    static DataActivity open(String pageType, List<MediaData> list) {
        Data.getInstance().setMediaList(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataActivity.class).putExtra("page_type", pageType);
        DataActivity activity = Robolectric.buildActivity(DataActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Reads the flag at call time, so after a switch it returns whichever of gridView and listView
     * is now shown.
     */
    static AdapterView<?> shown(DataActivity activity) {
        return FileUtils.flipped ? activity.gridView : activity.listView;
    }

    /**
     * Calls the listener directly with a null view and the position as id, so no layout or touch
     * handling is needed.
     */
    static void longPress(AdapterView<?> view, int position) {
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
    }

    static void tap(AdapterView<?> view, int position) {
        view.getOnItemClickListener().onItemClick(view, null, position, position);
    }

    /**
     * Reads activity.actionMode, so it needs a long press to have opened an action mode first;
     * Host.settle lets the item's work finish.
     */
    static void action(AppActionBar activity, int id) {
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(id));
        Host.settle();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, the confirm for delete and
     * rename.
     */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /**
     * Positions come from Data's media list, which the tests take to be in the shown order.
     */
    static int position(String name) {
        List<MediaData> list = Data.getInstance().getMediaList();
        for (int i = 0; i < list.size(); i++) {
            // Matching on "/" + name means "paper.pdf" finds ".../Documents/paper.pdf" but would
            // not match ".../newspaper.pdf".
            if (list.get(i).getPath().endsWith("/" + name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Pastes the clipboard in FolderActivity (started for a result) into target, and hands the result back. */
    static void pasteInto(Activity from, File target) {
        // The screen must have started FolderActivity for a result, at the storage root; the test
        // then opens it on target instead and pastes there.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(FolderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Host.storage().getAbsolutePath(), started.intent.getStringExtra("directory"));
        target.mkdirs();
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class,
                new Intent(started.intent).putExtra("directory", target.getAbsolutePath())).setup().get();
        shadowOf(folder).clickMenuItem(R.id.action_paste);
        Host.settle();
        // The result is handed back to the starting screen by hand; receiving RESULT_OK is what
        // makes it refetch, as the counts after each paste show.
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, null);
        Host.settle();
    }

    /**
     * Opening a music file goes through a view intent with the audio/mpeg type and a FileProvider
     * content URI.
     */
    @Test
    public void musicListFromHomeShowsAndOpensTheTappedFile() throws Exception {
        Host.putFiles();
        DataActivity activity = open("Music", fetch(2));

        assertEquals("Music", activity.getSupportActionBar().getTitle());
        assertTrue(Host.screenText(activity).contains("song"));
        tap(shown(activity), 0);
        Intent viewIntent = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewIntent.getAction());
        assertEquals("audio/mpeg", viewIntent.getType());
        assertTrue(viewIntent.getData().toString().startsWith("content://com.app.filemanager.provider/"));
    }

    /**
     * With flipped true the grid is child 0 and the select button is selected; one click shows the
     * list, clears the flag and unselects it.
     */
    @Test
    public void listGridSwitchKeepsTrackOfTheViewShown() throws Exception {
        Host.putFiles();
        DataActivity activity = open("PDF", fetch(8));
        assertEquals(0, activity.viewSwitcher.getDisplayedChild());
        assertTrue(activity.selectButton.isSelected());

        activity.selectButton.performClick();
        assertEquals(1, activity.viewSwitcher.getDisplayedChild());
        assertFalse(FileUtils.flipped);
        assertFalse(activity.selectButton.isSelected());
        // A long press now selects through the list adapter, since the list is the view shown.
        longPress(shown(activity), 0);
        assertTrue(activity.listAdapter.selectionMode);
        assertEquals(1, activity.selectedFiles.size());
        activity.finishActionMode(false);
        assertFalse(activity.listAdapter.selectionMode);

        // a screen opened later starts on the view last shown
        DataActivity again = open("PDF", fetch(8));
        assertEquals(1, again.viewSwitcher.getDisplayedChild());
        // menu_view switches back to the grid, and selection then goes through the grid adapter.
        shadowOf(again).clickMenuItem(R.id.menu_view);
        assertEquals(0, again.viewSwitcher.getDisplayedChild());
        assertTrue(FileUtils.flipped);
        longPress(shown(again), 0);
        assertTrue(again.gridAdapter.selectionMode);
    }

    /**
     * Two PDFs are listed, so deleting one must leave exactly one in both the adapter and
     * allFiles.
     */
    @Test
    public void selectDeleteAndRenameActOnTheShownItemsAndUpdateTheList() throws Exception {
        Host.putFiles();
        Host.write("Documents/second.pdf", "%PDF-1.4\n%%EOF\n".getBytes());
        DataActivity activity = open("PDF", fetch(8));
        assertEquals(2, activity.gridAdapter.getCount());

        longPress(shown(activity), position("paper.pdf"));
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        action(activity, R.id.action_delete);
        confirm();
        assertFalse(new File(Host.storage(), "Documents/paper.pdf").exists());
        assertEquals(1, activity.gridAdapter.getCount());
        assertEquals(1, activity.allFiles.size());
        assertFalse(activity.gridAdapter.selectionMode);

        longPress(shown(activity), position("second.pdf"));
        action(activity, R.id.action_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("renamed.pdf");
        confirm();
        assertTrue(new File(Host.storage(), "Documents/renamed.pdf").exists());
        // After the rename the list item carries the new path and name, and a tap opens the
        // renamed file, not the old path.
        assertEquals(new File(Host.storage(), "Documents/renamed.pdf").getPath(), activity.gridAdapter.getItem(0).getPath());
        assertEquals("renamed.pdf", activity.gridAdapter.getItem(0).getName());
        tap(shown(activity), 0);
        assertTrue(Host.nextStarted().getData().getPath().endsWith("/Documents/renamed.pdf"));
    }

    /**
     * Copying ends the action mode at once; pasting into Music/Copies keeps the source and adds a
     * copy, so both views list 2 after the refetch.
     */
    @Test
    public void copyThenPasteInFolderActivityRefetchesBothViews() throws Exception {
        Host.putFiles();
        DataActivity activity = open("Music", fetch(2));

        longPress(shown(activity), 0);
        action(activity, R.id.action_copy);
        assertEquals(null, activity.actionMode);
        pasteInto(activity, new File(Host.storage(), "Music/Copies"));

        assertTrue(new File(Host.storage(), "Music/song.mp3").exists());
        assertTrue(new File(Host.storage(), "Music/Copies/song.mp3").exists());
        assertEquals(2, activity.gridAdapter.getCount());
        assertEquals(2, activity.listAdapter.getCount());
        assertEquals(2, activity.allFiles.size());
    }

    /** The media index, held before the album of the 51st track, when the first page of 50 is handed on. */
    public static class HeldMedia extends MediaProvider {
        int albumQueries;
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI) && ++albumQueries == 51) {
                held.countDown();
                try {
                    go.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void musicRefetchShowsEachPageAsHandedOnWhileTheRestIsRead() throws Exception {
        // Fifty-one short MP3 files put one track past a first page of 50.
        for (int i = 0; i < 51; i++) {
            Host.write("Music/track" + i + ".mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        HeldMedia media = Robolectric.setupContentProvider(HeldMedia.class, MediaStore.AUTHORITY);
        // Opens with an empty list; onFilesPasted with an empty set starts the refetch whose pages
        // are watched.
        DataActivity activity = open("Music", new ArrayList<>());
        activity.onFilesPasted(new java.util.HashSet<>());
        // Once held opens, the reader is stopped on track 51, and idling the main looper shows
        // only the first page of 50.
        assertTrue(media.held.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, activity.gridAdapter.getCount());

        media.go.countDown();
        // After go is released, the AsyncTask pool is polled every 10 ms, for up to ten seconds,
        // until no task is active.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 10000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The 51st track is read, but the screen has not been handed it yet.
        assertEquals(50, activity.gridAdapter.getCount());
        // Both adapters still hold 50: the last track has been read but not yet handed to the
        // screen, which happens only after Host.settle.
        assertEquals(50, activity.listAdapter.getCount());
        Host.settle();
        assertEquals(51, activity.gridAdapter.getCount());
    }

    /**
     * The Downloads list counts the Old folder as one of its 3 entries, and tapping it opens
     * FolderActivity on that folder.
     */
    @Test
    public void downloadsOpensAFolderAndCutDropsTheMovedFile() throws Exception {
        Host.putFiles();
        new File(Host.storage(), "Download/Old").mkdirs();
        DataActivity activity = open("Downloads", fetch(11));
        assertEquals(3, activity.gridAdapter.getCount());

        tap(shown(activity), position("Old"));
        Intent folder = Host.nextStarted();
        assertEquals(FolderActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(new File(Host.storage(), "Download/Old").getAbsolutePath(), folder.getStringExtra("directory"));

        longPress(shown(activity), position("app.apk"));
        // A cut pasted into Old moves app.apk out of Download, drops it from the list (3 to 2) and
        // empties the clipboard.
        action(activity, R.id.action_cut);
        pasteInto(activity, new File(Host.storage(), "Download/Old"));
        assertTrue(new File(Host.storage(), "Download/Old/app.apk").exists());
        assertFalse(new File(Host.storage(), "Download/app.apk").exists());
        assertEquals(2, activity.gridAdapter.getCount());
        assertTrue(Clipboard.getInstance(activity).isEmpty());
    }

    /**
     * The extract item is visible for a zip and unpacks next to it, into Download/archive.
     */
    @Test
    public void extractZipShowsTheFolderAndOpensIt() throws Exception {
        Host.putFiles();
        DataActivity activity = open("Compressed", fetch(10));

        longPress(shown(activity), position("archive.zip"));
        assertTrue(activity.actionMode.getMenu().findItem(R.id.action_extract).isVisible());
        action(activity, R.id.action_extract);
        File folder = new File(Host.storage(), "Download/archive");
        assertEquals("inside", new String(java.nio.file.Files.readAllBytes(new File(folder, "readme.txt").toPath())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File extracted to " + folder.getAbsolutePath(), shadowOf(dialog).getMessage().toString());
        // The positive button of the "File extracted to" dialog opens that folder in
        // FolderActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent open = Host.nextStarted();
        assertEquals(FolderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), open.getStringExtra("directory"));
    }

    /**
     * With no_data each of the three screens shows its empty state instead of a list; back on the
     * media screen finishes it.
     */
    @Test
    public void emptyCategoriesFromHomeShowTheirEmptyState() {
        Intent music = new Intent(RuntimeEnvironment.getApplication(), DataActivity.class)
                .putExtra("page_type", "Music").putExtra("no_data", true);
        DataActivity data = Robolectric.buildActivity(DataActivity.class, music).setup().get();
        assertEquals(android.view.View.VISIBLE, data.titleView.getVisibility());
        assertEquals(android.view.View.GONE, data.viewSwitcher.getVisibility());

        Intent documents = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class)
                .putExtra("page_type", "Documents").putExtra("no_data", true);
        DocumentsActivity docs = Robolectric.buildActivity(DocumentsActivity.class, documents).setup().get();
        Host.settle();
        assertTrue(docs.fragments.get(0) instanceof NoDataFragment && docs.fragments.get(1) instanceof NoDataFragment);

        Intent images = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra("type", "image").putExtra("page_type", "Images").putExtra("no_data", true);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, images).setup().get();
        assertEquals(android.view.View.VISIBLE, media.emptyText.getVisibility());
        assertEquals(android.view.View.GONE, media.contentLayout.getVisibility());
        media.onBackPressed();
        assertTrue(media.isFinishing());
    }
}
