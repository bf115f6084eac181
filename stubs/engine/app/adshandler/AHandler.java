// Stand-in for the maker's ad engine (engine.app.adshandler.AHandler): it loads no ads. Banner,
// native and icon ad calls return an empty view; full-screen and app-open ads show nothing and
// call back at once; rate, contact and more-apps use plain platform intents; the in-app purchase
// screens are not part of the stand-in; the exit prompt lets the user leave.
package engine.app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.app.filemanager.R;

import engine.app.listener.OnBannerAdsIdLoaded;
import engine.app.listener.OnCacheFullAdLoaded;
import engine.app.serviceprovider.StoreIntents;
import engine.app.serviceprovider.Utils;

public class AHandler {
    private static final String TAG = "AHandler";
    private static AHandler instance;

    private AHandler() {
    }

    public static synchronized AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    private static View emptyAdView(Activity activity) {
        return new FrameLayout(activity);
    }

    /** No full-screen ad is cached: the listener hears at once that none could be loaded. */
    public void cacheFullAds(Activity activity, OnCacheFullAdLoaded listener) {
        if (listener != null) {
            listener.onFullAdFailed();
        }
    }

    public View getBannerView(Activity activity, OnBannerAdsIdLoaded listener) {
        return emptyAdView(activity);
    }

    public View getBannerView(Activity activity) {
        return emptyAdView(activity);
    }

    public View getBannerHeader(Activity activity) {
        return emptyAdView(activity);
    }

    public View getNativeView(Activity activity) {
        return emptyAdView(activity);
    }

    public View getIconAd(Activity activity) {
        return emptyAdView(activity);
    }

    public void showAppOpenAd(Activity activity) {
        Log.d(TAG, "showAppOpenAd: no ad");
    }

    public void showFullAds(Activity activity, boolean launch) {
        Log.d(TAG, "showFullAds: no ad");
    }

    public void showFullAds(Activity activity) {
        showFullAds(activity, false);
    }

    public void handleExternalLaunch(Activity activity) {
        Log.d(TAG, "handleExternalLaunch: no ad");
    }

    public void showContactUs(Activity activity) {
        StoreIntents.sendMail(activity, activity.getString(R.string.engine_contact_subject,
                StoreIntents.appName(activity)));
    }

    public void showRateUs(Activity activity, String tag) {
        StoreIntents.openStoreListing(activity);
    }

    public void showMoreApps(Activity activity) {
        new Utils().openMoreApps(activity);
    }

    /** Exit dialog: the positive button finishes the activity, so the user can leave. */
    public void showExitPrompt(final Activity activity, View parent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.engine_exit_prompt_message)
                .setPositiveButton(R.string.engine_exit_prompt_exit, (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .setNegativeButton(R.string.engine_exit_prompt_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void launchInApp(Activity activity, String tag) {
        Log.d(TAG, "launchInApp: " + tag + " (no purchase screen in the stand-in)");
    }

    public void showInAppPurchase(Activity activity, String tag) {
        launchInApp(activity, tag);
    }

    public void showUpgradeScreen(Activity activity, String tag) {
        launchInApp(activity, tag);
    }

    public void handleUpdateCancelled(Activity activity) {
    }

    public void onAHandlerDestroy() {
    }
}
