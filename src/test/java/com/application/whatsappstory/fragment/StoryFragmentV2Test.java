/*
 * Checks the status grid on the dashboard's home page end to end. The test puts one image, one
 * video and a .nomedia file in the folder the app reads, subscribes to the default EventBus to
 * record event types, builds the dashboard and lets three seconds pass. It then checks the grid
 * count, the stored story count and one event. Tapping each thumbnail and the gallery button must
 * start the matching screen. The folder is emptied before and after, so only these files show.
 */
package com.application.whatsappstory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.filemanager.folders.DashboardActivity;
import com.application.whatsappstory.AppUtils;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.R;
import com.application.whatsappstory.activity.OwnGallary;
import com.application.whatsappstory.activity.StoryShowCaseActivity;
import com.application.whatsappstory.activity.VideoActivity;
import com.application.whatsappstory.adapter.DashboardStoriesAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The WhatsApp statuses on the dashboard's home page (StoryFragmentV2 in the home layout). */
@RunWith(RobolectricTestRunner.class)
public class StoryFragmentV2Test {

    /**
     * Filled by onEvent on the thread that posts, which is EventBus's default delivery mode.
     */
    public final List<Long> events = new ArrayList<>();

    @Subscribe
    public void onEvent(SimpleEvent event) {
        events.add(event.getEventType());
    }

    @Test
    public void homeShowsStatusGridCountsNewOnesAndOpensViewersAndGallery() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // The app fixes the status folder when AppUtils loads (in an earlier test of this JVM, on
        // that test's storage), so the statuses go where it looks, alone.
        File statuses = new File(AppUtils.statusFolderPath);
        statuses.mkdirs();
        empty(statuses);
        // The image is written outside the folder first, then copied in.
        File image = Files.copy(Host.image("a.jpg").toPath(), new File(statuses, "a.jpg").toPath()).toFile();
        File video = Files.write(new File(statuses, "b.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).toFile();
        // The .nomedia file must not appear in the grid, which counts only the image and the
        // video.
        new File(statuses, ".nomedia").createNewFile();
        // The video is one minute older than the image, so the grid shows the image at position 0
        // and the video at position 1.
        video.setLastModified(image.lastModified() - 60_000);
        // Registration comes before the dashboard is built, so events posted while it loads are
        // recorded.
        EventBus.getDefault().register(this);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.run(Duration.ofSeconds(3));

        RecyclerView grid = dashboard.findViewById(R.id.story_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, new MediaPreferences(dashboard).getStoryCount());
        assertTrue(events.contains(7777L));
        // Unregistering now keeps this test object from receiving events in later tests.
        EventBus.getDefault().unregister(this);

        DashboardStoriesAdapter.ViewHolder first = (DashboardStoriesAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(0);
        // The thumbnail loads asynchronously, so the test waits for a drawable before tapping.
        assertTrue(Host.until(() -> first.thumbnail.getDrawable() != null));
        first.thumbnail.performClick();
        Intent shown = Host.nextStarted();
        assertEquals(StoryShowCaseActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), shown.getStringExtra("imageuri"));
        ((DashboardStoriesAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(1)).thumbnail.performClick();
        Intent played = Host.nextStarted();
        assertEquals(VideoActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), played.getStringExtra("video"));

        dashboard.findViewById(R.id.story_open_gallery).performClick();
        assertEquals(OwnGallary.class.getName(), Host.nextStarted().getComponent().getClassName());
        empty(statuses);
    }

    public static void empty(File folder) {
        // The folder must exist, since listFiles returns null otherwise. Only direct children are
        // removed, and failed deletes are ignored.
        for (File file : folder.listFiles()) {
            file.delete();
        }
    }
}
