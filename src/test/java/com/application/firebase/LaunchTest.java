/*
 * Robolectric test starts the app from its launcher intent and follows each activity started in
 * turn, for up to six hops, until the dashboard is reached; it then checks the dashboard's page
 * and home counts. show launches each intent through Host, lets eleven seconds of clock pass, and
 * saves a screenshot and the screen text under the activity's class name. When the language picker
 * appears, its confirm button is clicked and its result is handed back to the activity that
 * started it, which then carries on.
 */
package com.application.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.filemanager.Host;
import com.application.filemanager.folders.DashboardActivity;
import com.application.filemanager.folders.R;
import com.engine.TransLaunchFullAdsActivity;
import com.galrifen.languages.Activity.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The start: runs the app from its launcher, as the README says, following each started activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    /**
     * The simple class name labels both the screenshot and the printed block, so each hop's screen
     * can be told apart in the output.
     */
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Host.launch(intent);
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
        // The loop ends when nothing was started, when the started intent names no component, or
        // after six hops, so a chain of starts cannot run without end.
        for (int hop = 0; next != null && next.getComponent() != null && hop < 6; hop++) {
            // The previous activity is kept because the language picker returns its result to the
            // activity that opened it.
            Activity caller = activity;
            activity = show(next);
            if (activity instanceof LanguageActivity) {
                // The first start: the splash asks for a language; the row shown is confirmed and
                // the result goes back to the splash, which then goes on.
                activity.findViewById(com.galrifen.languages.R.id.b).performClick();
                shadowOf(caller).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                Host.run(Duration.ofSeconds(11));
                // Going back to the caller means the next started intent read below is the one the
                // splash launches after the result.
                activity = caller;
            }
            next = Host.nextStarted();
            // The ad activity may only be reached from SplashActivityV3.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(TransLaunchFullAdsActivity.class.getName())) {
                assertEquals(SplashActivityV3.class, activity.getClass());
            }
        }
        assertNotNull(activity);
        assertEquals(DashboardActivity.class, activity.getClass());
        // The dashboard opens on page 2. The counts match putFiles: two images, one video, one
        // audio file, one PDF and two downloads.
        assertEquals(2, ((DashboardActivity) activity).viewPager.getCurrentItem());
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.textViewImagesCount)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.textViewVideosCount)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.textViewAudioCount)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.textViewPdfCount)).getText().toString());
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.textViewDownloadsCount)).getText().toString());
        assertTrue(Host.screenText(activity).contains("(2)"));
    }
}
