/*
 * Robolectric tests of the media chooser's selection. Each test opens a MediaActivity, taps the
 * first folder of the bucket grid to reach that album's item grid, and then presses grid items
 * through their listeners. The counters in MediaChooserConstants are static and shared across
 * screens, so setUp zeroes them first. The tests then check that these counters agree with the
 * fragment's models, the activity's selectedFiles and the result intent's "list" extra.
 */
package com.application.filemanager.custom.mediachooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;

import com.app.filemanager.Host;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** The media chooser's selection rules: size and count limits, the shared count, the picked paths. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaChooserSelectionTest {

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        FileUtils.flipped = true;
        // The counters are static, so without this reset a count left by an earlier test in the
        // same run would count against this test's limits.
        MediaChooserConstants.selectedCount = 0;
        MediaChooserConstants.selectedMediaCount = 0;
    }

    /**
     * The "type" extra picks the bucket fragment: "image" gives a BucketImageFragment and any
     * other value a BucketVideoFragment. Clicking position 0 opens the first folder, and callers
     * then cast currentFragment to the matching item fragment.
     */
    static MediaActivity openAlbum(String type, String pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra("type", type).putExtra("page_type", pageType);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        Host.settle();
        AdapterView<?> albums = type.equals("image") ? ((BucketImageFragment) activity.currentFragment).gridView
                : ((BucketVideoFragment) activity.currentFragment).gridView;
        albums.getOnItemClickListener().onItemClick(albums, null, 0, 0);
        Host.settle();
        return activity;
    }

    /**
     * Calls the grid's listeners directly, with no child view and the position doubling as the id.
     * The tests make the first pick with a long press and toggle further items with plain presses.
     */
    static void press(AdapterView<?> view, int position, boolean longPress) {
        if (longPress) {
            view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        } else {
            view.getOnItemClickListener().onItemClick(view, null, position, position);
        }
    }

    @Test
    public void pickedPathsFollowEachToggleAndClearWithTheSelection() throws Exception {
        Host.image("DCIM/Camera/a.jpg");
        Host.image("DCIM/Camera/b.jpg");
        MediaActivity activity = openAlbum("image", "Images");
        ImageFragment images = (ImageFragment) activity.currentFragment;

        press(images.gridView, 0, true);
        press(images.gridView, 1, false);
        // The result intent is read right after the presses, so the "list" extra has to be
        // rewritten on every toggle rather than only when the chooser closes.
        List<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("list");
        assertEquals(2, picked.size());
        assertEquals(2, MediaChooserConstants.selectedCount);
        assertTrue(images.mediaModels.get(1).selected);
        // Pressing item 0 again deselects it, which leaves item 1's path as the list's only entry.
        press(images.gridView, 0, false);
        assertEquals(images.mediaModels.get(1).path, shadowOf(activity).getResultIntent().getStringArrayListExtra("list").get(0));
        assertEquals(1, activity.selectedFiles.size());

        // Ending the action mode with false has to reset the shared count, the fragment's paths
        // and flags, and the activity's own count together.
        activity.finishActionMode(false);
        assertEquals(0, MediaChooserConstants.selectedCount);
        assertTrue(images.selectedPaths.isEmpty());
        assertFalse(images.mediaModels.get(1).selected);
        assertEquals(0, activity.selectedCount);
    }

    @Test
    public void limitsRefuseSelectingButNeverDeselecting() throws Exception {
        Host.image("DCIM/Camera/a.jpg");
        Host.image("DCIM/Camera/b.jpg");
        MediaActivity activity = openAlbum("image", "Images");
        ImageFragment images = (ImageFragment) activity.currentFragment;
        press(images.gridView, 0, true);
        // Raising the shared count to maxSelection makes the next new pick hit the count limit,
        // even though only one item is selected.
        MediaChooserConstants.selectedCount = MediaChooserConstants.maxSelection;
        press(images.gridView, 1, false);
        assertFalse(images.mediaModels.get(1).selected);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(MediaChooserConstants.maxSelection)));
        // Deselecting is still allowed at the limit; once the last pick is removed, the action
        // mode ends and the field is null.
        press(images.gridView, 0, false);
        assertFalse(images.mediaModels.get(0).selected);
        assertNull(activity.actionMode);

        // a video over the size limit (a sparse file) is refused; folders count on their own counter
        File big = new File(Host.storage(), "Movies/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength takes bytes, so this is maxFileSize megabytes plus one more, each counted
            // as 1024 * 1024 bytes.
            file.setLength((MediaChooserConstants.maxFileSize + 1L) * 1024 * 1024);
        }
        // Zeroing the count here means the refusal that follows comes from the size alone.
        MediaChooserConstants.selectedCount = 0;
        MediaActivity videos = openAlbum("video", "Videos");
        VideoFragment fragment = (VideoFragment) videos.currentFragment;
        press(fragment.gridView, 0, true);
        assertFalse(fragment.mediaModels.get(0).selected);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(MediaChooserConstants.sizeLimit)));
        assertEquals(0, MediaChooserConstants.selectedCount);

        assertTrue(big.delete());
        // A small file keeps a video in Movies once the big one is deleted, so the folder grid
        // reached by going back still shows that folder at position 0.
        Host.write("Movies/small.mp4", new byte[]{0, 0, 0, 24});
        videos.onBackPressed();
        Host.settle();
        BucketVideoFragment folders = (BucketVideoFragment) videos.currentFragment;
        // A long press on a folder counts on selectedMediaCount and leaves selectedCount alone;
        // the folder itself, not its files, goes into selectedFiles.
        press(folders.gridView, 0, true);
        assertEquals(1, MediaChooserConstants.selectedMediaCount);
        assertEquals(0, MediaChooserConstants.selectedCount);
        assertTrue(videos.selectedFiles.contains(big.getParentFile()));
    }
}
