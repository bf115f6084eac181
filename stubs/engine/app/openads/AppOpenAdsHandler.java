// Stand-in for the engine's app-open ad flags (the callers clear them before leaving the app; the
// stand-in shows no app-open ad).
package engine.app.openads;

public class AppOpenAdsHandler {
    public static boolean canShowAppOpenAd = true;
    public static boolean suppressAppOpenAd = false;
    public static boolean isAdShowing = false;
    public static boolean adShown = false;
    public static boolean enabled = true;
    public static boolean showAppOpenAd = true;
}
