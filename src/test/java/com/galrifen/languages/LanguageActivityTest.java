package com.galrifen.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.galrifen.languages.Activity.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsLanguagesTicksSavedOneAndConfirmSavesAppliesAndReturnsTap() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("PREF_LANGUAGE_POSTION", 2).commit();
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.d);

        assertEquals(9, list.getAdapter().getCount());
        assertEquals("French", list.getAdapter().getItem(2));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.c).getVisibility());

        row(list, 4).performClick();
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.c).getVisibility());

        activity.findViewById(R.id.b).performClick();

        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("PREF_LANGUAGE_POSTION", -1));
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertEquals(4, result.getIntExtra("SELECTED_LANGUAGE_POSTION", -1));

        // Confirming without a tap keeps the language saved and shown, not the first row.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        again.findViewById(R.id.b).performClick();
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(again).getInt("PREF_LANGUAGE_POSTION", -1));
        assertEquals(4, org.robolectric.Shadows.shadowOf(again).getResultIntent().getIntExtra("SELECTED_LANGUAGE_POSTION", -1));
        Locale.setDefault(Locale.ENGLISH);
    }
}
