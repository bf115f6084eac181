// Stand-in for the ad engine's banner-id callback. Every method has an empty default body; the
// stand-in engine loads no banner id.
package engine.app.listener;

public interface OnBannerAdsIdLoaded {
    default void onBannerAdsIdLoaded() {
    }

    default void onBannerAdsIdFailed() {
    }
}
