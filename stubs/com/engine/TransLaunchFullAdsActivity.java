// Stand-in for the engine's launch interstitial screen: shows no ad, opens the dashboard with the
// extras it was given, then finishes.
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.application.filemanager.folders.DashboardActivity;

public class TransLaunchFullAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next = new Intent(this, DashboardActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            next.putExtras(extras);
        }
        startActivity(next);
        finish();
    }
}
