// Stand-in for the engine's in-app update manager: it never finds an update, so it never calls
// the listener.
package engine.app.inapp;

import android.app.Activity;
import android.util.Log;

import engine.app.listener.InAppUpdateListener;

public class InAppUpdateManager {
    private static final String TAG = "InAppUpdateManager";

    public InAppUpdateManager(Activity activity) {
    }

    public void checkForUpdate(InAppUpdateListener listener) {
        Log.d(TAG, "checkForUpdate: no update available");
    }

    public void resumeUpdate() {
    }

    public void onUpdateCancelled() {
    }

    public void cancelUpdate() {
    }
}
