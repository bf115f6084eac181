// Stand-in for the engine's server/FCM-driven flags, kept in SharedPreferences. Defaults: splash
// banner off, and x() true (the launch goes through the splash screen).
package engine.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GCMPreferences {
    private static final String PREFS = "engine_gcm_preferences";
    private static final String KEY_SPLASH_BANNER_ENABLED = "splash_banner_enabled";
    private static final String KEY_SPLASH_BANNER_STATUS = "splash_banner_status";
    private static final String KEY_LANGUAGE_CHANGED = "language_changed";
    private static final String KEY_SHOW_SPLASH = "show_splash";

    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSplashBannerEnabled() {
        return preferences.getBoolean(KEY_SPLASH_BANNER_ENABLED, false);
    }

    public void setSplashBannerEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_SPLASH_BANNER_ENABLED, enabled).apply();
    }

    public String getSplashBannerStatus() {
        return preferences.getString(KEY_SPLASH_BANNER_STATUS, "false");
    }

    public void setSplashBannerStatus(String status) {
        preferences.edit().putString(KEY_SPLASH_BANNER_STATUS, status).apply();
    }

    public void setLanguageChanged(boolean changed) {
        preferences.edit().putBoolean(KEY_LANGUAGE_CHANGED, changed).apply();
    }

    /** True when the launch goes through the splash screen. */
    public boolean x() {
        return preferences.getBoolean(KEY_SHOW_SPLASH, true);
    }
}
