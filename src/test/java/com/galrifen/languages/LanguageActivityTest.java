/*
 * Robolectric tests of the language picker and of the language change it sets off across the app.
 * The first test saves position 2 and opens LanguageActivity. It moves the selection to row 4,
 * clicks view b, and expects position 4 stored, locale "de" applied and the activity finishing
 * with RESULT_OK and 4 in its result. The second test starts the app at LauncherHelperActivity,
 * follows the started intents to DashboardActivity, checks the French labels, then picks German
 * from the Tools tab and expects a clear-task restart that shows German labels. Each test ends by
 * setting the JVM default locale back to English.
 */
package com.galrifen.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.app.filemanager.Host;
import com.application.filemanager.folders.DashboardActivity;
import com.application.firebase.LauncherHelperActivity;

import org.robolectric.RuntimeEnvironment;

import com.galrifen.languages.Activity.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Asks the adapter for a new row with no recycled view, so each call reflects the adapter's
     * state at that moment; performClick on such a detached row acts only through a listener set
     * on the row view itself, not through the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsLanguagesTicksSavedOneAndConfirmSavesAppliesAndReturnsTap() {
        // Written before setup() so the activity reads position 2 while it is being created;
        // commit() makes the write land synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("PREF_LANGUAGE_POSTION", 2).commit();
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.d);

        // Nine languages, position 2 being French; in each row the view with id c is visible only
        // on the row that is currently selected.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("French", list.getAdapter().getItem(2));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.c).getVisibility());

        row(list, 4).performClick();
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.c).getVisibility());

        activity.findViewById(R.id.b).performClick();

        // After the click on b, position 4 is both stored and applied: 4 maps to German, so the
        // configuration locale becomes "de", just as 2 maps to French.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("PREF_LANGUAGE_POSTION", -1));
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        // The picker hands the choice back through its result, which the dashboard test below
        // forwards to DashboardActivity.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertEquals(4, result.getIntExtra("SELECTED_LANGUAGE_POSTION", -1));

        // Confirming without a tap keeps the language saved and shown, not the first row.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        again.findViewById(R.id.b).performClick();
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(again).getInt("PREF_LANGUAGE_POSTION", -1));
        assertEquals(4, org.robolectric.Shadows.shadowOf(again).getResultIntent().getIntExtra("SELECTED_LANGUAGE_POSTION", -1));
        // Resets the JVM default so later tests do not inherit a locale changed by applying the
        // language.
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Follows the started activities from the launcher intent to the dashboard. */
    private static DashboardActivity startToDashboard(Intent next) {
        Activity activity = null;
        // Launches each intent, calls Host.run with 11 seconds, then takes the next started
        // intent; the loop ends only once the launched activity is a DashboardActivity.
        while (!(activity instanceof DashboardActivity)) {
            activity = Host.launch(next);
            Host.run(Duration.ofSeconds(11));
            next = Host.nextStarted();
        }
        return (DashboardActivity) activity;
    }

    @Test
    public void savedLanguageShowsOnTheDashboardAndAToolsTabChoiceRestartsTheAppInIt() {
        // Storage access and the content providers are set up before the first launch, so the
        // activities created in startToDashboard find them.
        Host.grantStorage();
        Host.setUpProviders();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("PREF_LANGUAGE_POSTION", 2).commit();
        // Position 2 saved above makes the whole app start in French, so tab titles and screen
        // text are checked against French strings.
        DashboardActivity dashboard = startToDashboard(new Intent(RuntimeEnvironment.getApplication(), LauncherHelperActivity.class));
        assertEquals("Accueil", dashboard.tabLayout.getTabAt(2).getText().toString());
        assertTrue(Host.screenText(dashboard).contains("Téléchargements"));

        // Tools tab, Language row, German, Apply.
        dashboard.viewPager.setCurrentItem(0);
        Host.run(Duration.ofMillis(500));
        ListView tools = dashboard.findViewById(com.application.filemanager.R.id.navigation_list);
        assertTrue(Host.screenText(dashboard).contains("Sauvegarde des applis"));
        // The Language row is found by its French label, so the test does not depend on the order
        // of the Tools rows.
        int row = 0;
        while (!"Langue".equals(tools.getAdapter().getItem(row))) {
            row++;
        }
        tools.performItemClick(tools.getChildAt(row), row, row);
        // The dashboard started the picker for a result; the same intent is passed to
        // receiveResult below so the result matches that request.
        Intent pick = org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Driven as in the first test: tap row 4 (German), then click view b.
        LanguageActivity picker = Robolectric.buildActivity(LanguageActivity.class, pick).setup().get();
        row(picker.findViewById(R.id.d), 4).performClick();
        picker.findViewById(R.id.b).performClick();
        // Delivering the picker's result to the dashboard is what leads to the restart checked
        // next.
        org.robolectric.Shadows.shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        Intent restart = Host.nextStarted();
        assertEquals(LauncherHelperActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task, so the launcher chain builds a new dashboard under the
        // German configuration.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        DashboardActivity german = startToDashboard(restart);
        assertEquals("Start", german.tabLayout.getTabAt(2).getText().toString());
        assertEquals("Speicher", german.tabLayout.getTabAt(3).getText().toString());
        Locale.setDefault(Locale.ENGLISH);
    }
}
