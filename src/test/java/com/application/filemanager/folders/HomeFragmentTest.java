/*
 * Tests HomeFragment, the page at index 2 of DashboardActivity's pager. The storage holds the
 * files Host.putFiles() writes, plus two WhatsApp images and a Sent folder beside them. The tests
 * check four things: the counts in the count TextViews, the lists the fragment holds, the intents
 * its buttons start, and what the shared Data singleton holds right after each tap. The last test
 * drives swipe refresh and delete broadcasts, and calls onProgress directly to feed the APK
 * deliveries.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.filemanager.Host;
import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.RecentFilesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Home, the dashboard's first page: counts of each kind of file, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    private DashboardActivity dashboard;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        Host.putFiles();
        Host.image("WhatsApp/Media/WhatsApp Images/IMG-1.jpg");
        Host.image("WhatsApp/Media/WhatsApp Images/IMG-2.jpg");
        new File(Host.storage(), "WhatsApp/Media/WhatsApp Images/Sent").mkdirs();
        // Set before the dashboard is built, so a fetch started while it is created already uses
        // the test storage path.
        FetchData.externalStoragePath = Host.storage().getPath();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        // Index 2 of the dashboard's pager adapter is the home page.
        home = (HomeFragment) dashboard.pagerAdapter.getItem(2);
    }

    private String count(int id) {
        // Each count TextView shows its number in parentheses, as in "(2)".
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private static Set<String> names(List<MediaData> list) {
        Set<String> names = new HashSet<>();
        for (MediaData data : list) {
            names.add(new File(data.getPath()).getName());
        }
        return names;
    }

    private Intent tap(android.view.View button) {
        // The intent returned is simply the next one started. If one tap started an extra
        // activity, the checks after the following taps would be off by one.
        button.performClick();
        return Host.nextStarted();
    }

    @Test
    public void countsMatchTheFilesOfEachKindAndRecentFilesShow() {
        // On failure, the message lists the names of the images the fragment counted.
        assertEquals(names(home.imageList).toString(), "(4)", count(R.id.textViewImagesCount));
        assertEquals("(1)", count(R.id.textViewVideosCount));
        assertEquals("(1)", count(R.id.textViewAudioCount));
        assertEquals("(1)", count(R.id.textViewAPKCount));
        assertEquals("(2)", count(R.id.textViewDocumentCount));
        assertEquals("(1)", count(R.id.textViewPdfCount));
        assertEquals("(2)", count(R.id.textViewFileCount));
        assertEquals("(1)", count(R.id.textViewCompressCount));
        assertEquals("(2)", count(R.id.textViewDownloadsCount));
        // The recent files list is a child fragment of home, found by its container id, and it
        // must be visible.
        RecentFilesFragment recent = (RecentFilesFragment) home.getChildFragmentManager()
                .findFragmentById(R.id.recent_files_fragment);
        assertTrue(recent.isVisible());
    }

    @Test
    public void eachCategoryOpensItsScreenWithItsList() {
        Intent music = tap(home.musicButton);
        // Music opens DataActivity with page type "Music", and Data's media list holds just
        // song.mp3 at that moment. A DataActivity built from that intent shows one row.
        assertEquals(DataActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("Music", music.getStringExtra("page_type"));
        assertEquals(new HashSet<>(Arrays.asList("song.mp3")), names(Data.getInstance().getMediaList()));
        DataActivity screen = Robolectric.buildActivity(DataActivity.class, music).setup().get();
        assertEquals(1, screen.listAdapter.getCount());

        Intent documents = tap(home.documentsButton);
        // Documents opens DocumentsActivity. Data's media list holds both notes.txt and
        // report.doc, while its filtered list holds only notes.txt.
        assertEquals(DocumentsActivity.class.getName(), documents.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("notes.txt", "report.doc")), names(Data.getInstance().getMediaList()));
        assertEquals(new HashSet<>(Arrays.asList("notes.txt")), names(Data.getInstance().getFilteredList()));

        // Only Data is checked here: after the compress tap its media list holds the single
        // archive.
        tap(home.compressButton);
        assertEquals(new HashSet<>(Arrays.asList("archive.zip")), names(Data.getInstance().getMediaList()));

        Intent images = tap(home.imagesButton);
        // Images opens MediaActivity with type "image" and no "no_data" extra, since there are
        // images to show.
        assertEquals(MediaActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("image", images.getStringExtra("type"));
        assertFalse(images.hasExtra("no_data"));

        Intent downloads = tap(home.downloadsButton);
        // Downloads opens FolderDetailsActivity, with "folder_path" set to the Download folder
        // under test storage.
        assertEquals(FolderDetailsActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals(new File(Host.storage(), "Download").getPath(), downloads.getStringExtra("folder_path"));
    }

    @Test
    public void refreshesKeepOneEntryPerFile() throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field and has no
        // getter for it, so the test reads it by reflection. Calling onRefresh then stands in for
        // a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        home.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
        Host.settle();
        // Refreshing is off again once the reload ends. Each list holds one entry per file, not
        // the earlier load's entries plus the new ones.
        assertFalse(home.swipeRefreshLayout.isRefreshing());
        assertEquals(2, home.documentFiles.size());
        assertEquals(1, home.pdfList.size());
        assertEquals(1, home.compressedList.size());
        assertEquals(4, home.imageList.size());

        // notes.txt is deleted from disk and an ACTION_DELETE broadcast with DELETE_EVENT is sent
        // locally. The document count drops to (1), while downloads still has 2.
        assertTrue(new File(Host.storage(), "Documents/notes.txt").delete());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("ACTION_DELETE").putExtra("DELETE_EVENT", true));
        Host.settle();
        assertEquals("(1)", count(R.id.textViewDocumentCount));
        assertEquals(1, home.documentFiles.size());
        assertEquals(2, home.downloadList.size());
        // a pull while the reload of a delete still runs
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("ACTION_DELETE").putExtra("DELETE_EVENT", true));
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
        // A delete reload overlapped by a pull still leaves one entry per file in each list, not
        // the results of both loads added together.
        Host.settle();
        assertEquals(4, home.imageList.size());
        assertEquals(1, home.documentFiles.size());
        assertEquals(2, home.downloadList.size());

        // The two APK rules each report every APK file: the later one replaces the earlier.
        List<MediaData> apk = new ArrayList<>(home.appList);
        // apk is a copy, so the list being delivered is not appList itself, and whatever
        // onProgress does to appList leaves the delivered list intact.
        home.onProgress(14, apk, "1", null);
        home.onProgress(4, apk, "1", null);
        assertEquals(1, home.appList.size());
    }
}
