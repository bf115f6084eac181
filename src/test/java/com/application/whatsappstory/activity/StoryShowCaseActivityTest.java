/*
 * Follows one image status from a tap on the home grid's adapter into the image viewer. The single
 * test runs share, repost and save in order, checking the intent each step starts, and for save
 * the copy, the toast and the confirmation screen.
 */
package com.application.whatsappstory.activity;

import static com.application.whatsappstory.activity.VideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.filemanager.Host;
import com.application.whatsappstory.DownloadSuccessfully;
import com.application.whatsappstory.PostWA_Status;
import com.application.whatsappstory.R;
import com.application.whatsappstory.adapter.DashboardStoriesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** An image status tapped on the home grid: shown, shared, reposted, saved. */
@RunWith(RobolectricTestRunner.class)
public class StoryShowCaseActivityTest {

    @Test
    public void imageStatusShowsSharesRepostsAndSavesIntoSavedFolder() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        File status = Host.image("WhatsApp/Media/.Statuses/a.jpg");
        // A bare Activity hosts the adapter. The click listener for position 0 is fired with a
        // null view, so no grid layout is needed.
        Activity home = Robolectric.setupActivity(Activity.class);
        new DashboardStoriesAdapter(home, Collections.singletonList(status)).createClickListener(status, 0).onClick(null);
        StoryShowCaseActivity shown = open(Host.nextStarted(), StoryShowCaseActivity.class);
        Host.run(Duration.ofSeconds(1));
        // The viewer decodes the image asynchronously, so the test waits until the view has a
        // drawable.
        assertTrue(Host.until(() -> shown.imageView.getDrawable() != null));

        // Share starts a chooser whose wrapped intent carries the JPEG type.
        shown.findViewById(R.id.story_share).performClick();
        Intent send = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // Repost hands the status's own path to PostWA_Status through its single-file extra.
        shown.findViewById(R.id.story_post).performClick();
        assertEquals(status.getAbsolutePath(), Host.nextStarted().getStringExtra(PostWA_Status.EXTRA_FILE_PATH));

        shown.findViewById(R.id.story_save).performClick();
        // An unpaid save first shows a dialog; its OK button performs the copy into the saved
        // folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        File saved = new File(Host.storage(), "ExampleVendor/Downloaded WhatsApp story /a.jpg");
        assertTrue(saved.exists());
        assertEquals("Saved Image", ShadowToast.getTextOfLatestToast());
        Intent confirmation = Host.nextStarted();
        assertEquals(DownloadSuccessfully.class.getName(), confirmation.getComponent().getClassName());
        // The confirmation screen receives the copy's path, not the status's path.
        assertEquals(saved.getPath(), confirmation.getStringExtra("_file_path"));
    }
}
