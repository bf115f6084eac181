// Stand-in for the ad engine's activity/process lifecycle tracker: follows whether the app is in
// the foreground and tells the registered foreground listeners when that changes.
package engine.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import engine.app.listener.AppForegroundStateListener;

public class EngineActivityCallback implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private final List<AppForegroundStateListener> listeners = new ArrayList<>();
    private Activity currentActivity;

    public void addForegroundStateListener(AppForegroundStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        for (AppForegroundStateListener listener : new ArrayList<>(listeners)) {
            listener.onAppForegroundStateChanged(true);
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        for (AppForegroundStateListener listener : new ArrayList<>(listeners)) {
            listener.onAppForegroundStateChanged(false);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
