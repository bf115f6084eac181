// Stand-in for the ad engine's full-screen ad cache callback.
package engine.app.listener;

public interface OnCacheFullAdLoaded {
    void onFullAdLoaded();

    void onFullAdFailed();
}
