// Stand-in for the engine's premium state: answers unpaid. Only a test's own call to
// setPremiumForTest may change that. freeSaveLimit holds a small daily number as the engine's
// server sends it ("0" would mean no limit).
package engine.app.server.v2;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

public class Slave {
    private static boolean premium = false;

    public static String freeSaveLimit = "3";

    @VisibleForTesting
    public static void setPremiumForTest(boolean value) {
        premium = value;
    }

    public static boolean isPremiumUser(Context context) {
        return premium;
    }

    public static boolean hasPurchased(Context context) {
        return premium;
    }
}
