/*
 * Drives the grid screen for the Image and Video tiles through Robolectric, opening it with a
 * "name" extra and reading its Received and Sent tabs through the pager adapter. The fixture puts
 * three received images under the two WhatsApp roots and one under Sent, with timestamps chosen so
 * the received ones split into two day sections. The tests cover selecting with long-press and
 * checkbox, sharing, and deleting through the confirm screen, which must be built by hand from the
 * started intent. Other tests check the Picasso dispatcher count, back-press after a recreation,
 * and sticky EventBus delivery to a restored tab.
 */
package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.R;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.WhatsAppFolders;
import com.application.whatsCleanner.adaptor.GalleryAdapterWhats;
import com.application.whatsCleanner.fragment.ReceivedFragments;
import com.application.whatsCleanner.fragment.SendFragments;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/** A grid category (the cleaner's Image tile): Received and Sent tabs, select, delete through the confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileDisplayGridTest {

    /**
     * Kept as fields so assertions can compare adapter paths and check which files survive a
     * delete.
     */
    private File newest;
    private File middle;
    private File oldest;
    private File sent;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Fresh buses per test keep sticky events, such as the 8888 one asserted below, from
        // leaking between tests.
        WhatsAppFolders.freshBuses();
        oldest = Host.image(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-1.jpg");
        middle = Host.image(WhatsAppFolders.OLD + "Media/WhatsApp Images/IMG-2.jpg");
        newest = Host.image(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-3.jpg");
        sent = Host.image(WhatsAppFolders.NEW + "Media/WhatsApp Images/Sent/IMG-4.jpg");
        // 1,000,000 and 2,000,000 ms both fall within the first 86,400,000 ms day after the epoch,
        // while 200,000,000 ms is over two days later, so received files form two day sections
        // with the newest alone in the first. The Sent file keeps its own time because it is
        // listed in the other tab.
        oldest.setLastModified(1_000_000L);
        middle.setLastModified(2_000_000L);
        newest.setLastModified(200_000_000L);
    }

    /**
     * Every test reads loaded lists, so the one-second run happens before the screen is handed
     * back.
     */
    private static FileDisplayGrid open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDisplayGrid.class).putExtra("name", name);
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class, intent).setup().get();
        Host.run(Duration.ofSeconds(1));
        return grid;
    }

    /**
     * Positions count headers, so position 1 is the first file of section 0 and position 3 the
     * first file of section 1.
     */
    private static GalleryAdapterWhats.MainVH row(ReceivedFragments tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.list);
        return (GalleryAdapterWhats.MainVH) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the adapter's data rather than a view, so it works for rows not yet laid out.
     */
    private static String path(ReceivedFragments tab, int position) {
        return tab.adapter.sections.get(0).get(position).getPath();
    }

    @Test
    public void receivedFilesAreSelectedAndDeletedThroughTheConfirm() {
        FileDisplayGrid grid = open("Image");
        ReceivedFragments received = (ReceivedFragments) grid.pagerAdapter.getItem(0);
        // Item 1 is cast to ReceivedFragments too, so the same helpers serve both tabs.
        ReceivedFragments sentTab = (ReceivedFragments) grid.pagerAdapter.getItem(1);
        assertEquals("Images", grid.toolbar.getTitle().toString());
        assertEquals("Received", grid.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Sent", grid.tabLayout.getTabAt(1).getText().toString());
        // A section a day, newest first: header 0, the newest file 1, header 2, then the older two.
        assertEquals(2, received.adapter.getSectionCount());
        assertEquals(2, received.adapter.getItemCount(1));
        assertEquals(newest.getPath(), path(received, 0));
        assertEquals(sent.getPath(), path(sentTab, 0));
        // Thumbnails load asynchronously, so the test waits for the drawable instead of checking
        // it at once.
        assertTrue(Host.until(() -> row(received, 1).thumbnail.getDrawable() != null));

        // Long-press selects the first, taps on the second's box select it and select it off again.
        row(received, 1).itemView.performLongClick();
        // Long-press switches the toolbar into selection mode, which is checked once this short
        // run has passed.
        Host.run(Duration.ofMillis(200));
        assertNotNull(grid.toolbar.getMenu().findItem(R.id.action_delete));
        CheckBox second = row(received, 3).checkBox;
        // Two clicks on the same box select and then unselect, leaving only the long-pressed
        // newest file selected.
        second.performClick();
        assertEquals(2, received.adapter.getSelectedCount());
        second.performClick();
        assertFalse(second.isChecked());

        // One file is still selected, so the chooser's ACTION_SEND_MULTIPLE carries one stream.
        grid.toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        grid.toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Intent confirm = Host.nextStarted();
        assertEquals(ChatMessageDeleteActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getIntExtra("count", 0));
        // Robolectric does not launch started activities, so the confirm screen is built from the
        // captured intent and its delete pressed directly.
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, confirm).setup().get().deleteButton.performClick();
        Host.run(Duration.ofMillis(300));

        assertFalse(newest.exists());
        assertTrue(middle.exists());
        assertTrue(oldest.exists());
        // With the newest file's day gone, the older day becomes section 0 and still holds its two
        // files.
        assertEquals(2, received.adapter.getItemCount(0));
        assertEquals(0, received.adapter.getSelectedCount());
        assertEquals("Images", grid.toolbar.getTitle().toString());
        // The delete leaves selection mode, so the title returns and the delete action is removed
        // from the menu.
        assertNull(grid.toolbar.getMenu().findItem(R.id.action_delete));
        // The cleaner page rescans when it is shown again.
        assertEquals(8888L, EventBus.getDefault().getStickyEvent(SimpleEvent.class).getEventType());
    }

    /** Picasso's dispatcher threads alive: each Picasso built starts one and keeps it. */
    static long picassoThreads() {
        // Counts live threads by name; compared before and after, the difference shows how many
        // Picasso instances were built.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void videoRowsShareOnePicasso() throws Exception {
        WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Video/VID-1.mp4", 1);
        WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Video/VID-2.mp4", 1);
        // Taken before the screen opens so threads left by earlier tests do not count.
        long before = picassoThreads();
        FileDisplayGrid grid = open("Video");
        assertEquals(2, ((ReceivedFragments) grid.pagerAdapter.getItem(0)).adapter.getItemCount(0));
        // Two video rows must add at most one dispatcher, so rows may not each build their own
        // Picasso.
        assertTrue(picassoThreads() - before <= 1);
    }

    @Test
    public void afterARecreationBackLeavesTheSelectionOfTheShownTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDisplayGrid.class).putExtra("name", "Image");
        // recreate() makes the fragment manager restore the tabs, so the pager adapter's items are
        // not the shown fragments.
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class, intent).setup().recreate().get();
        Host.run(Duration.ofSeconds(1));
        // The restored first tab is found by the ViewPager's fragment tag of form
        // android:switcher:viewId:position.
        ReceivedFragments received = (ReceivedFragments) grid.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Guards against position 0 being restored as the Sent tab.
        assertFalse(received instanceof SendFragments);
        row(received, 1).itemView.performLongClick();
        Host.run(Duration.ofMillis(200));
        assertEquals(1, received.adapter.getSelectedCount());
        // With a selection active, back must clear it rather than finish the screen.
        grid.onBackPressed();
        assertEquals(0, received.adapter.getSelectedCount());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void theStickyEndOfADeleteReachesTheRestoredTabBeforeTheFirstLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDisplayGrid.class).putExtra("name", "Image");
        ActivityController<FileDisplayGrid> first = Robolectric.buildActivity(FileDisplayGrid.class, intent).setup();
        Host.run(Duration.ofSeconds(1));
        // Posted sticky before the teardown so the event is still held when the recreated tabs
        // register.
        EventBus.getDefault().postSticky(new SimpleEvent(8888L));
        Bundle state = new Bundle();
        // The saved bundle carries the fragment state that the next instance restores.
        first.pause().saveInstanceState(state).stop().destroy();

        // As on a device, the queued sticky delivery runs before the recreated screen's first layout.
        ActivityController<FileDisplayGrid> again = Robolectric.buildActivity(FileDisplayGrid.class, intent).create(state).start();
        shadowOf(Looper.getMainLooper()).idle();
        again.postCreate(state).resume().visible();
        // No EventBus log starting "Could not dispatch" means delivery to the restored tab did not
        // fail before its views existed.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));
    }
}
