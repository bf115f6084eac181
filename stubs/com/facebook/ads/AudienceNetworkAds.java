// Stand-in for the Audience Network ad SDK entry point: initialises nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
