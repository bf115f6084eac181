// Stand-in for the ad engine's listener of the app coming to / leaving the foreground.
package engine.app.listener;

public interface AppForegroundStateListener {
    void onAppForegroundStateChanged(boolean inForeground);
}
