/*
 * Plants files of chosen ages under the emulated storage, starts the dashboard and checks the
 * recent-files fragment on its home page: the sections it builds, what a tap starts, rescans after
 * a folder result or a refresh broadcast, and the image-loader threads it leaves behind. The setUp
 * order matters: storage access and providers come before the files, and the files come before the
 * activity is built, so that the first scan sees them. After setUp, scanned() waits for the
 * fragment's scan threads before any assertion. Every age is measured back from the one `now`
 * taken when the test instance is created.
 */
package com.application.recentfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.folders.DashboardActivity;
import com.application.filemanager.folders.HomeFragment;
import com.application.filemanager.folders.R;
import com.application.whatsCleanner.activity.VideoActivityWhats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The recent files on the dashboard's home page: sections by folder, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecentFilesFragmentTest {

    /**
     * Taken once per test instance, so an age passed to put is an offset from the same instant
     * throughout the test, and age 0 means modified at that instant.
     */
    private final long now = System.currentTimeMillis();
    private DashboardActivity dashboard;
    private HomeFragment home;
    private RecentFilesFragment recent;

    /**
     * A .jpg goes through Host.image and gets image content; any other file holds its own path as
     * bytes. The modification time is set to now minus age, so a smaller age is newer: 60_000 is
     * one minute old.
     */
    private void put(String path, long age) throws Exception {
        File file = path.endsWith(".jpg") ? Host.image(path) : Host.write(path, path.getBytes());
        file.setLastModified(now - age);
    }

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // DCIM's newest file is b.jpg at one minute, Documents' is y.docx at 30 seconds and
        // Download's is x.pdf at two hours, which gives the expected order Documents, DCIM,
        // Download. The age-0 files under Android and at the root are the newest of all, yet the
        // tests expect neither to appear.
        put("DCIM/Camera/b.jpg", 60_000);
        put("DCIM/c.mp4", 120_000);
        put("DCIM/Camera/a.jpg", 180_000);
        put("DCIM/d.pdf", 240_000);
        put("DCIM/e.jpg", 300_000);
        put("Download/x.pdf", 7_200_000);
        put("Documents/y.docx", 30_000);
        put("Android/data/z.jpg", 0);
        put("top.pdf", 0);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.run(Duration.ofSeconds(2));
        // The home page is item 2 of the dashboard's pager, and the recent-files fragment is a
        // child of it, found by its layout id.
        home = (HomeFragment) dashboard.pagerAdapter.getItem(2);
        recent = (RecentFilesFragment) home.getChildFragmentManager().findFragmentById(R.id.recent_files_fragment);
        scanned();
    }

    /** Gives the fragment's scan threads real time, then shows what they posted. */
    private void scanned() throws InterruptedException {
        // Polls for up to 500 rounds while either scan thread field is still set. Each round
        // sleeps 20 ms of real time and then runs 100 ms through Host. If the threads never clear,
        // the loop simply ends and the later assertions report it.
        for (int i = 0; i < 500 && (recent.mapLoadThread != null || recent.dbLoadThread != null); i++) {
            Thread.sleep(20);
            Host.run(Duration.ofMillis(100));
        }
        // One more run after the threads finish delivers whatever they posted to the UI.
        Host.run(Duration.ofMillis(500));
    }

    private List<String> sections() {
        List<String> names = new ArrayList<>();
        for (SectionModel section : recent.sectionAdapter.sections) {
            names.add(section.getName());
        }
        return names;
    }

    private View section(int position) {
        // The holder is null for a position that is not laid out, so the tests use only positions
        // 0 to 2, which the configured 360x640 dp screen shows.
        return recent.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private View item(int section, int position) {
        RecyclerView list = section(section).findViewById(R.id.section_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sectionsByFolderNewestFirstWithTheirNewestFiles() {
        assertEquals(Arrays.asList("Documents", "DCIM", "Download"), sections());
        RecyclerView dcim = section(1).findViewById(R.id.section_list);
        // DCIM holds five files, counting the two under Camera, but only four are listed: b.jpg,
        // c.mp4, a.jpg and d.pdf, newest first. e.jpg, the oldest at five minutes, is left out.
        assertEquals(4, dcim.getAdapter().getItemCount());
        // Checks that the header text is actually drawn on screen, not only held in the adapter.
        assertTrue(Host.screenText(dashboard).contains("Documents\n"));
    }

    @Test
    public void tapOpensImagesAtTheTappedOneVideosAndOtherFiles() {
        // Its result is dropped, so that the next call returns the intent the click starts.
        Host.nextStarted();
        item(1, 2).performClick();
        Intent zoom = Host.nextStarted();
        assertEquals(ZoomCollageActivity.class.getName(), zoom.getComponent().getClassName());
        // Item 2 of DCIM is a.jpg. The zoom screen receives every image in the section, including
        // e.jpg, which is not listed, and a.jpg is at index 1 of that list.
        assertEquals(1, zoom.getIntExtra("selectedindex", -1));
        assertEquals(Arrays.asList("b.jpg", "a.jpg", "e.jpg"), names(Data.getInstance().getSelectedList()));

        item(1, 1).performClick();
        Intent video = Host.nextStarted();
        assertEquals(VideoActivityWhats.class.getName(), video.getComponent().getClassName());
        // Item 1 is c.mp4, which goes to the video screen with its path, and item 3 is d.pdf,
        // which gets a generic view intent with its mime type.
        assertTrue(video.getStringExtra("video").endsWith("DCIM/c.mp4"));

        item(1, 3).performClick();
        Intent other = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/pdf", other.getType());
    }

    private static List<String> names(List<String> paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        return names;
    }

    @Test
    public void sectionTitleOpensTheFolderAndAChangeThereRescans() throws Exception {
        Host.nextStarted();
        section(2).findViewById(R.id.section_header).performClick();
        Intent folder = Host.nextStarted();
        assertEquals(FolderDetailsActivity.class.getName(), folder.getComponent().getClassName());
        // The folder is passed as the absolute path of the top-level folder under storage.
        assertEquals(new File(Host.storage(), "Download").getAbsolutePath(), folder.getStringExtra("folder_path"));
        // A new age-0 file makes Download the newest section, so the expected order after the
        // rescan is proof that the result triggered one.
        put("Download/new.txt", 0);
        // Hands the dashboard an OK result for the folder intent it started, as if the folder
        // screen had closed.
        shadowOf(dashboard).receiveResult(folder, Activity.RESULT_OK, null);
        scanned();
        assertEquals(Arrays.asList("Download", "Documents", "DCIM"), sections());
    }

    @Test
    public void refreshShowsFilesAddedSinceAndStopsTheSpinner() throws Exception {
        put("Music/new.mp3", 0);
        // The spinner is turned on first, so the final assertion shows that the refresh turned it
        // off.
        home.swipeRefreshLayout.setRefreshing(true);
        LocalBroadcastManager.getInstance(dashboard)
                .sendBroadcast(new Intent("ACTION_DELETE").putExtra("DELETE_EVENT", true));
        // LocalBroadcastManager delivers through the main looper, so the broadcast needs this run
        // before the scan starts.
        Host.run(Duration.ofMillis(100));
        scanned();
        // Music, a new top-level folder holding an age-0 file, comes first.
        assertEquals(Arrays.asList("Music", "Documents", "DCIM", "Download"), sections());
        assertFalse(home.swipeRefreshLayout.isRefreshing());
    }

    private static long imageLoaderThreads() {
        // Counts live threads named Picasso-Dispatcher, which is Picasso's dispatcher thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void rebuildingTheSectionsStartsNoMoreImageLoaders() throws Exception {
        long before = imageLoaderThreads();
        // Two full rebuilds, each waited out, must leave the dispatcher count where it was before.
        recent.refresh(() -> {
        });
        scanned();
        recent.refresh(() -> {
        });
        scanned();
        assertEquals(before, imageLoaderThreads());

        // Each folder opened from a section title shows its files without a loader of its own.
        section(0).findViewById(R.id.section_header).performClick();
        Intent folder = Host.nextStarted();
        Host.launch(folder);
        long opened = imageLoaderThreads();
        // Launching the same folder a second time must add no dispatcher thread to the count taken
        // after the first launch.
        Host.launch(folder);
        assertEquals(opened, imageLoaderThreads());
    }

    @Test
    public void scanListsKnownTypesBelowEachTopFolderButNotAndroidOrTopFiles() throws Exception {
        // deck.pptx at 10 seconds is newer than y.docx at 30 seconds, and old.txt, 25 hours old
        // and one level deeper under sub, still belongs to Documents. The hidden .pdf and the .bin
        // file are expected to be missing from the list.
        put("Documents/deck.pptx", 10_000);
        put("Documents/sub/old.txt", 90_000_000);
        put("Documents/.hidden.pdf", 0);
        put("Documents/data.bin", 0);
        Map<String, List<MediaData>> map = recent.loadFolderMap();
        List<MediaData> documents = map.get(new File(Host.storage(), "Documents").getAbsolutePath());
        List<String> names = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (MediaData data : documents) {
            names.add(data.getName());
            types.add(data.getType());
        }
        assertEquals(Arrays.asList("deck.pptx", "y.docx", "old.txt"), names);
        assertEquals(Arrays.asList(11, 11, 6), types);
        // The only keys are Documents, DCIM and Download: Android is excluded, and top.pdf at the
        // root belongs to no folder.
        assertEquals(3, map.size());
        assertFalse(map.containsKey(new File(Host.storage(), "Android").getAbsolutePath()));
        List<SectionModel> sections = recent.buildSections(map);
        assertEquals("Documents", sections.get(0).getName());
        // buildSections also stores the recent list in the database, with as many entries as the
        // map has folders.
        assertEquals(3, recent.dbManager.getRecentList().size());
    }
}
