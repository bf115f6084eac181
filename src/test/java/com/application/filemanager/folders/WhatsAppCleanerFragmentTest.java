/*
 * Robolectric tests cover the cleaner fragment on tab 1 of DashboardActivity, over a
 * WhatsApp-style folder tree made by WhatsAppFolders.put. setUp selects the tab, advances the
 * clock two seconds before any scan result is read, and takes the fragment from the pager adapter.
 * Tests read the fragment's info text views, click or long-click its category tiles, and confirm
 * deletes in ChatMessageDeleteActivity, built from the intent the fragment or a category screen
 * starts. The dashboard's controller is kept in a field so one test can stop the dashboard while a
 * category screen runs and restart it later, after which the totals are read again.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.WhatsAppFolders;
import com.application.whatsCleanner.activity.FileDisplayGrid;
import com.application.whatsCleanner.activity.FileDisplaySingle;
import com.application.whatsCleanner.fragment.ReceivedFragments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The cleaner page of the dashboard (tab 1): scan, open a category, select categories and delete them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WhatsAppCleanerFragmentTest {

    /**
     * Kept, unlike the other two fields, so a test can drive the dashboard's lifecycle: stop it
     * while another activity is in front, then restart it.
     */
    private ActivityController<DashboardActivity> home;
    private DashboardActivity dashboard;
    private WhatsAppCleanerFragment cleaner;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // freshBuses is called before put, so each test starts from a freshly reset
        // WhatsAppFolders and a newly laid-out tree.
        WhatsAppFolders.freshBuses();
        WhatsAppFolders.put();
        home = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = home.get();
        dashboard.tabLayout.getTabAt(1).select();
        Host.run(Duration.ofSeconds(2));
        // Pager index 1 matches the tab selected above.
        cleaner = (WhatsAppCleanerFragment) dashboard.pagerAdapter.fragments.get(1);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void scanShowsEachCategoryAndTheTotal() {
        // The nine categories add up to the totals: 3+2+3+1+2+1+2+1+1 = 16 files and
        // 3+4+3+1+2+5+2+1+1 = 22 KB. The size is split into a value, "22", and a unit that carries
        // a leading space, " KB".
        assertEquals("3 files | 3 KB", text(cleaner.imageInfoText));
        assertEquals("2 files | 4 KB", text(cleaner.videoInfoText));
        assertEquals("3 files | 3 KB", text(cleaner.audioInfoText));
        assertEquals("1 files | 1 KB", text(cleaner.voiceInfoText));
        assertEquals("2 files | 2 KB", text(cleaner.docInfoText));
        assertEquals("1 files | 5 KB", text(cleaner.databaseInfoText));
        assertEquals("2 files | 2 KB", text(cleaner.gifInfoText));
        assertEquals("1 files | 1 KB", text(cleaner.profilePicInfoText));
        assertEquals("1 files | 1 KB", text(cleaner.wallpaperInfoText));
        assertEquals("Total files: 16", text(cleaner.cleanedTotalText));
        assertEquals("22", text(cleaner.sizeValueText));
        assertEquals(" KB", text(cleaner.sizeUnitText));
        // Every category's progress view is gone once its count is shown.
        for (View progress : new View[]{cleaner.imageProgress, cleaner.videoProgress, cleaner.audioProgress,
                cleaner.voiceProgress, cleaner.docProgress, cleaner.databaseProgress, cleaner.gifProgress,
                cleaner.profilePicProgress, cleaner.wallpaperProgress}) {
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    @Test
    public void aTileOpensItsCategoryWhoseDeletesShowInTheTotals() {
        // The voice tile opens FileDisplaySingle and the image tile opens FileDisplayGrid, each
        // naming its category in the "name" extra.
        cleaner.voiceLayout.performClick();
        Intent single = Host.nextStarted();
        assertEquals(FileDisplaySingle.class.getName(), single.getComponent().getClassName());
        assertEquals("Voice", single.getStringExtra("name"));

        cleaner.imageLayout.performClick();
        Intent grid = Host.nextStarted();
        assertEquals(FileDisplayGrid.class.getName(), grid.getComponent().getClassName());
        assertEquals("Image", grid.getStringExtra("name"));
        // The dashboard is paused and stopped while the grid screen runs, so its later restart is
        // what brings the changed totals in.
        home.pause().stop();
        ActivityController<FileDisplayGrid> images = Robolectric.buildActivity(FileDisplayGrid.class, grid).setup();
        Host.run(Duration.ofSeconds(1));
        ReceivedFragments received = (ReceivedFragments) images.get().pagerAdapter.getItem(0);
        RecyclerView list = received.getView().findViewById(R.id.list);
        // A long click on position 1 selects one image. The delete menu action then starts
        // ChatMessageDeleteActivity, and its delete button removes the image, leaving 2 items in
        // section 0.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Host.run(Duration.ofMillis(200));
        images.get().toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, Host.nextStarted()).setup().get().deleteButton.performClick();
        Host.run(Duration.ofMillis(300));
        assertEquals(2, received.adapter.getItemCount(0));

        images.pause().stop().destroy();
        home.restart().start().resume();
        Host.run(Duration.ofSeconds(2));
        // After the restart the image tile drops from 3 files and 3 KB to 2 and 2, and the total
        // drops from 16 to 15.
        assertEquals("2 files | 2 KB", text(cleaner.imageInfoText));
        assertEquals("Total files: 15", text(cleaner.cleanedTotalText));
    }

    /**
     * Clicks the delete bar, checks that it starts ChatMessageDeleteActivity with file_type
     * "cleaner_whatsapp", and returns the built activity so the caller can press its delete
     * button.
     */
    private ChatMessageDeleteActivity confirm() {
        cleaner.chatDeleteLayout.performClick();
        Intent confirm = Host.nextStarted();
        assertEquals(ChatMessageDeleteActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("cleaner_whatsapp", confirm.getStringExtra("file_type"));
        return Robolectric.buildActivity(ChatMessageDeleteActivity.class, confirm).setup().get();
    }

    @Test
    public void selectedCategoriesAreDeletedAndRescanned() {
        // A second long-press keeps the image tile selected once; the tap then selects it off.
        cleaner.imageLayout.performLongClick();
        cleaner.imageLayout.performLongClick();
        cleaner.videoLayout.performClick();
        // At this point image and video are selected, hence "2 items selected"; the tap on image
        // then leaves only video.
        assertEquals(View.VISIBLE, cleaner.selectionBar.getVisibility());
        assertEquals("2 items selected", text(cleaner.selectionCountText));
        cleaner.imageLayout.performClick();
        assertEquals("1 items selected", text(cleaner.selectionCountText));

        ChatMessageDeleteActivity delete = confirm();
        assertEquals("Delete all files of the selected categories?", delete.titleView.getText().toString());
        delete.deleteButton.performClick();
        Host.run(Duration.ofSeconds(2));

        // Only the video category is deleted, across both the NEW and OLD roots. VID-3.MP4 is
        // expected to stay, matching the scan's count of 2 video files.
        assertFalse(WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Video/VID-1.mp4").exists());
        assertFalse(WhatsAppFolders.file(WhatsAppFolders.OLD + "Media/WhatsApp Video/VID-2.mp4").exists());
        assertTrue(WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Video/VID-3.MP4").exists());
        assertTrue(WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-1.jpg").exists());
        // The totals follow from the scan: 16 - 2 = 14 files and 22 - 4 = 18 KB. Selection mode
        // ends after the delete.
        assertEquals("No files", text(cleaner.videoInfoText));
        assertEquals("3 files | 3 KB", text(cleaner.imageInfoText));
        assertEquals("Total files: 14", text(cleaner.cleanedTotalText));
        assertEquals("18", text(cleaner.sizeValueText));
        assertFalse(cleaner.selectionMode);
    }

    @Test
    public void backLeavesSelectionAndALaterDeleteStillFindsTheFiles() {
        // Back while a tile is selected leaves selection mode instead of leaving the dashboard, so
        // the normal bar returns.
        cleaner.audioLayout.performLongClick();
        dashboard.onBackPressed();
        Host.run(Duration.ofSeconds(1));
        assertEquals(View.GONE, cleaner.selectionBar.getVisibility());
        assertEquals(View.VISIBLE, cleaner.normalBar.getVisibility());

        // Selecting the same tile again and deleting still removes the audio file under the OLD
        // root, and the audio tile then reads "No files".
        cleaner.audioLayout.performLongClick();
        confirm().deleteButton.performClick();
        Host.run(Duration.ofSeconds(2));
        assertFalse(WhatsAppFolders.file(WhatsAppFolders.OLD + "Media/WhatsApp Audio/a.mp3").exists());
        assertEquals("No files", text(cleaner.audioInfoText));
    }
}
