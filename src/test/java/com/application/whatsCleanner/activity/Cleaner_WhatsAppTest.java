/*
 * Runs one end-to-end pass through the WhatsApp cleaner. It opens the cleaner from the dashboard's
 * navigation list, lets it scan the tree from WhatsAppFolders.put, checks the tile texts, selects
 * the video tile, confirms the delete in ChatMessageDeleteActivity, and then checks the files, the
 * counts and the open dialogs. Fresh buses and a dialog reset come before any activity is built,
 * so receivers and dialogs left by earlier tests play no part.
 */
package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.filemanager.Host;
import com.application.filemanager.NavigationFragment;
import com.application.filemanager.folders.DashboardActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.R;
import com.application.whatsCleanner.WhatsAppFolders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The cleaner screen the dashboard's navigation row opens: scan, select, delete, as the cleaner page does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Cleaner_WhatsAppTest {

    @Test
    public void theNavigationRowOpensItAndItScansSelectsAndDeletes() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Must run before any activity registers, so that this test's screens are the only ones
        // listening.
        WhatsAppFolders.freshBuses();
        WhatsAppFolders.put();
        ShadowDialog.reset();
        ActivityController<DashboardActivity> home = Robolectric.buildActivity(DashboardActivity.class).setup();
        NavigationFragment navigation = (NavigationFragment) home.get().pagerAdapter.fragments.get(0);
        // The row is found by its label, so the order of the list does not matter.
        int row = navigation.labels.indexOf(navigation.getString(R.string.nav_whatsapp_cleaner));
        ListView rows = (ListView) navigation.getView();
        rows.performItemClick(rows, row, row);
        Intent intent = Host.nextStarted();
        assertEquals(Cleaner_WhatsApp.class.getName(), intent.getComponent().getClassName());
        // The dashboard is paused and stopped before the cleaner starts, as a real start would
        // leave it. The final dialog check depends on this.
        home.pause().stop();
        Cleaner_WhatsApp cleaner = Robolectric.buildActivity(Cleaner_WhatsApp.class, intent).setup().get();
        Host.run(Duration.ofSeconds(2));

        // Images are IMG-1, IMG-2 and IMG-4 at 1 KB each. The totals, 16 files and 22 KB, match
        // the sum put describes.
        assertEquals("3 files | 3 KB", cleaner.imageCountText.getText().toString());
        assertEquals("1 files | 1 KB", cleaner.voiceCountText.getText().toString());
        assertEquals("Total files: 16", cleaner.totalSizeText.getText().toString());
        assertEquals("22", cleaner.sizeValueText.getText().toString());
        assertEquals(View.GONE, cleaner.wallpaperProgress.getVisibility());

        // Long-pressed twice and tapped once, the image tile is off; the video tile stays on.
        cleaner.imageLayout.performLongClick();
        cleaner.imageLayout.performLongClick();
        cleaner.videoLayout.performLongClick();
        cleaner.imageLayout.performClick();
        // Only the video tile is selected.
        assertEquals("1 selected", cleaner.selectionCountText.getText().toString());
        cleaner.deleteButton.performClick();
        Intent confirm = Host.nextStarted();
        // The confirm screen is told that the delete comes from the cleaner.
        assertEquals("cleaner_whatsapp", confirm.getStringExtra("file_type"));
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, confirm).setup().get().deleteButton.performClick();
        Host.run(Duration.ofSeconds(2));

        // Both videos, VID-1 and VID-2, are deleted, so the count drops from 16 to 14. The
        // unselected images stay.
        assertFalse(WhatsAppFolders.file(WhatsAppFolders.OLD + "Media/WhatsApp Video/VID-2.mp4").exists());
        assertTrue(WhatsAppFolders.file(WhatsAppFolders.OLD + "Media/WhatsApp Images/IMG-4.JPG").exists());
        assertEquals("No files", cleaner.videoCountText.getText().toString());
        assertEquals("Total files: 14", cleaner.totalSizeText.getText().toString());
        // The selection bar hides once the delete is done.
        assertEquals(View.GONE, cleaner.selectionBar.getVisibility());
        // The dashboard's cleaner page, stopped below, leaves this delete alone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No dialog may still be showing, including any that the stopped dashboard's cleaner
            // page might open.
            assertFalse(dialog.isShowing());
        }
    }
}
