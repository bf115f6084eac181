// Stand-in for the engine's service utilities: share app, more apps and privacy policy use plain
// platform intents; the ad checks answer from the network state (the stand-in shows no ads).
package engine.app.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.app.filemanager.R;

import engine.app.server.v2.Slave;

public class Utils {
    private static final String TAG = "EngineUtils";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ads may be shown to an unpaid user with a network. */
    public static boolean canShowAds(Context context) {
        return !Slave.isPremiumUser(context) && isNetworkConnected(context);
    }

    public void showBannerLayout(Activity activity, LinearLayout layout, boolean show) {
        if (layout != null) {
            layout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The store listing of this app (it links the maker's other apps). */
    public void openMoreApps(Activity activity) {
        StoreIntents.openStoreListing(activity);
    }

    public void shareApp(Activity activity) {
        StoreIntents.shareText(activity, activity.getString(R.string.engine_share_app_text,
                StoreIntents.appName(activity), activity.getPackageName()));
    }

    /** The store listing of this app, which carries the privacy policy. */
    public void openPrivacyPolicy(Activity activity) {
        StoreIntents.openStoreListing(activity);
    }

    public void shareAll(Activity activity) {
        shareApp(activity);
    }

    public void deleteAll(Activity activity) {
        Log.d(TAG, "deleteAll: nothing to do in the stand-in");
    }

    public void compressAll(Activity activity) {
        Log.d(TAG, "compressAll: nothing to do in the stand-in");
    }
}
