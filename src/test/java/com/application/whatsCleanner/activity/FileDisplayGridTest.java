package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.R;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.WhatsAppFolders;
import com.application.whatsCleanner.adaptor.GridListViewAdaptorSingle;
import com.application.whatsCleanner.fragment.ReceivedFragments;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** A grid category (the cleaner's Image tile): Received and Sent tabs, select, delete through the confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileDisplayGridTest {

    private File newest;
    private File middle;
    private File oldest;
    private File sent;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        WhatsAppFolders.freshBuses();
        oldest = Host.image(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-1.jpg");
        middle = Host.image(WhatsAppFolders.OLD + "Media/WhatsApp Images/IMG-2.jpg");
        newest = Host.image(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-3.jpg");
        sent = Host.image(WhatsAppFolders.NEW + "Media/WhatsApp Images/Sent/IMG-4.jpg");
        oldest.setLastModified(1_000_000L);
        middle.setLastModified(2_000_000L);
        newest.setLastModified(3_000_000L);
    }

    private static FileDisplayGrid open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDisplayGrid.class).putExtra("name", name);
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class, intent).setup().get();
        Host.run(Duration.ofSeconds(1));
        return grid;
    }

    private static GridListViewAdaptorSingle.ViewHolder row(ReceivedFragments tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.list);
        return (GridListViewAdaptorSingle.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void receivedFilesAreSelectedAndDeletedThroughTheConfirm() {
        FileDisplayGrid grid = open("Image");
        ReceivedFragments received = (ReceivedFragments) grid.pagerAdapter.getItem(0);
        ReceivedFragments sentTab = (ReceivedFragments) grid.pagerAdapter.getItem(1);
        assertEquals("Images", grid.toolbar.getTitle().toString());
        assertEquals("Received", grid.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Sent", grid.tabLayout.getTabAt(1).getText().toString());
        assertEquals(3, received.adapter.getItemCount());
        assertEquals(newest, received.adapter.files.get(0));
        assertEquals(1, sentTab.adapter.getItemCount());
        assertEquals(sent, sentTab.adapter.files.get(0));
        assertTrue(Host.until(() -> row(received, 0).thumbnail.getDrawable() != null));

        // Long-press selects the first, taps on the second's box select it and select it off again.
        row(received, 0).itemLayout.performLongClick();
        Host.run(Duration.ofMillis(200));
        assertNotNull(grid.toolbar.getMenu().findItem(R.id.action_delete));
        CheckBox second = row(received, 1).checkBox;
        second.performClick();
        assertEquals("2 items selected", grid.toolbar.getTitle().toString());
        second.performClick();
        assertFalse(second.isChecked());
        assertEquals("1 items selected", grid.toolbar.getTitle().toString());

        grid.toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Intent confirm = Host.nextStarted();
        assertEquals(ChatMessageDeleteActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getIntExtra("count", 0));
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, confirm).setup().get().deleteButton.performClick();
        Host.run(Duration.ofMillis(300));

        assertFalse(newest.exists());
        assertTrue(middle.exists());
        assertTrue(oldest.exists());
        assertEquals(2, received.adapter.getItemCount());
        assertEquals("Images", grid.toolbar.getTitle().toString());
        assertNull(grid.toolbar.getMenu().findItem(R.id.action_delete));
        // The cleaner page rescans when it is shown again.
        assertEquals(8888L, EventBus.getDefault().getStickyEvent(SimpleEvent.class).getEventType());
    }
}
