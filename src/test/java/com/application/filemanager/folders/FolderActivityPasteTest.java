/*
 * Checks FolderActivity's paste action and its folder list. Each test starts from the same
 * storage: Docs holds a.txt and inner/b.txt, and Docs2 and Target are empty. The paste helper puts
 * one source file on the Clipboard singleton with a copy or cut action, opens FolderActivity on
 * the target folder through the "directory" extra, and clicks the paste menu item. A refusal is
 * read from the latest toast and from the activity not finishing with RESULT_OK. A copy or move
 * that goes through is checked by which files exist afterwards.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.app.filemanager.Host;
import com.application.filemanager.clipboard.Clipboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Paste in FolderActivity: where a copy or a move may go, and what arrives there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderActivityPasteTest {

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // Docs gets a file at its top level and another one folder down, so a copy only passes if
        // it recurses. The inner folder also gives the test a child of Docs to paste into.
        Host.write("Docs/a.txt", "a".getBytes());
        Host.write("Docs/inner/b.txt", "b".getBytes());
        new File(Host.storage(), "Docs2").mkdirs();
        new File(Host.storage(), "Target").mkdirs();
    }

    private static File f(String path) {
        // Resolves a path under Host.storage(). paste("", ...) uses this to target the folder that
        // holds Docs.
        return new File(Host.storage(), path);
    }

    /** Opens FolderActivity in the folder and taps Paste; true when it finished with RESULT_OK. */
    private static boolean paste(String folder, String source, Clipboard.FileAction action) {
        // The clipboard holds exactly one file, the source, and the action decides between a copy
        // and a move.
        Clipboard.getInstance(RuntimeEnvironment.getApplication())
                .setContents(Collections.singletonList(f(source)), action);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class)
                .putExtra("directory", f(folder).getAbsolutePath());
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        // The test fails here if the paste item's click is not reported as handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_paste));
        Host.settle();
        // A paste counts as done only when the activity is finishing and its result is RESULT_OK.
        // A refused paste shows a toast and leaves one of the two false, so the helper returns
        // false.
        return activity.isFinishing() && shadowOf(activity).getResultCode() == Activity.RESULT_OK;
    }

    @Test
    public void pasteIsRefusedIntoTheFolderItselfItsParentOrItsChild() {
        // Three refusals, each with its own toast text: the source folder itself, the folder that
        // already holds the source (where the copy would land on itself), and the source's own
        // child.
        assertFalse(paste("Docs", "Docs", Clipboard.FileAction.Copy));
        assertEquals("Folder cannot be copied to itself", ShadowToast.getTextOfLatestToast());
        assertFalse(paste("", "Docs", Clipboard.FileAction.Copy));
        assertEquals("Source and target directory are the same", ShadowToast.getTextOfLatestToast());
        assertFalse(paste("Docs/inner", "Docs", Clipboard.FileAction.Cut));
        assertEquals("Folder cannot be copied to its child folder", ShadowToast.getTextOfLatestToast());
        // The refused cut left b.txt in place, so the refusal came before anything was moved.
        assertTrue(f("Docs/inner/b.txt").exists());
    }

    @Test
    public void copyTakesTheWholeFolderAndMoveLeavesNothingBehind() {
        // The copy has to bring along the nested inner/b.txt and leave the source untouched, so
        // the later cut still finds Docs to move. After the cut, Docs no longer exists.
        assertTrue(paste("Docs2", "Docs", Clipboard.FileAction.Copy));
        assertTrue(f("Docs2/Docs/a.txt").exists() && f("Docs2/Docs/inner/b.txt").exists());
        assertTrue(f("Docs/inner/b.txt").exists());
        assertTrue(paste("Target", "Docs", Clipboard.FileAction.Cut));
        assertTrue(f("Target/Docs/a.txt").exists() && f("Target/Docs/inner/b.txt").exists());
        assertFalse(f("Docs").exists());
    }

    @Test
    public void folderListBrowsesDownAndBackUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class)
                .putExtra("directory", Host.storage().getAbsolutePath());
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.folder_list);
        // The list opens at the storage root, with Docs expected as its first row.
        assertEquals("Docs", ((File) list.getItemAtPosition(0)).getName());
        // Clicking row 0 enters Docs. The title becomes the folder name, row 0 then holds no File,
        // and the children inner and a.txt follow it.
        list.performItemClick(null, 0, 0);
        assertEquals("Docs", activity.getTitle().toString());
        assertEquals(null, list.getItemAtPosition(0));
        assertEquals("inner", ((File) list.getItemAtPosition(1)).getName());
        assertEquals("a.txt", ((File) list.getItemAtPosition(2)).getName());
        // Clicking a file starts a chooser intent instead of browsing into it.
        list.performItemClick(null, 2, 2);
        assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted().getAction());
        // The first back returns to the storage root without finishing. Only the second back, made
        // at the root, finishes the activity.
        activity.onBackPressed();
        assertEquals(Host.storage(), activity.folderFragment.getDirectory());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
