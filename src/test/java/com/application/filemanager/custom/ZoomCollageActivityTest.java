/*
 * A Robolectric test of ZoomCollageActivity: it puts three image paths in the Data singleton's
 * selected list and starts the activity at index 1 through the "selectedindex" extra. It then
 * checks that the ViewPager has a page per image, starts on the chosen one and can move to the
 * next.
 */
package com.application.filemanager.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.Host;
import com.application.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** ZoomCollageActivity as a recent-files section opens it: its images, from the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZoomCollageActivityTest {

    @Test
    public void showsTheImagesHandedToItFromTheSelectedOne() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        // The activity reads its images from this shared list, so it must be filled before the
        // activity is built.
        Data.getInstance().setSelectedList(Arrays.asList(Host.image("DCIM/1.jpg").getPath(),
                Host.image("DCIM/2.jpg").getPath(), Host.image("DCIM/3.jpg").getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomCollageActivity.class)
                .putExtra("selectedindex", 1);
        ZoomCollageActivity activity = Robolectric.buildActivity(ZoomCollageActivity.class, intent).setup().get();
        Host.run(Duration.ofMillis(500));
        ViewPager pager = activity.findViewById(R.id.zoom_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // ViewPager keeps one page on each side of the current one by default, so from page 1 all
        // three pages exist as children.
        assertEquals(3, pager.getChildCount());
        assertTrue(pager.getChildAt(1) instanceof ImageView);
        // Moving to the last page must be accepted, within the three-page range.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}
