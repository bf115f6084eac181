// Stand-in for the engine's ad-consent (GDPR) flow: asks nothing and calls back at once.
package engine.app.gdpr;

import android.app.Activity;

public class ConsentRequestHandler {

    public interface ConsentCallback {
        void onConsentDone();
    }

    public ConsentRequestHandler(Activity activity, ConsentCallback callback) {
        if (callback != null) {
            callback.onConsentDone();
        }
    }
}
