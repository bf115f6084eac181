// Stand-in for the engine's banner holder: a plain LinearLayout (the stand-in loads no banner id,
// so the listener is not called).
package engine.util;

import android.content.Context;
import android.widget.LinearLayout;

import engine.app.listener.OnBannerAdsIdLoaded;

public class LinearLayoutBannerAdsContainer extends LinearLayout {
    private final OnBannerAdsIdLoaded listener;

    public LinearLayoutBannerAdsContainer(Context context, OnBannerAdsIdLoaded listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
    }
}
