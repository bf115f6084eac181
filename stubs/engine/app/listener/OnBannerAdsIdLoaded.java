// Stand-in for the ad engine's banner-id callback. Callers implement it under two pairs of names,
// so every method has an empty default body; the stand-in engine loads no banner id.
package engine.app.listener;

public interface OnBannerAdsIdLoaded {
    default void onBannerAdsIdLoaded() {
    }

    default void onBannerAdsIdFailed() {
    }

    default void onAdsIdLoaded() {
    }

    default void onAdsIdFailed() {
    }
}
