/*
 * Drives the Downloads category screen of DataActivity through DataActivityTest's helpers: setUp
 * writes six entries, each test long-presses one to start the action mode, taps others to change
 * the selection, then checks which menu items are visible or the intents, dialogs and toasts the
 * actions produce. Started activities are read back through Host.nextStarted, where shares and
 * opens arrive as chooser intents wrapping the real intent in EXTRA_INTENT. pickTarget fires the
 * chooser's callback to end the selection as a picked target would.
 */
package com.application.filemanager.folders;

import static com.application.filemanager.folders.DataActivityTest.action;
import static com.application.filemanager.folders.DataActivityTest.fetch;
import static com.application.filemanager.folders.DataActivityTest.open;
import static com.application.filemanager.folders.DataActivityTest.position;
import static com.application.filemanager.folders.DataActivityTest.shown;
import static com.application.filemanager.folders.DataActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.EditText;

import com.app.filemanager.Host;
import com.application.filemanager.clipboard.Clipboard;
import com.application.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** AppActionBar's branches, on the Downloads category screen: which actions show, and what they hand on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppActionBarTest {

    DataActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Clears the shared Clipboard singleton so nothing left from another test changes what the
        // menu offers.
        FileUtils.flipped = true;
        Clipboard.getInstance(null).clear();
        // Gives a real zip, a file opening with the RAR bytes, a text file, two images and an
        // empty folder: six entries, the count checked at the end of the rename test.
        Host.zip("Download/a.zip", "x.txt", "x");
        Host.write("Download/b.rar", "Rar!".getBytes());
        Host.write("Download/c.txt", "c".getBytes());
        Host.image("Download/d.jpg");
        Host.image("Download/e.png");
        new File(Host.storage(), "Download/Folder").mkdirs();
        activity = open("Downloads", fetch(11));
    }

    void select(String name) {
        // In selection mode a tap toggles the item, so tapping a selected item again deselects it.
        tap(shown(activity), position(name));
    }

    @Test
    public void actionsShownFollowTheSelection() {
        DataActivityTest.longPress(shown(activity), position("a.zip"));
        Menu menu = activity.actionMode.getMenu();
        // A lone zip offers both extract and rename.
        assertTrue(menu.findItem(R.id.action_extract).isVisible());
        assertTrue(menu.findItem(R.id.action_rename).isVisible());
        assertEquals(activity.getString(2131951665), menu.findItem(R.id.action_open_with).getTitle().toString());

        select("b.rar");
        // With two items selected, extract and rename hide and the open-with title switches to
        // another string resource.
        assertFalse(menu.findItem(R.id.action_extract).isVisible());
        assertFalse(menu.findItem(R.id.action_rename).isVisible());
        assertEquals(activity.getString(2131951666), menu.findItem(R.id.action_open_with).getTitle().toString());
        select("a.zip");
        // b.rar is now the only selection: rename returns, while extract stays hidden.
        assertFalse(menu.findItem(R.id.action_extract).isVisible());
        assertTrue(menu.findItem(R.id.action_rename).isVisible());
        select("c.txt");
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        select("Folder");
        // Once a folder is among the selection, share hides.
        assertFalse(menu.findItem(R.id.action_share).isVisible());

        // Deselecting the last three items ends the action mode and leaves selection mode.
        select("Folder");
        select("b.rar");
        select("c.txt");
        assertNull(activity.actionMode);
        assertFalse(activity.gridAdapter.selectionMode);
    }

    @Test
    public void shareAndOpenWithHandOnTheSelectedFiles() {
        DataActivityTest.longPress(shown(activity), position("c.txt"));
        action(activity, R.id.action_share);
        Intent send = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The file is handed on as a content URI of the app's own provider, not as a file path.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://com.app.filemanager.provider/"));
        // The share itself leaves the selection in place; this broadcast is what ends it.
        activity.sendBroadcast(new Intent("SHARE_ACTION"));
        Host.settle();
        assertNull(activity.actionMode);

        DataActivityTest.longPress(shown(activity), position("d.jpg"));
        select("e.png");
        action(activity, R.id.action_share);
        send = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        select("c.txt");
        action(activity, R.id.action_share);
        assertEquals("*/*", ((Intent) Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Sharing left the three files selected, so open-with gets all three.
        action(activity, R.id.action_open_with);
        // One ACTION_VIEW chooser is started per selected file, three here.
        for (int i = 0; i < 3; i++) {
            Intent view = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
        }
        assertNull(activity.actionMode);
    }

    @Test
    public void shareCallbackIsForThisAppOnlyAndEndsSelection() throws Exception {
        DataActivityTest.longPress(shown(activity), position("c.txt"));
        action(activity, R.id.action_share);
        pickTarget(Host.nextStarted());
        assertNull(activity.actionMode);
    }

    /** Fires the chooser's callback as the chooser does once a target is picked; it must be immutable and for this app only. */
    public static void pickTarget(Intent chooser) throws Exception {
        // The chooser carries its result IntentSender as a RoboIntentSender, whose PendingIntent
        // the checks below inspect.
        PendingIntent callback = ((RoboIntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)).getPendingIntent();
        assertTrue(shadowOf(callback).isImmutable());
        assertEquals("com.app.filemanager", shadowOf(callback).getSavedIntent().getPackage());
        // Sending the callback and settling is what ends the selection in
        // shareCallbackIsForThisAppOnlyAndEndsSelection.
        callback.send();
        Host.settle();
    }

    @Test
    public void infoDescribesOneOrSeveralFiles() {
        DataActivityTest.longPress(shown(activity), position("c.txt"));
        action(activity, R.id.action_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("c.txt", shadowOf(info).getTitle().toString());
        String message = shadowOf(info).getMessage().toString();
        // A single file's info gives its full location and MIME type.
        assertTrue(message, message.contains("Location: " + new File(Host.storage(), "Download/c.txt").getAbsolutePath()));
        assertTrue(message, message.contains("text/plain"));

        select("d.jpg");
        action(activity, R.id.action_info);
        info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2 selected", shadowOf(info).getTitle().toString());
        message = shadowOf(info).getMessage().toString();
        assertTrue(message, message.contains("c.txt") && message.contains("d.jpg") && !message.contains("Location"));
        assertTrue(message, message.contains("*/*"));
    }

    @Test
    public void cancelledDeleteAndFailedRenameChangeNothing() {
        DataActivityTest.longPress(shown(activity), position("c.txt"));
        action(activity, R.id.action_delete);
        // Choosing the negative button must leave both the file and the selection untouched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertTrue(new File(Host.storage(), "Download/c.txt").exists());
        assertEquals(1, activity.selectedFiles.size());

        action(activity, R.id.action_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("c.txt", ((EditText) rename.findViewById(android.R.id.edit)).getText().toString());
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Folder");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("Could not rename to Folder", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Host.storage(), "Download/c.txt").exists());
        // The list still shows c.txt at its place and the item count is unchanged at six.
        assertTrue(activity.gridAdapter.getItem(position("c.txt")).getPath().endsWith("/c.txt"));
        assertEquals(6, activity.gridAdapter.getCount());
    }
}
