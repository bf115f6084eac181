/*
 * Initializes two ad SDKs when the process starts and installs one EngineActivityCallback as both
 * activity lifecycle callback and process lifecycle observer. addForegroundStateListener forwards
 * listeners to that callback, and drops them if called before onCreate has created it.
 */
package engine.app;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;

import engine.app.listener.AppForegroundStateListener;

public class EngineAppApplication extends MultiDexApplication {

    public EngineActivityCallback activityCallback;

    public void addForegroundStateListener(AppForegroundStateListener listener) {
        if (activityCallback != null) {
            activityCallback.addForegroundStateListener(listener);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);
        AppLovinSdk.getInstance(this).initializeSdk();


        // The null check keeps the callback from being created and registered twice.
        if (activityCallback == null) {
            /*
             * Register an Activity Lifecycle Callback object
             */
            activityCallback = new EngineActivityCallback();
            registerActivityLifecycleCallbacks(activityCallback);
            /*
             * Register a Lifecycle Observer object
             */
            ProcessLifecycleOwner.get().getLifecycle().addObserver(activityCallback);
        }


    }
}
