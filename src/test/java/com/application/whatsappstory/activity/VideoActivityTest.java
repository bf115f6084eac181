/*
 * Covers the video player from two entries. A status from the home grid shows save, share and
 * repost and hides delete; a saved copy opened from the confirmation screen shows delete and hides
 * save. setUp writes one video status and gives every media source a one-second length, so
 * playback can complete. The open and save helpers are also used by the other activity tests.
 * Further tests cover the free-save limit, its daily reset, premium saves and copies that already
 * exist.
 */
package com.application.whatsappstory.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.filemanager.Host;
import com.application.filemanager.folders.DashboardActivity;
import com.application.whatsCleanner.AppPreference;
import com.application.whatsappstory.DownloadSuccessfully;
import com.application.whatsappstory.PostWA_Status;
import com.application.whatsappstory.R;
import com.application.whatsappstory.VideoCompletedPrompt;
import com.application.whatsappstory.adapter.DashboardStoriesAdapter;
import com.github.rtoshiro.view.video.FullscreenVideoView;

import engine.app.server.v2.Slave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** A status video tapped on the home grid: play, save (free limit), share, repost, delete, end. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Fixed bytes written as each test video; saved copies are compared with them byte for byte.
     */
    public static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
    /**
     * Tests reassign status, and tapStatus always opens whichever file it points at.
     */
    public File status;
    /**
     * This is where b.mp4's copy lands; copies of other statuses are looked up beside it in the
     * same folder.
     */
    public File savedCopy;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Every source reports a 1000 ms length with no preparation delay, so two seconds of
        // running reach the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        status = Host.write("WhatsApp/Media/.Statuses/b.mp4", MP4);
        savedCopy = new File(Host.storage(), "ExampleVendor/Downloaded WhatsApp story /b.mp4");
    }

    /** Taps the status on the home grid's adapter and opens the player it starts. */
    public VideoActivity tapStatus() {
        // A new adapter is built on each call, so a status reassigned since the last call is the
        // one tapped.
        Activity home = Robolectric.setupActivity(Activity.class);
        new DashboardStoriesAdapter(home, Collections.singletonList(status)).createClickListener(status, 0).onClick(null);
        return open(Host.nextStarted(), VideoActivity.class);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The check fails early when the intent targets another class, which is clearer than a
        // failure inside the screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume. 500 ms then passes for its
        // posted work.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.run(Duration.ofMillis(500));
        return activity;
    }

    /** Save tap; a free save asks first and is confirmed. */
    public static void save(VideoActivity player) {
        player.downloadLayout.performClick();
        // The latest dialog may be null, or a dialog from earlier that is no longer showing, as
        // when premium or an existing copy skips the prompt. Only a showing dialog with an OK
        // button is confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogButtonOK) != null) {
            dialog.findViewById(R.id.dialogButtonOK).performClick();
        }
        Host.run(Duration.ofSeconds(1));
    }

    @Test
    public void statusVideoSavesIntoSavedFolderAndConfirmationOpensTheCopy() throws Exception {
        VideoActivity player = tapStatus();
        // Opened from a status, the player offers save and hides delete.
        assertEquals(View.VISIBLE, player.downloadLayout.getVisibility());
        assertEquals(View.GONE, player.deleteLayout.getVisibility());

        save(player);
        assertArrayEquals(MP4, Files.readAllBytes(savedCopy.toPath()));
        assertEquals("Saved Video", ShadowToast.getTextOfLatestToast());
        // The confirmation is started for a result and carries the copy's path in _file_path.
        Intent confirmation = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(savedCopy.getPath(), confirmation.getStringExtra("_file_path"));

        DownloadSuccessfully done = open(confirmation, DownloadSuccessfully.class);
        // View reopens the player in gallery mode on the copy.
        done.viewButton.performClick();
        Intent view = Host.nextStarted();
        assertTrue(view.getBooleanExtra("boolean_videogallery", false));
        assertEquals(savedCopy.getPath(), view.getStringExtra("video"));
        // An OK result from the confirmation finishes the player.
        shadowOf(player).receiveResult(confirmation, Activity.RESULT_OK, null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void statusVideoSharesAsVideo() {
        VideoActivity player = tapStatus();
        // Share starts a chooser wrapping an ACTION_SEND of type video/mp4 with a content URI.
        player.shareLayout.performClick();
        Intent send = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void statusVideoRepostsToWhatsAppAsVideo() {
        VideoActivity player = tapStatus();
        player.postLayout.performClick();
        Intent prompt = Host.nextStarted();
        // A video travels in the list extra, not the single-file extra. Only the name is compared,
        // because the listed path need not be the status's own.
        assertNull(prompt.getStringExtra(PostWA_Status.EXTRA_FILE_PATH));
        assertEquals(status.getName(), new File(prompt.getStringArrayListExtra(PostWA_Status.EXTRA_FILE_PATH_VIDEO).get(0)).getName());

        PostWA_Status post = open(prompt, PostWA_Status.class);
        // Posting targets the com.whatsapp package with a content URI, then finishes the prompt.
        post.postButton.performClick();
        Intent whatsapp = Host.nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("video/mp4", whatsapp.getType());
        assertEquals("content", ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(post.isFinishing());

        // without an app that takes the share, a message instead of a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes a start with no matching activity throw, so the same prompt
        // intent on a fresh screen must end in the toast.
        open(prompt, PostWA_Status.class).postButton.performClick();
        assertEquals("No App found to handle action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingSavedVideoDeletesOnlyThatFile() {
        VideoActivity player = tapStatus();
        save(player);
        Intent confirmation = shadowOf(player).getNextStartedActivityForResult().intent;
        // The saved copy is reached the way a user reaches it, through the confirmation's view
        // button, which opens the player in gallery mode.
        open(confirmation, DownloadSuccessfully.class).viewButton.performClick();
        VideoActivity gallery = open(Host.nextStarted(), VideoActivity.class);
        assertEquals(View.VISIBLE, gallery.deleteLayout.getVisibility());
        assertEquals(View.GONE, gallery.downloadLayout.getVisibility());

        gallery.deleteLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog; the copy stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertTrue(savedCopy.exists());

        gallery.deleteLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(Duration.ofMillis(200));
        assertFalse(savedCopy.exists());
        assertTrue(status.exists());
        assertTrue(gallery.isFinishing());
        assertFalse(player.isFinishing());
    }

    @Test
    public void completedVideoAsksToWatchAgainOrClose() {
        VideoActivity player = tapStatus();
        // The video surfaces must be ready before start.
        Host.surfacesReady(player.videoLayout);
        Host.run(Duration.ofMillis(200));
        player.videoLayout.start();
        // Two seconds runs past the 1000 ms length set in setUp.
        Host.run(Duration.ofSeconds(2));

        ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
        // Completion starts the prompt with request code 200.
        assertEquals(200, started.requestCode);
        Intent prompt = started.intent;
        VideoCompletedPrompt completed = open(prompt, VideoCompletedPrompt.class);
        completed.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(completed).getResultCode());
        // An OK result plays the video again, leaving it in STARTED.
        shadowOf(player).receiveResult(prompt, Activity.RESULT_OK, null);
        assertEquals(FullscreenVideoView.State.STARTED, player.videoLayout.getCurrentState());

        // A cancelled result finishes the player instead.
        shadowOf(player).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertTrue(player.isFinishing());
    }

    /**
     * Unpaid: three free saves a day, each confirmed, then the limit dialog; image saves count on
     * the same counter; the dashboard clears the count a day after the limit was reached; premium
     * saves at once.
     */
    @Test
    public void freeSaveLimitBranchesAndDailyReset() throws Exception {
        Host.write("WhatsApp/Media/.Statuses/c.mp4", MP4);
        Host.write("WhatsApp/Media/.Statuses/d.mp4", MP4);
        File image = Host.image("WhatsApp/Media/.Statuses/e.jpg");
        AppPreference counter = new AppPreference(RuntimeEnvironment.getApplication());
        // Saving b, c and d in turn, each confirmed, moves the shared counter from 0 to 3 and
        // records a last stored time.
        for (String name : new String[]{"b", "c", "d"}) {
            status = new File(status.getParentFile(), name + ".mp4");
            save(tapStatus());
            assertTrue(new File(savedCopy.getParentFile(), name + ".mp4").exists());
        }
        assertEquals(3, counter.getWhatsSavedClick());
        assertTrue(counter.getLastStoredTime() > 0);

        File fourth = Host.write("WhatsApp/Media/.Statuses/f.mp4", MP4);
        status = fourth;
        VideoActivity player = tapStatus();
        // The fourth save shows the limit dialog instead of the prompt, and no copy appears even
        // after a second.
        player.downloadLayout.performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) limit.findViewById(R.id.errorTv)).getText().toString().startsWith("You can save up to 3 status"));
        Host.run(Duration.ofSeconds(1));
        assertFalse(new File(savedCopy.getParentFile(), "f.mp4").exists());

        StoryShowCaseActivity shown = open(new Intent(RuntimeEnvironment.getApplication(), StoryShowCaseActivity.class)
                .putExtra("imageuri", image.getAbsolutePath()), StoryShowCaseActivity.class);
        // An image save on the image viewer is refused too, since it reads the same counter of 3.
        shown.findViewById(R.id.story_save).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.errorTv));
        assertFalse(new File(savedCopy.getParentFile(), "e.jpg").exists());

        // The last stored time is set 25 hours back. Building the dashboard then clears the count,
        // so f saves and the counter becomes 1.
        counter.setLastStoredTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals(0, counter.getWhatsSavedClick());
        save(tapStatus());
        assertTrue(new File(savedCopy.getParentFile(), "f.mp4").exists());

        // Premium saves with one click and no dialog. The counter stays at 1, so premium saves are
        // not counted. The finally block restores the unpaid state for later tests.
        Slave.setPremiumForTest(true);
        try {
            status = Host.write("WhatsApp/Media/.Statuses/g.mp4", MP4);
            tapStatus().downloadLayout.performClick();
            Host.run(Duration.ofSeconds(1));
            assertTrue(new File(savedCopy.getParentFile(), "g.mp4").exists());
            assertEquals(1, counter.getWhatsSavedClick());
        } finally {
            Slave.setPremiumForTest(false);
        }
    }

    /** A status saved before is reported, and its saved copy stays as it is (video and image). */
    @Test
    public void savedCopyIsNotOverwritten() throws Exception {
        // A one-byte file already sits where b.mp4's copy would go.
        Host.write("ExampleVendor/Downloaded WhatsApp story /b.mp4", new byte[]{7});
        VideoActivity player = tapStatus();
        save(player);
        assertEquals("This video is already saved ", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(savedCopy.toPath()));
        // No confirmation screen is started for a save that is refused.
        assertNull(Host.nextStarted());

        File image = Host.image("WhatsApp/Media/.Statuses/e.jpg");
        File savedImage = Host.write("ExampleVendor/Downloaded WhatsApp story /e.jpg", new byte[]{7});
        StoryShowCaseActivity shown = open(new Intent(RuntimeEnvironment.getApplication(), StoryShowCaseActivity.class)
                .putExtra("imageuri", image.getAbsolutePath()), StoryShowCaseActivity.class);
        shown.findViewById(R.id.story_save).performClick();
        // The image viewer asks first and only then finds the existing copy, so OK is clicked
        // before the toast is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("This image is already saved ", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(savedImage.toPath()));
    }
}
