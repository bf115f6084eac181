// Stand-in for the engine's data-hub preferences: the caller-id prompt counter, kept in
// SharedPreferences.
package engine.app.server.v2;

import android.content.Context;
import android.content.SharedPreferences;

public class DataHubPreference {
    private static final String PREFS = "engine_data_hub_preferences";
    private static final String KEY_CDO_COUNT = "cdo_count";

    private final SharedPreferences preferences;

    public DataHubPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getCdoCount() {
        return preferences.getInt(KEY_CDO_COUNT, 0);
    }

    public void setCdoCount(int count) {
        preferences.edit().putInt(KEY_CDO_COUNT, count).apply();
    }
}
