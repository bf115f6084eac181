// Stand-in for the caller-id SDK entry points the app calls (under the names it calls them). It
// keeps the accepted conditions in SharedPreferences and shows no caller-id screen.
package com.calldorado;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {
    private static final String TAG = "Calldorado";
    private static final String PREFS = "calldorado_stand_in";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    public interface OverlayCallback {
        /** Called with whether the app may draw over other apps. */
        void a(boolean granted);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called for paying users with true. */
    public static void p(Context context, boolean value) {
        Log.d(TAG, "p(" + value + ")");
    }

    /** Stores the accepted conditions. */
    public static void a(Context context, HashMap<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(entry.getKey().name(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /** The conditions with whether each was accepted; every condition is in the map. */
    public static HashMap<Condition, Boolean> e(Context context) {
        HashMap<Condition, Boolean> conditions = new HashMap<>();
        SharedPreferences preferences = prefs(context);
        for (Condition condition : Condition.values()) {
            conditions.put(condition, preferences.getBoolean(condition.name(), false));
        }
        return conditions;
    }

    /** Overlay permission request: calls back at once with the current permission state. */
    public static void g(Context context, OverlayCallback callback) {
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        if (callback != null) {
            callback.a(granted);
        }
    }

    /** Start of the caller-id service: nothing to start in the stand-in. */
    public static void o(Context context) {
        Log.d(TAG, "o: no caller-id service in the stand-in");
    }
}
