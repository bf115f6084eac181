/*
 * Lets the user pick a language from a list, stores the choice in default shared preferences and
 * returns it to the caller. onCreate seeds the adapter with the saved position, list taps update
 * selectedPosition through onItemClick, and tapping the layout view saves, applies and returns it.
 */
package com.galrifen.languages.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galrifen.languages.AppUtilsLang;
import com.galrifen.languages.LanguageAdapter;
import com.galrifen.languages.R;

import engine.app.adshandler.AHandler;
import engine.app.listener.OnBannerAdsIdLoaded;

public class LanguageActivity extends AppCompatActivity implements LanguageAdapter.ViewClickListener, View.OnClickListener {

    public ListView listView;

    public LanguageAdapter adapter;
    public LinearLayout adContainer;
    public RelativeLayout relativeLayout;

    /**
     * Seeded from preferences in onCreate and overwritten on each tap, so it holds the last tap
     * until confirmed.
     */
    public int selectedPosition;
    public SharedPreferences preferences;

    @Override
    public void onItemClick(int position) {
        Log.d("LanguageActivity", "Splash_A.onActivityResult..." + position);
        selectedPosition = position;
    }

    @Override
    public void onBackPressed() {
        // With fromSplash true, back closes every activity in the task; no result is set, so the
        // caller sees a cancel.
        if (getIntent() != null && getIntent().getBooleanExtra("fromSplash", false)) {
            finishAffinity();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b) {
            // Saved under the same key onCreate reads, so the choice persists across restarts.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("PREF_LANGUAGE_POSTION", selectedPosition);
            editor.apply();

            AppUtilsLang.applyLanguage(this, selectedPosition);
            Intent intent = new Intent();
            intent.putExtra("SELECTED_LANGUAGE_POSTION", selectedPosition);
            // The position also travels back as an extra, so the opener can react without
            // rereading preferences.
            setResult(RESULT_OK, intent);
            finish();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        adContainer = findViewById(R.id.a);
        relativeLayout = findViewById(R.id.b);

        // Both banner callbacks are empty, so ad success or failure changes nothing here.
        adContainer.addView(AHandler.getInstance().getBannerView(this, new OnBannerAdsIdLoaded() {
            @Override
            public void onBannerAdsIdLoaded() {

            }

            @Override
            public void onBannerAdsIdFailed() {


            }
        }));

        relativeLayout.setOnClickListener(this);
        // The field starts null, so preferences are fetched before the read below.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        listView = findViewById(R.id.d);
        // With nothing saved, position 0, the first list entry, is preselected.
        selectedPosition = preferences.getInt("PREF_LANGUAGE_POSTION", 0);
        adapter = new LanguageAdapter(LanguageActivity.this, selectedPosition, this);
        listView.setAdapter(adapter);


    }


}
