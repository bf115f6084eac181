/*
 * Robolectric tests drive MediaActivity, opened with "type" and "page_type" extras, through its
 * album list, an album's files, the zoom or player intent a file tap starts, back navigation, the
 * list/grid switch, and the delete, rename and select-all actions. Each test builds the activity
 * through open and then casts activity.currentFragment to the album or file fragment on show,
 * since that field changes as albums are opened and closed. The static FileUtils.flipped flag is
 * shared by all of them: setUp sets it true, the change_view menu item toggles it, and shown reads
 * it to pick which view to tap.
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.filemanager.Host;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.custom.mediachooser.BucketImageFragment;
import com.application.filemanager.custom.mediachooser.BucketVideoFragment;
import com.application.filemanager.custom.mediachooser.ImageFragment;
import com.application.filemanager.custom.mediachooser.MediaChooserConstants;
import com.application.filemanager.custom.mediachooser.VideoFragment;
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

/** The images and videos screen as Home opens it: albums, an album's files, back, list/grid, actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaActivityTest {

    /**
     * Static state is reset before every test because a static value left by an earlier test could
     * otherwise remain: flipped true puts the grid in front, and both MediaChooserConstants
     * counters start at zero. putFiles runs last, so the files exist before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        FileUtils.flipped = true;
        MediaChooserConstants.selectedCount = 0;
        MediaChooserConstants.selectedMediaCount = 0;
        Host.putFiles();
    }

    /**
     * setup() takes the activity through create, start and resume before settle is called, so
     * callers get an activity whose first fragment is in place.
     */
    static MediaActivity open(String type, String pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra("type", type).putExtra("page_type", pageType);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Returns the grid when flipped is true and the list otherwise; right after setUp, flipped is
     * true, so taps go to the grid.
     */
    static AdapterView<?> shown(AdapterView<?> grid, AdapterView<?> list) {
        return FileUtils.flipped ? grid : list;
    }

    @Test
    public void imageAlbumsOpenAnAlbumItsImageAndGoBack() {
        MediaActivity activity = open("image", "Images");
        BucketImageFragment albums = (BucketImageFragment) activity.currentFragment;
        // putFiles yields two image albums, Camera and Pictures, each shown with a count of (1).
        assertEquals(2, albums.buckets.size());
        String screen = Host.screenText(activity);
        assertTrue(screen, screen.contains("Camera") && screen.contains("Pictures") && screen.contains("(1)"));

        // The test does not fix the album order, so Camera's index is looked up: if bucket 0 is
        // Camera the index is 0, otherwise 1.
        int camera = albums.buckets.get(0).displayName.equals("Camera") ? 0 : 1;
        tap(shown(albums.gridView, albums.listView), camera);
        Host.settle();
        assertEquals("Camera", activity.getSupportActionBar().getTitle());
        ImageFragment images = (ImageFragment) activity.currentFragment;
        assertEquals(1, images.gridAdapter.getCount());
        assertTrue(Host.screenText(activity).contains("photo1.jpg"));

        // A tap on the only image starts ZoomCollageActivity at selectedindex 0, and the Data
        // singleton's selected list then starts with that image's path.
        tap(shown(images.gridView, images.listView), 0);
        Intent zoom = Host.nextStarted();
        assertEquals(ZoomCollageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(0, zoom.getIntExtra("selectedindex", -1));
        assertTrue(Data.getInstance().getSelectedList().get(0).endsWith("/DCIM/Camera/photo1.jpg"));

        // The first back leaves the album and restores the "Images" title; a second back at album
        // level finishes the activity.
        activity.onBackPressed();
        Host.settle();
        assertTrue(activity.currentFragment instanceof BucketImageFragment);
        assertEquals("Images", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoAlbumsOpenAnAlbumShowDurationPlayAVideoAndGoBack() {
        MediaActivity activity = open("video", "Videos");
        BucketVideoFragment albums = (BucketVideoFragment) activity.currentFragment;
        // putFiles yields a single video album, Movies, holding clip.mp4, and its duration is
        // shown as 0:00.
        assertEquals(1, albums.bucketEntries.size());
        assertTrue(Host.screenText(activity).contains("Movies"));

        tap(shown(albums.gridView, albums.listView), 0);
        Host.settle();
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        VideoFragment videos = (VideoFragment) activity.currentFragment;
        assertEquals(1, videos.gridAdapter.getCount());
        String screen = Host.screenText(activity);
        assertTrue(screen, screen.contains("0:00") && screen.contains("clip.mp4"));

        tap(shown(videos.gridView, videos.listView), 0);
        Intent play = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().endsWith("/Movies/clip.mp4"));
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.onBackPressed();
        Host.settle();
        assertTrue(activity.currentFragment instanceof BucketVideoFragment);
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void listGridSwitchFlipsTheShownFragmentAndTheAlbumOpensAlike() {
        MediaActivity activity = open("image", "Images");
        BucketImageFragment albums = (BucketImageFragment) activity.currentFragment;
        // change_view flips the flag from true to false and the switcher shows child 1, the list.
        // An album opened from the list also shows child 1, and a second flip brings child 0, the
        // grid, back.
        shadowOf(activity).clickMenuItem(R.id.change_view);
        assertFalse(FileUtils.flipped);
        assertEquals(1, albums.viewSwitcher.getDisplayedChild());

        tap(albums.listView, 0);
        Host.settle();
        ImageFragment images = (ImageFragment) activity.currentFragment;
        assertEquals(1, images.viewSwitcher.getDisplayedChild());
        shadowOf(activity).clickMenuItem(R.id.change_view);
        assertTrue(FileUtils.flipped);
        assertEquals(0, images.viewSwitcher.getDisplayedChild());
    }

    @Test
    public void selectionAndActionsOnImagesAndAlbumsUpdateTheList() throws Exception {
        // A second Camera image makes the album hold two files, so the later delete can be seen as
        // a drop from 2 to 1.
        Host.image("DCIM/Camera/photo3.jpg");
        List<Intent> deletes = new ArrayList<>();
        // A local receiver on "ACTION_DELETE" records every delete broadcast so the count and the
        // DELETE_EVENT extra can be checked.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deletes.add(intent);
            }
        }, new IntentFilter("ACTION_DELETE"));
        MediaActivity activity = open("image", "Images");
        BucketImageFragment albums = (BucketImageFragment) activity.currentFragment;
        // The grid is tapped directly because setUp left flipped true.
        tap(albums.gridView, albums.buckets.get(0).displayName.equals("Camera") ? 0 : 1);
        Host.settle();
        ImageFragment images = (ImageFragment) activity.currentFragment;
        assertEquals(2, images.mediaModels.size());

        // A long press selects the first image: the action mode title reads "1 selected", and the
        // result intent's "list" extra is set to the selected path at once.
        longPress(images.gridView, 0);
        String first = images.mediaModels.get(0).path;
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        assertEquals(1, activity.selectedCount);
        assertEquals(first, shadowOf(activity).getResultIntent().getStringArrayListExtra("list").get(0));
        // The confirmed delete removes the file, takes the adapter from 2 to 1, sends exactly one
        // broadcast with DELETE_EVENT true, and puts the static selectedCount back to 0.
        action(activity, R.id.action_delete);
        confirm();
        assertFalse(new File(first).exists());
        assertEquals(1, images.gridAdapter.getCount());
        assertEquals(1, deletes.size());
        assertTrue(deletes.get(0).getBooleanExtra("DELETE_EVENT", false));
        assertEquals(0, MediaChooserConstants.selectedCount);

        // Rename reads the new name from the dialog's android.R.id.edit field and keeps the file
        // in the same folder, so the remaining model's path ends in /DCIM/Camera/holiday.jpg.
        longPress(images.gridView, 0);
        action(activity, R.id.action_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("holiday.jpg");
        confirm();
        assertTrue(images.mediaModels.get(0).path.endsWith("/DCIM/Camera/holiday.jpg"));
        assertTrue(new File(images.mediaModels.get(0).path).exists());
        assertTrue(Host.screenText(activity).contains("holiday.jpg"));

        // select all compares with what is shown now (one image): all is already selected, so it unselects
        longPress(images.gridView, 0);
        action(activity, R.id.action_select_all);
        assertNull(activity.actionMode);
        assertFalse(images.mediaModels.get(0).selected);

        // Back returns to the albums. A long press on an album adds its folder to selectedFiles
        // and marks the adapter item selected, and deleting it removes photo2.png, leaving only
        // Camera.
        activity.onBackPressed();
        Host.settle();
        albums = (BucketImageFragment) activity.currentFragment;
        int pictures = albums.buckets.get(0).displayName.equals("Pictures") ? 0 : 1;
        longPress(albums.gridView, pictures);
        assertTrue(activity.selectedFiles.contains(new File(Host.storage(), "Pictures")));
        assertTrue(albums.gridAdapter.getItem(pictures).selected);
        action(activity, R.id.action_delete);
        confirm();
        assertFalse(new File(Host.storage(), "Pictures/photo2.png").exists());
        assertEquals(1, albums.buckets.size());
        assertEquals("Camera", albums.buckets.get(0).displayName);
    }
}
