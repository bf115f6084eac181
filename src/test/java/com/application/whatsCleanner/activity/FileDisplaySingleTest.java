/*
 * Drives the single-list screen that shows one category as one RecyclerView, opened with a "name"
 * extra such as "Voice", "ProfilePic" or "Database". Voice notes are listed one row per week
 * folder; a long-press selects, and delete goes through the confirm screen built by hand from the
 * captured intent. Profile photos open the image preview on tap, and a delete made there also
 * drops the row. One test checks that reopening lists builds no new Picasso dispatcher.
 */
package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.R;
import com.application.whatsCleanner.WhatsAppFolders;
import com.application.whatsCleanner.adaptor.GridListViewAdaptorSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** A single-list category (the cleaner's Voice, Database, Profile photo and Wallpaper tiles). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileDisplaySingleTest {

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Fresh buses per test keep sticky delete events from one test reaching another's screen.
        WhatsAppFolders.freshBuses();
    }

    /**
     * The one-second run lets the folder scan finish before rows are read.
     */
    private static FileDisplaySingle open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDisplaySingle.class).putExtra("name", name);
        FileDisplaySingle single = Robolectric.buildActivity(FileDisplaySingle.class, intent).setup().get();
        Host.run(Duration.ofSeconds(1));
        return single;
    }

    private static GridListViewAdaptorSingle.ViewHolder row(FileDisplaySingle single, int position) {
        RecyclerView list = single.findViewById(R.id.list);
        return (GridListViewAdaptorSingle.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void voiceNoteWeeksAreListedAndDeletedWithTheirNotes() throws Exception {
        // week1 is the folder 202401, which receives a 2 KB and a 1 KB note; week2 holds one 1 KB
        // note.
        File week1 = WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Voice Notes/202401/PTT-1.opus", 2).getParentFile();
        WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Voice Notes/202401/PTT-2.opus", 1);
        File week2 = WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Voice Notes/202402/PTT-3.opus", 1).getParentFile();
        FileDisplaySingle single = open("Voice");
        assertEquals("Voices", single.toolbar.getTitle().toString());
        // Two week folders give two rows, regardless of how many notes each contains.
        assertEquals(2, single.adapter.getItemCount());
        // Row order is not assumed, so the position is looked up from the adapter's file list.
        int first = single.adapter.files.indexOf(week1);
        // The row shows the folder's summed size: 2 KB plus 1 KB reads "3 KB".
        assertEquals("3 KB", row(single, first).sizeLabel.getText().toString());

        // A tap on a voice row only shows a toast; voice files have no viewer here.
        row(single, first).itemLayout.performClick();
        assertEquals("Can't open voice files, you can only delete!", ShadowToast.getTextOfLatestToast());
        row(single, first).itemLayout.performLongClick();
        Host.run(Duration.ofMillis(200));
        // Selection mode replaces the title with the count of selected rows.
        assertEquals("1 items selected", single.toolbar.getTitle().toString());
        single.toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Intent confirm = Host.nextStarted();
        // The confirm is told which screen asked, by the "clean_display_single" file type.
        assertEquals("clean_display_single", confirm.getStringExtra("file_type"));
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, confirm).setup().get().deleteButton.performClick();
        Host.run(Duration.ofMillis(300));

        // Only the selected week folder is removed, whole with its notes, and the title returns
        // after the delete.
        assertFalse(week1.exists());
        assertTrue(week2.exists());
        assertEquals(1, single.adapter.getItemCount());
        assertEquals("Voices", single.toolbar.getTitle().toString());
    }

    @Test
    public void profilePhotosOpenInThePreviewAndDatabasesDoNot() throws Exception {
        File photo = Host.image(WhatsAppFolders.OLD + "Media/WhatsApp Profile Photos/p.jpg");
        FileDisplaySingle single = open("ProfilePic");
        assertEquals("Profile Photos", single.toolbar.getTitle().toString());
        // A profile photo tap opens ImagePriview with the file path in "fileuri".
        row(single, 0).itemLayout.performClick();
        Intent preview = Host.nextStarted();
        assertEquals(ImagePriview.class.getName(), preview.getComponent().getClassName());
        assertEquals(photo.getPath(), preview.getStringExtra("fileuri"));

        // No database folder is created in this test, so the list is empty and the empty view
        // shows.
        FileDisplaySingle empty = open("Database");
        assertEquals(0, empty.adapter.getItemCount());
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
    }

    @Test
    public void reopeningAListBuildsNoNewPicasso() {
        // The first open may build a Picasso; the later opens must reuse it, so the count is taken
        // after it.
        open("Voice");
        long before = FileDisplayGridTest.picassoThreads();
        open("Voice");
        open("Database");
        assertEquals(before, FileDisplayGridTest.picassoThreads());
    }

    @Test
    public void aPhotoDeletedInThePreviewLeavesTheList() throws Exception {
        File photo = Host.image(WhatsAppFolders.OLD + "Media/WhatsApp Profile Photos/p.jpg");
        FileDisplaySingle single = open("ProfilePic");
        row(single, 0).itemLayout.performClick();
        // Delete in the preview starts the confirm screen, whose own delete removes the file.
        Robolectric.buildActivity(ImagePriview.class, Host.nextStarted()).setup().get().deleteButton.performClick();
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, Host.nextStarted()).setup().get().deleteButton.performClick();
        Host.run(Duration.ofSeconds(1));
        assertFalse(photo.exists());
        // The list drops the row deleted elsewhere and shows its empty view.
        assertEquals(0, single.adapter.getItemCount());
        assertEquals(View.VISIBLE, single.emptyView.getVisibility());
    }
}
