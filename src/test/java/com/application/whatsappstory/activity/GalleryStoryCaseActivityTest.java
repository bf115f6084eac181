/*
 * Drives the saved-image slideshow under Robolectric. setUp writes three images into the saved
 * folder, one minute apart, and opens the screen on the middle one. The tests then act on its
 * views and check the counter, the pause state, started intents, toasts and files. The frame clock
 * is paused before each test and resumed in tearDown, so later tests in the same JVM get frames
 * again.
 */
package com.application.whatsappstory.activity;

import static com.application.whatsappstory.activity.VideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsappstory.PostWA_Status;
import com.application.whatsappstory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The saved images as a story slideshow, opened by tapping a saved image in OwnGallary. */
@RunWith(RobolectricTestRunner.class)
public class GalleryStoryCaseActivityTest {

    /**
     * Index i holds s<i>.jpg. Each file is one minute older than the one before, so saved[0] is
     * the newest: s0 at noon(1), s1 one minute earlier, s2 two minutes earlier.
     */
    public File[] saved = new File[3];
    public GalleryStoryCaseActivity story;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // No animation frames: the host's frame clock would end each story's timer at once.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 3; i++) {
            saved[i] = Host.image(OwnGallaryTest.SAVED + "s" + i + ".jpg");
            saved[i].setLastModified(OwnGallaryTest.noon(1) - i * 60_000L);
        }
        // relativepos is 0, yet the first test expects counter 1, which is the middle of the three
        // files and the one named by imageuri.
        story = open(new Intent(RuntimeEnvironment.getApplication(), GalleryStoryCaseActivity.class)
                .putExtra("relativepos", 0).putExtra("imageuri", saved[1].getAbsolutePath()), GalleryStoryCaseActivity.class);
        // Half a second passes after open's own 500 ms, so the screen has settled before any test
        // touches it.
        Host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * A down at fromX and an up at toX come 50 ms apart, dispatched straight to the view. When the
     * x values differ the up lands 10 px lower; when they are equal both events sit at y 100,
     * which makes the pair a tap rather than a swipe.
     */
    public static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, fromX == toX ? 100 : 110, 0));
    }

    @Test
    public void slideshowMovesBySwipeAndButtonsAndPausesByTap() {
        assertEquals(1, story.counter);
        // A right-to-left swipe (300 to 50) moves from 1 to 2, and the reverse swipe brings it
        // back to 1.
        swipe(story.touchView, 300, 50);
        assertEquals(2, story.counter);
        swipe(story.touchView, 50, 300);
        assertEquals(1, story.counter);
        // A tap pauses the slideshow and hides the touch overlay. A tap on the view below brings
        // the overlay back, and tapping the overlay again resumes.
        swipe(story.touchView, 100, 100);
        assertTrue(story.isPaused);
        assertEquals(View.GONE, story.touchView.getVisibility());
        swipe(story.view, 100, 100);
        assertEquals(View.VISIBLE, story.touchView.getVisibility());
        swipe(story.touchView, 100, 100);
        assertFalse(story.isPaused);

        // From counter 1, next gives 2, and two previous clicks give 1 and then 0.
        story.findViewById(R.id.gallery_story_next).performClick();
        assertEquals(2, story.counter);
        story.findViewById(R.id.gallery_story_previous).performClick();
        story.findViewById(R.id.gallery_story_previous).performClick();
        assertEquals(0, story.counter);
    }

    @Test
    public void storySavesSharesRepostsAndDeletes() {
        story.btnSave.performClick();
        assertEquals("Story saved on gallery", ShadowToast.getTextOfLatestToast());
        // The saved folder held three files, so a fourth file proves a new copy was written.
        assertEquals(4, saved[0].getParentFile().listFiles().length);

        story.llShareChat.performClick();
        // Share starts a chooser, and the intent it wraps is checked for the JPEG type.
        assertEquals("image/jpeg", ((Intent) Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        story.llWA.performClick();
        // Repost opens PostWA_Status; posting there starts an intent for the com.whatsapp package
        // with a content URI stream.
        PostWA_Status post = open(Host.nextStarted(), PostWA_Status.class);
        post.postButton.performClick();
        Intent whatsapp = Host.nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("content", ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        story.llChatDelete.performClick();
        // After the confirmation, only the shown file (saved[1]) is gone, its neighbour stays, and
        // the slideshow finishes.
        open(Host.nextStarted(), ChatMessageDeleteActivity.class).deleteButton.performClick();
        Host.run(Duration.ofMillis(200));
        assertFalse(saved[1].exists());
        assertTrue(saved[0].exists());
        assertTrue(story.isFinishing());
    }

    /** Storage that takes no temp copy, then a story file that no longer decodes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedWritesAreNeitherPostedNorShownAsSaved() throws Exception {
        // With an empty .temp file already in storage, reposting starts no activity at all.
        Host.write(".temp", new byte[0]);
        story.llWA.performClick();
        assertNull(Host.nextStarted());

        // Overwriting s1.jpg with text leaves a file that no longer decodes under native graphics.
        // Save must then show the failure toast, leave three files and hand no path to the media
        // scanner.
        Host.write(OwnGallaryTest.SAVED + "s1.jpg", "broken".getBytes());
        story.btnSave.performClick();
        assertEquals("Could not save the story", ShadowToast.getTextOfLatestToast());
        assertEquals(3, saved[0].getParentFile().listFiles().length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
