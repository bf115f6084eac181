/*
 * Robolectric tests that drive FolderDetailsActivity on a Download folder seeded in setUp with
 * files at fixed offsets from one timestamp, then check what the user sees and what the actions
 * do. Each test starts the activity through open and finds FolderFilesFragmentN in its container.
 * It reads the adapter's items by name through rows, selects through select and uses the
 * contextual bar through action. Results are read from the intents Host records as started, from
 * dialogs and toasts, and from the files left on disk. The copy and cut test also passes through
 * FolderActivity via paste and hands its result back to the first activity.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.app.filemanager.Host;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.folders.AppActionBarTest;
import com.application.filemanager.folders.FolderActivity;
import com.application.filemanager.folders.FolderFilesFragmentN;
import com.application.filemanager.folders.R;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FolderDetailsActivity as Home's Downloads button opens it: the folder's files by date, and what the user does with them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderDetailsActivityTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; the long literal keeps
     * expressions such as now - 3 * DAY in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * JUnit builds a new instance for each test, so each test has its own now, and every seeded
     * timestamp and oldDay derive from that one value.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Header text expected above the files dated three days back, in the same dd/MM/yy form.
     */
    private String oldDay;

    @Before
    public void setUp() throws Exception {
        // Storage access and providers are set up before any file is written, so the writes below
        // land in the storage the activity reads.
        Host.grantStorage();
        Host.setUpProviders();
        // The four files of today are 1 s apart, newest first: photo, clip, report, archive. The
        // expected rows keep that order within each of the day's two groups.
        Host.image("Download/photo.jpg").setLastModified(now - 1000);
        Host.write("Download/clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).setLastModified(now - 2000);
        Host.write("Download/report.docx", "report".getBytes()).setLastModified(now - 3000);
        Host.zip("Download/archive.zip", "readme.txt", "inside").setLastModified(now - 4000);
        // 15 bytes long ("%PDF-1.4", newline, "%%EOF", newline), which the details test adds to
        // report's 6 bytes.
        Host.write("Download/old.pdf", "%PDF-1.4\n%%EOF\n".getBytes()).setLastModified(now - 3 * DAY);
        Host.image("Download/old.png").setLastModified(now - 3 * DAY - 1000);
        // Lies in a subfolder, yet the expected rows list it under oldDay, so the listing has to
        // include files below the folder itself.
        Host.write("Download/sub/deep.txt", "deep".getBytes()).setLastModified(now - 3 * DAY - 2000);
        // Has no timestamp set and is absent from every expected list, so the rows must leave this
        // .bin file out.
        Host.write("Download/notes.bin", "not listed".getBytes());
        // Formatted with the default time zone from the same three-days-back instant as old.pdf.
        oldDay = new SimpleDateFormat("dd/MM/yy").format(now - 3 * DAY);
    }

    /**
     * Starts the activity on an absolute folder path and waits for the list to load before
     * returning.
     */
    private static FolderDetailsActivity open(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderDetailsActivity.class)
                .putExtra("folder_path", new File(Host.storage(), folder).getAbsolutePath());
        // setup() runs create, start and resume; Host.settle then lets the background load finish
        // so rows sees the full list.
        FolderDetailsActivity activity = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * The list lives in the fragment inside folder_details_container; tests read its adapter,
     * recycler view and action mode directly.
     */
    private static FolderFilesFragmentN fragment(Activity activity) {
        return (FolderFilesFragmentN) ((FolderDetailsActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.folder_details_container);
    }

    /** The rows shown, headers included, by their text. */
    private static List<String> rows(FolderFilesFragmentN fragment) {
        // Date headers appear here as items whose name is their date text, so a header counts as
        // one row.
        List<String> names = new ArrayList<>();
        for (MediaData item : fragment.adapter.items) {
            names.add(item.getName());
        }
        return names;
    }

    /** The row of the named file, scrolled into view. */
    private static View row(FolderFilesFragmentN fragment, String name) {
        // lastIndexOf, since header texts such as "Today" repeat; file names are unique, so for
        // them it is just their position.
        int position = rows(fragment).lastIndexOf(name);
        fragment.recyclerView.scrollToPosition(position);
        // A RecyclerView binds only rows in view, so findViewHolderForAdapterPosition stays null
        // until the scroll has been laid out; this waits for that.
        Host.until(() -> fragment.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the first file and taps the others, as a user selects them. */
    private static void select(FolderFilesFragmentN fragment, String... names) {
        // The long-press starts selection mode with the first file; after that a plain tap toggles
        // a file in or out instead of opening it.
        row(fragment, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) {
            row(fragment, names[i]).performClick();
        }
        // Lets the action mode's title and menu catch up with the new selection.
        Host.run(Duration.ofMillis(300));
    }

    /** Taps an item of the contextual bar. */
    private static void action(FolderFilesFragmentN fragment, int id) {
        // Checks visibility first, so an action hidden for the current selection fails here
        // instead of running anyway.
        assertTrue(fragment.actionMode.getMenu().findItem(id).isVisible());
        fragment.actionMode.getMenu().performIdentifierAction(id, 0);
        Host.run(Duration.ofMillis(500));
    }

    /**
     * Resolves a path against the storage root, as the activity sees it.
     */
    private static File file(String path) {
        return new File(Host.storage(), path);
    }

    @Test
    public void downloadsShowsFilesGroupedByDate() {
        FolderDetailsActivity activity = open("Download");
        // 11 rows: each day has two headers, media files under the first and other files under the
        // second, so 4 headers plus 7 files.
        assertEquals(Arrays.asList("Today", "photo.jpg", "clip.mp4", "Today", "report.docx", "archive.zip",
                oldDay, "old.png", oldDay, "old.pdf", "deep.txt"), rows(fragment(activity)));
        // deep.txt is the last row; scrolling to it puts it on screen for the text check below.
        row(fragment(activity), "deep.txt");
        assertTrue(Host.screenText(activity).contains("deep.txt"));
        assertEquals("Download", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void filterShowsOneTypeAndAllShowsEverything() {
        FolderDetailsActivity activity = open("Download");
        // Each filter reloads the list with only its type: PDF leaves the old day's header and
        // old.pdf, Word leaves today's header and report.docx.
        shadowOf(activity).clickMenuItem(R.id.a_menu_pdf);
        assertEquals(Arrays.asList(oldDay, "old.pdf"), rows(fragment(activity)));
        shadowOf(activity).clickMenuItem(R.id.a_menu_word);
        assertEquals(Arrays.asList("Today", "report.docx"), rows(fragment(activity)));
        shadowOf(activity).clickMenuItem(R.id.a_menu_all);
        assertEquals(11, rows(fragment(activity)).size());
    }

    @Test
    public void tapOpensImageViewerVideoPlayerOrAnotherApp() {
        FolderDetailsActivity activity = open("Download");
        // Drains the last started intent so each nextStarted below returns the one the tap caused.
        Host.nextStarted();
        row(fragment(activity), "photo.jpg").performClick();
        Intent image = Host.nextStarted();
        assertEquals(ImagePriview.class.getName(), image.getComponent().getClassName());
        assertEquals(file("Download/photo.jpg").getAbsolutePath(), image.getStringExtra("fileuri"));

        row(fragment(activity), "clip.mp4").performClick();
        Intent video = Host.nextStarted();
        assertEquals(VideoActivityWhats.class.getName(), video.getComponent().getClassName());
        assertEquals(file("Download/clip.mp4").getAbsolutePath(), video.getStringExtra("video"));
        // The video player gets the path, this flag and the file's lastModified as a string.
        assertTrue(video.getBooleanExtra("boolean_videogallery", false));
        assertEquals(String.valueOf(file("Download/clip.mp4").lastModified()), video.getStringExtra("timedate"));

        // A type with no viewer of its own goes out as ACTION_VIEW with its MIME type, for another
        // app to handle.
        row(fragment(activity), "old.pdf").performClick();
        Intent other = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/pdf", other.getType());
    }

    @Test
    public void longPressSelectsAndTapsAddToTheSelection() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "photo.jpg", "old.pdf");
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        assertEquals(View.VISIBLE, row(fragment, "old.pdf").findViewById(R.id.item_check).getVisibility());
        // Rename is offered only for one file, so with two selected it must be hidden.
        assertFalse(fragment.actionMode.getMenu().findItem(R.id.action_rename).isVisible());
        action(fragment, R.id.action_select_all);
        // Select all counts the 7 files and none of the 4 headers.
        assertEquals("7 selected", fragment.actionMode.getTitle().toString());
        // Select all with everything already selected clears the selection, which ends the action
        // mode and hides the check marks.
        action(fragment, R.id.action_select_all);
        assertNull(fragment.actionMode);
        assertEquals(View.GONE, row(fragment, "old.pdf").findViewById(R.id.item_check).getVisibility());
    }

    @Test
    public void copyAndCutOpenFolderActivityWherePasteCopiesOrMovesAndTheListIsReadAgain() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        // Pictures must exist before FolderActivity opens, or its list has no row to tap.
        new File(Host.storage(), "Pictures").mkdirs();
        select(fragment, "photo.jpg");
        action(fragment, R.id.action_copy);
        Intent copy = Host.nextStarted();
        paste(copy, "Pictures");
        // Hands FolderActivity's RESULT_OK back as the result of the intent this activity started.
        shadowOf(activity).receiveResult(copy, Activity.RESULT_OK, null);
        assertTrue(file("Pictures/photo.jpg").exists() && file("Download/photo.jpg").exists());

        select(fragment, "old.pdf");
        action(fragment, R.id.action_clipboard_cut);
        Intent cut = Host.nextStarted();
        paste(cut, "Pictures");
        shadowOf(activity).receiveResult(cut, Activity.RESULT_OK, null);
        Host.settle();
        assertTrue(file("Pictures/old.pdf").exists());
        assertFalse(file("Download/old.pdf").exists());
        // After a cut the activity reads the folder again, so the moved file leaves the list while
        // the copied one stays.
        assertFalse(rows(fragment).contains("old.pdf"));
        assertTrue(rows(fragment).contains("photo.jpg"));
        // Once files have changed, finishing must report RESULT_OK to whatever opened this screen.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** FolderActivity as the copy/cut opened it: open the folder's row, then Paste. */
    private static void paste(Intent started, String folder) {
        assertEquals(FolderActivity.class.getName(), started.getComponent().getClassName());
        // FolderActivity starts at the storage root, where the target folder is one row down.
        assertEquals(Host.storage().getAbsolutePath(), started.getStringExtra("directory"));
        FolderActivity folderActivity = Robolectric.buildActivity(FolderActivity.class, started).setup().get();
        android.widget.ListView list = folderActivity.findViewById(R.id.folder_list);
        for (int i = 0; i < list.getCount(); i++) {
            File entry = (File) list.getItemAtPosition(i);
            // Entries that are not files with this name, including null ones, are skipped.
            if (entry != null && entry.getName().equals(folder)) {
                list.performItemClick(null, i, i);
            }
        }
        // clickMenuItem returns whether the item was handled, so an unhandled Paste fails here.
        assertTrue(shadowOf(folderActivity).clickMenuItem(R.id.action_paste));
        Host.settle();
        assertTrue(folderActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folderActivity).getResultCode());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAfterConfirming() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "photo.jpg", "old.pdf");
        action(fragment, R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation counts the selection: two files.
        assertEquals("Delete 2 file(s)?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("2 file(s) deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(file("Download/photo.jpg").exists() || file("Download/old.pdf").exists());
        assertNull(fragment.actionMode);
        // 9 rows: clip.mp4 still keeps today's media header, so all 4 headers remain with 5 files.
        assertEquals(Arrays.asList("Today", "clip.mp4", "Today", "report.docx", "archive.zip",
                oldDay, "old.png", oldDay, "deep.txt"), rows(fragment));
        shadowOf(activity).clickMenuItem(R.id.a_menu_all);
        assertEquals(9, rows(fragment).size());
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void shareSendsTheSelectedFilesAndEndsSelectionOnceATargetIsChosen() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "photo.jpg", "old.png");
        Host.nextStarted();
        action(fragment, R.id.action_share);
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Streams are content URIs from the app's FileProvider authority, not file paths.
        assertEquals("com.app.filemanager.provider", streams.get(0).getAuthority());
        // The action mode stays until the "SHARE_ACTION" broadcast arrives; sending it stands for
        // a chosen share target.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("SHARE_ACTION"));
        Host.run(Duration.ofMillis(300));
        assertNull(fragment.actionMode);
    }

    @Test
    public void shareCallbackIsForThisAppOnlyAndEndsSelection() throws Exception {
        FolderFilesFragmentN fragment = fragment(open("Download"));
        select(fragment, "photo.jpg");
        Host.nextStarted();
        action(fragment, R.id.action_share);
        // The test needs the action mode gone once pickTarget has run on the started chooser.
        AppActionBarTest.pickTarget(Host.nextStarted());
        assertNull(fragment.actionMode);
    }

    @Test
    public void detailsShowNameSizeAndType() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "report.docx");
        action(fragment, R.id.action_info);
        AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("report.docx", shadowOf(one).getTitle().toString());
        // Size is the byte count of "report", 6, and the type is the MIME type for .docx.
        assertEquals("Size: 6 Bytes\nType: application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                shadowOf(one).getMessage().toString());
        one.dismiss();
        // With the action mode open, this tap adds old.pdf to the selection.
        row(fragment, "old.pdf").performClick();
        action(fragment, R.id.action_info);
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2 selected", shadowOf(two).getTitle().toString());
        String message = shadowOf(two).getMessage().toString();
        assertEquals("Size: 21 Bytes\nType: application/*", message.substring(message.indexOf("\n\n") + 2));
    }

    @Test
    public void openWithOffersAChooserForEachFile() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "old.pdf");
        assertEquals("Open with", fragment.actionMode.getMenu().findItem(R.id.action_open_with).getTitle().toString());
        Host.nextStarted();
        action(fragment, R.id.action_open_with);
        // The chooser wraps an ACTION_VIEW for the file's content URI, typed application/pdf.
        Intent view = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.app.filemanager.provider", view.getData().getAuthority());
        assertNull(fragment.actionMode);
    }

    @Test
    public void renameRenamesTheFileInPlace() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "report.docx");
        action(fragment, R.id.action_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(android.R.id.edit);
        assertEquals("report.docx", name.getText().toString());
        // The field holds the whole name but only the base name is selected, so typing replaces
        // "report" and keeps ".docx".
        assertEquals("report", name.getText().subSequence(name.getSelectionStart(), name.getSelectionEnd()).toString());
        name.setText("summary.docx");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(Duration.ofMillis(300));
        assertTrue(file("Download/summary.docx").exists());
        assertFalse(file("Download/report.docx").exists());
        assertTrue(rows(fragment).contains("summary.docx"));
        assertNull(fragment.actionMode);
    }

    @Test
    public void extractUnpacksTheZipNextToItAndListsItsFiles() {
        FolderDetailsActivity activity = open("Download");
        FolderFilesFragmentN fragment = fragment(activity);
        select(fragment, "archive.zip", "old.pdf");
        // Extract is hidden when the selection holds anything but the zip.
        assertFalse(fragment.actionMode.getMenu().findItem(R.id.action_export).isVisible());
        // Tapping old.pdf again takes it out, leaving only the zip, so Extract shows.
        row(fragment, "old.pdf").performClick();
        action(fragment, R.id.action_export);
        Host.settle();
        // The zip unpacks into a folder named after it without ".zip", beside it in Download.
        assertTrue(file("Download/archive/readme.txt").exists());
        assertNull(fragment.actionMode);
        // readme.txt joins the list, found in the new subfolder as deep.txt is.
        assertTrue(rows(fragment).contains("readme.txt"));
    }
}
