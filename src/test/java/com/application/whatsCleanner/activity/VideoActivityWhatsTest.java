/*
 * Drives the video preview opened with the file path in "video", its date in "timedate" and the
 * gallery flag set. Robolectric's media player is given a one-second clip so playback setup
 * succeeds. Delete opens an AlertDialog: the negative button keeps the file and the screen, the
 * positive one removes the file and finishes. Opened without the gallery flag, the screen shows a
 * save action instead; a save whose source is missing shows a toast and puts no copy into the
 * public Movies folder.
 */
package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.app.filemanager.Host;
import com.application.whatsCleanner.WhatsAppFolders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The video preview a cleaner list opens: shows the video with its name and date; delete asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoActivityWhatsTest {

    private File video;
    /**
     * Built once per test in setUp with the file and extras below.
     */
    private VideoActivityWhats player;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        WhatsAppFolders.freshBuses();
        // Every source reports a 1000 ms duration and zero preparation delay, so the player
        // prepares without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        video = WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Video/VID-1.mp4", 2);
        // The date is passed as the millisecond timestamp in string form, which the screen formats
        // with its dateFormat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivityWhats.class)
                .putExtra("video", video.getPath())
                .putExtra("boolean_videogallery", true)
                .putExtra("timedate", String.valueOf(video.lastModified()));
        player = Robolectric.buildActivity(VideoActivityWhats.class, intent).setup().get();
        Host.run(Duration.ofMillis(500));
    }

    private AlertDialog askToDelete() {
        assertEquals(View.VISIBLE, player.deleteLayout.getVisibility());
        player.deleteLayout.performClick();
        Host.run(Duration.ofMillis(100));
        // The delete dialog is read back as the latest shown dialog so its buttons can be pressed.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheVideoAndDeletesItWhenConfirmed() {
        assertEquals("VID-1.mp4", player.fileNameText.getText().toString());
        assertEquals(VideoActivityWhats.dateFormat.format(video.lastModified()), player.dateText.getText().toString());

        // Cancelling leaves both the file and the screen in place.
        askToDelete().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(Duration.ofMillis(100));
        assertTrue(video.exists());
        assertFalse(player.isFinishing());

        askToDelete().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(Duration.ofMillis(100));
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSaveWhoseCopyFailsSaysSoAndPutsNothingInTheGallery() {
        // The path is only resolved here, not written, so the save has no file to copy.
        File gone = WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Video/VID-9.mp4");
        // Without the gallery flag the screen offers saving rather than deleting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivityWhats.class).putExtra("video", gone.getPath());
        VideoActivityWhats saver = Robolectric.buildActivity(VideoActivityWhats.class, intent).setup().get();
        assertEquals(View.VISIBLE, saver.saveLayout.getVisibility());
        saver.saveLayout.performClick();
        assertEquals("Could not save the file", ShadowToast.getTextOfLatestToast());
        // A failed copy must leave no partial file under the public Movies directory.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), gone.getName()).exists());
    }
}
