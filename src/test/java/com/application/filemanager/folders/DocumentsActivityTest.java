/*
 * Drives DocumentsActivity as Home opens it: one FetchData run yields documents and text files,
 * which go into Data's media and filtered lists. The two tabs are DocTextFragments over those
 * lists. Selection, flip, delete, rename and cut are checked in both tabs, reusing the long-press,
 * action and confirm helpers from DataActivityTest. Several of these actions are started in one
 * tab and checked in the other. setUp adds docx, pptx and csv files on top of Host.putFiles.
 */
package com.application.filemanager.folders;

import static com.application.filemanager.folders.DataActivityTest.action;
import static com.application.filemanager.folders.DataActivityTest.confirm;
import static com.application.filemanager.folders.DataActivityTest.longPress;
import static com.application.filemanager.folders.DataActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.app.filemanager.Host;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The documents screen as Home opens it: documents and text files handed through Data, two tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentsActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // The grid is the starting view, since flipped is a shared static that menu_flip changes.
        FileUtils.flipped = true;
        // The clipboard singleton is cleared so a cut from another test cannot be pasted here.
        Clipboard.getInstance(null).clear();
        Host.putFiles();
        Host.write("Documents/plan.docx", "docx".getBytes());
        Host.write("Documents/slides.pptx", "pptx".getBytes());
        Host.write("Documents/table.csv", "a,b".getBytes());
    }

    /** Runs FetchData's documents-and-text scan and hands both lists over as HomeFragment does. */
    static DocumentsActivity open() {
        List<MediaData> documents = new ArrayList<>();
        List<MediaData> textFiles = new ArrayList<>();
        // Unlike DataActivityTest.fetch, each callback appends both list and subList; list becomes
        // the documents tab and subList the text tab.
        new FetchData(RuntimeEnvironment.getApplication(), (type, list, size, subList) -> {
            documents.addAll(list);
            textFiles.addAll(subList);
        }).execute(7);
        Host.settle();
        Data.getInstance().setMediaList(documents);
        Data.getInstance().setFilteredList(textFiles);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class).putExtra("page_type", "Documents");
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * fragments index 0 is the documents tab and index 1 the text tab.
     */
    static DocTextFragment tab(DocumentsActivity activity, int index) {
        return (DocTextFragment) activity.fragments.get(index);
    }

    static AdapterView<?> shown(DocTextFragment tab) {
        return FileUtils.flipped ? tab.gridView : tab.listView;
    }

    /**
     * Positions are read from the grid adapter even when the list is shown; the tests rely on both
     * adapters holding the same order.
     */
    static int position(DocTextFragment tab, String name) {
        for (int i = 0; i < tab.mGridAdapter.getCount(); i++) {
            if (tab.mGridAdapter.getItem(i).getPath().endsWith("/" + name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void tabsShowDocumentsIncludingDocxAndPptxAndTextFilesAndOpenThem() {
        DocumentsActivity activity = open();
        assertEquals("Documents", activity.getSupportActionBar().getTitle());
        // Five documents and two text files; table.csv is listed in both tabs.
        assertEquals(5, tab(activity, 0).mGridAdapter.getCount());
        assertEquals(2, tab(activity, 1).mGridAdapter.getCount());
        position(tab(activity, 0), "plan.docx");
        position(tab(activity, 0), "slides.pptx");
        position(tab(activity, 1), "table.csv");

        // Tapping a docx opens it with the full Office Open XML word-processing MIME type.
        tap(shown(tab(activity, 0)), position(tab(activity, 0), "plan.docx"));
        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Documents/plan.docx"));

        activity.secondTab.performClick();
        // Twenty settle-and-draw rounds give the pager time to move to page 1 before the
        // indicators are checked.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            Host.settle();
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.secondIndicator.getVisibility());
        assertEquals(View.GONE, activity.firstIndicator.getVisibility());
    }

    @Test
    public void flipSwitchesBothTabsAndSelectionFollowsTheViewShown() {
        DocumentsActivity activity = open();
        // One flip switches both tabs to the list, child 1.
        shadowOf(activity).clickMenuItem(R.id.menu_flip);
        assertFalse(FileUtils.flipped);
        assertEquals(1, tab(activity, 0).viewSwitcher.getDisplayedChild());
        assertEquals(1, tab(activity, 1).viewSwitcher.getDisplayedChild());

        // A long press in the text tab puts both tabs' list adapters into selection mode, so a tap
        // in the documents tab adds a second file.
        longPress(shown(tab(activity, 1)), 0);
        assertTrue(tab(activity, 0).mListAdapter.selectionMode);
        assertTrue(tab(activity, 1).mListAdapter.selectionMode);
        tap(shown(tab(activity, 0)), position(tab(activity, 0), "report.doc"));
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        // Ending the action mode clears selection in both tabs and unmarks the items in Data's
        // filtered list.
        activity.finishActionMode(false);
        assertFalse(tab(activity, 1).mListAdapter.selectionMode);
        assertFalse(Data.getInstance().getFilteredList().get(0).isSelected());
    }

    @Test
    public void recreatedScreenShowsAndSelectsInBothTabs() {
        open();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class).putExtra("page_type", "Documents");
        // The recreated activity has no lists in its intent, so its 5 and 2 items come from what
        // open() left in Data.
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().recreate().get();
        Host.settle();
        assertEquals(5, tab(activity, 0).mGridAdapter.getCount());
        assertEquals(2, tab(activity, 1).mGridAdapter.getCount());
        longPress(shown(tab(activity, 1)), 0);
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
    }

    /**
     * With no_data the flip still toggles the shared flag.
     */
    @Test
    public void flipOnTheScreenWithoutData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class).putExtra("no_data", true);
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_flip);
        assertFalse(FileUtils.flipped);
    }

    @Test
    public void deleteButtonDeletesTheSelection() {
        DocumentsActivity activity = open();
        DocTextFragment all = tab(activity, 0);
        longPress(shown(all), position(all, "plan.docx"));
        action(activity, R.id.action_delete);
        confirm();
        // The delete button stays visible after a delete, and pressing it with a new selection
        // shows the same confirm; 5 files become 3.
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        longPress(shown(all), position(all, "slides.pptx"));
        activity.deleteButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        assertFalse(new File(Host.storage(), "Documents/slides.pptx").exists());
        assertEquals(3, all.mGridAdapter.getCount());
    }

    @Test
    public void deleteSelectAllRenameAndCutUpdateBothTabs() {
        DocumentsActivity activity = open();
        DocTextFragment all = tab(activity, 0);
        DocTextFragment text = tab(activity, 1);

        // notes.txt is in both tabs, so deleting it leaves 4 documents and 1 text file.
        longPress(shown(all), position(all, "notes.txt"));
        action(activity, R.id.action_delete);
        confirm();
        assertFalse(new File(Host.storage(), "Documents/notes.txt").exists());
        assertEquals(4, all.mGridAdapter.getCount());
        assertEquals(1, text.mGridAdapter.getCount());

        // select all counts each file once, though table.csv is listed in both tabs
        longPress(shown(all), 0);
        // With 4 distinct files left, the first select-all selects 4; a second one clears the
        // selection and ends the action mode.
        action(activity, R.id.action_select_all);
        assertEquals(4, activity.selectedFiles.size());
        action(activity, R.id.action_select_all);
        assertNull(activity.actionMode);
        assertFalse(all.mGridAdapter.getItem(0).isSelected());

        // A rename started from the text tab is seen in both tabs under the new name.
        longPress(shown(text), position(text, "table.csv"));
        action(activity, R.id.action_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("sheet.csv");
        confirm();
        assertTrue(new File(Host.storage(), "Documents/sheet.csv").exists());
        position(all, "sheet.csv");
        assertEquals("sheet.csv", text.mGridAdapter.getItem(position(text, "sheet.csv")).getName());

        longPress(shown(all), position(all, "slides.pptx"));
        action(activity, R.id.action_cut);
        // After a cut into Slides the documents tab lists the moved path, and the list adapter
        // still counts 4.
        DataActivityTest.pasteInto(activity, new File(Host.storage(), "Slides"));
        assertTrue(new File(Host.storage(), "Slides/slides.pptx").exists());
        assertEquals(new File(Host.storage(), "Slides/slides.pptx").getPath(),
                all.mGridAdapter.getItem(position(all, "slides.pptx")).getPath());
        assertEquals(4, all.mListAdapter.getCount());
    }
}
