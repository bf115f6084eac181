/*
 * Exercises the saved-statuses screen with its image and video tabs. setUp writes an image and a
 * video that keep their write time, treated as today, and one of each dated three days back.
 * openGallery starts the screen and waits a second for the lists, and tap clicks or long-clicks a
 * row by adapter position. Tests cover day sections, the viewers a tap opens, selection across
 * both tabs for share and delete, regrouping after files vanish, and leaving before loading ends.
 * SAVED and noon are also used by GalleryStoryCaseActivityTest.
 */
package com.application.whatsappstory.activity;

import static com.application.whatsappstory.activity.VideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.MediaData;
import com.application.whatsappstory.R;
import com.application.whatsappstory.adapter.StoryGalleryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The saved statuses (OwnGallary, opened from the home grid's gallery button). */
@RunWith(RobolectricTestRunner.class)
public class OwnGallaryTest {

    /**
     * This is the saved folder relative to the storage root, including the space at the end of the
     * folder name. Other tests join file names onto it and expect copies there, so it must match
     * the folder the app writes to exactly.
     */
    public static final String SAVED = "ExampleVendor/Downloaded WhatsApp story /";
    /**
     * today and video keep the time they were written. older and olderVideo are moved back to
     * noon(3) in setUp, which gives each tab two day sections.
     */
    public File today;
    public File older;
    public File video;
    public File olderVideo;

    /** Noon, daysAgo days before today. */
    public static long noon(int daysAgo) {
        // Only the hour is set, so minutes, seconds and milliseconds keep their current values.
        // For example, at 09:41:07 now, noon(3) is 12:41:07 three days back.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 12);
        return day.getTimeInMillis();
    }

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        today = Host.image(SAVED + "today.jpg");
        older = Host.image(SAVED + "older.jpg");
        older.setLastModified(noon(3));
        video = Host.write(SAVED + "today.mp4", VideoActivityTest.MP4);
        olderVideo = Host.write(SAVED + "older.mp4", VideoActivityTest.MP4);
        olderVideo.setLastModified(noon(3));
    }

    public static OwnGallary openGallery() {
        OwnGallary gallery = open(new Intent(RuntimeEnvironment.getApplication(), OwnGallary.class), OwnGallary.class);
        Host.run(Duration.ofSeconds(1));
        return gallery;
    }

    /** Adapter positions: 0 header, 1 first item, 2 header, 3 item of the older day. */
    public static void tap(RecyclerView list, int position, boolean longPress) {
        // The holder is null for a row that is not laid out, so the position must be on screen.
        // 100 ms then passes for the click's work to run.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (longPress) {
            holder.itemView.performLongClick();
        } else {
            holder.itemView.performClick();
        }
        Host.run(Duration.ofMillis(100));
    }

    @Test
    public void savedImagesAndVideosShowByDayAndOpenTheirViewers() {
        OwnGallary gallery = openGallery();
        // Each tab has two sections: today and three days back.
        assertEquals(2, gallery.imageFragment.adapter.getSectionCount());
        assertEquals(2, gallery.videoFragment.adapter.getSectionCount());
        // The header text is what Utility.formatDate gives for the millis of noon(3) passed as a
        // string.
        assertTrue(Host.screenText(gallery).contains(com.application.whatsCleanner.Utility.formatDate(String.valueOf(noon(3)))));
        // The first item's thumbnail loads asynchronously, so the test waits for a drawable.
        assertTrue(Host.until(() -> ((StoryGalleryAdapter.MainVH) gallery.imageFragment.recyclerView
                .findViewHolderForAdapterPosition(1)).thumbnailView.getDrawable() != null));

        // Position 3 is the older day's item, so the slideshow starts with the older image's path
        // as imageuri.
        tap(gallery.imageFragment.recyclerView, 3, false);
        Intent story = Host.nextStarted();
        assertEquals(GalleryStoryCaseActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), story.getStringExtra("imageuri"));

        // Position 1 of the video tab is today's video, which opens the player in gallery mode.
        tap(gallery.videoFragment.recyclerView, 1, false);
        Intent player = Host.nextStarted();
        assertEquals(video.getAbsolutePath(), player.getStringExtra("video"));
        assertTrue(player.getBooleanExtra("boolean_videogallery", false));
    }

    @Test
    public void multiSelectSharesAllSelectedAndDeletesOnlyThem() {
        OwnGallary gallery = openGallery();
        RecyclerView images = gallery.imageFragment.recyclerView;
        // A long press starts selection on today's image, and a plain tap then adds the older
        // image, so the title reads 2 selected.
        tap(images, 1, true);
        tap(images, 3, false);
        assertEquals("2 selected", gallery.getTitle().toString());
        // Tapping today's image again deselects it, leaving only the older image in getMediaList.
        tap(images, 1, false);
        assertEquals(1, gallery.imageFragment.getMediaList().size());
        assertEquals(older.getAbsolutePath(), gallery.imageFragment.getMediaList().get(0).getPath());
        // The older video, selected on the other tab, joins the same selection, so share sends two
        // URIs: the older image and the older video.
        tap(gallery.videoFragment.recyclerView, 3, true);

        shadowOf(gallery).clickMenuItem(R.id.own_gallary_share);
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> sent = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());
        assertFalse(gallery.isSelecting());
        // Share ends selection mode; a second passes before the next selection starts.
        Host.run(Duration.ofSeconds(1));

        // This time today's image and the older video are selected. After the confirmation,
        // exactly those two files are gone and the other two remain.
        tap(images, 1, true);
        tap(gallery.videoFragment.recyclerView, 3, true);
        shadowOf(gallery).clickMenuItem(R.id.own_gallary_delete);
        open(Host.nextStarted(), ChatMessageDeleteActivity.class).deleteButton.performClick();
        Host.run(Duration.ofSeconds(1));
        assertFalse(today.exists());
        assertFalse(olderVideo.exists());
        assertTrue(older.exists());
        assertTrue(video.exists());
    }

    /**
     * Consecutive saved files of one day share a section; the first section is today's, or the
     * first day's when nothing was saved today (no section is empty).
     */
    @Test
    public void savedListsGroupByDay() throws Exception {
        // older2 is an hour before older on the same day, so they share a section. oldest, ten
        // days back, gets its own section, making three: 1, 2 and 1 items.
        Host.image(SAVED + "older2.jpg").setLastModified(noon(3) - 3_600_000L);
        Host.image(SAVED + "oldest.jpg").setLastModified(noon(10));
        OwnGallary gallery = openGallery();
        Map<Integer, List<MediaData>> days = gallery.imageFragment.getSortedMap();
        assertEquals(3, days.size());
        assertEquals(1, days.get(0).size());
        assertEquals(2, days.get(1).size());
        assertEquals(1, days.get(2).size());

        today.delete();
        // No reload happens after today's image is deleted, yet getSortedMap drops the empty
        // section. Index 0 becomes the three-day section with its two images.
        days = gallery.imageFragment.getSortedMap();
        assertEquals(2, days.get(0).size());
        video.delete();
        // Likewise, with today's video gone, the video tab's first section holds only the older
        // video.
        assertEquals(1, gallery.videoFragment.getSortedMap().get(0).size());
        gallery.imageFragment.reload();
        Host.run(Duration.ofSeconds(1));
        // After a reload, the header for the ten-day section is on screen.
        assertTrue(Host.screenText(gallery).contains(com.application.whatsCleanner.Utility.formatDate(String.valueOf(noon(10)))));
    }

    /** Back pressed while the lists still load (slow storage): the loads end on detached tabs. */
    @Test
    public void leavingBeforeTheListsLoad() {
        CountDownLatch slowStorage = new CountDownLatch(1);
        // A task waiting on the latch is put first on AsyncTask's serial executor. That executor
        // runs one task at a time in order, so any work queued behind it stays pending until
        // countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowStorage.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<OwnGallary> gallery = Robolectric.buildActivity(OwnGallary.class).setup();
        gallery.get().onBackPressed();
        assertTrue(gallery.get().isFinishing());
        // The activity is fully destroyed while the blocked work is still queued.
        gallery.pause().stop().destroy();
        // Releasing the latch lets the pending loads finish on detached tabs. The test passes if
        // settling throws nothing.
        slowStorage.countDown();
        Host.settle();
    }
}
