package com.application.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.filemanager.Host;
import com.application.filemanager.folders.DashboardActivity;
import com.application.filemanager.folders.R;
import com.engine.TransLaunchFullAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The start: runs the app from its launcher, as the README says, following each started activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Host.run(Duration.ofSeconds(11));
        String name = activity.getClass().getSimpleName();
        Host.screenshot(activity, name);
        System.out.println("== " + name + " ==\n" + Host.screenText(activity));
        return activity;
    }

    @Test
    public void launcherReachesDashboardWithHomeCounts() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        Host.putFiles();

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.app.filemanager", LauncherHelperActivity.class.getName());
        Activity activity = null;
        for (int hop = 0; next != null && next.getComponent() != null && hop < 5; hop++) {
            activity = show(next);
            next = Host.nextStarted();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(TransLaunchFullAdsActivity.class.getName())) {
                assertEquals(SplashActivityV3.class, activity.getClass());
            }
        }
        assertNotNull(activity);
        assertEquals(DashboardActivity.class, activity.getClass());
        assertEquals(2, ((DashboardActivity) activity).viewPager.getCurrentItem());
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.textViewImagesCount)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.textViewVideosCount)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.textViewAudioCount)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.textViewPdfCount)).getText().toString());
        assertTrue(Host.screenText(activity).contains("(2)"));
    }
}
