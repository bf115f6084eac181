// Stand-in for the engine's analytics: events are written to the log (android.util.Log).
package engine.app.analytics

import android.content.Context
import android.util.Log

private const val TAG = "AppAnalytics"

fun logAnalyticsEvent(context: Context?, eventName: String?, key: String?, value: String?) {
    Log.d(TAG, "event=$eventName $key=$value")
}

fun logEvent(context: Context?, eventName: String?, key: String?, value: String?) {
    logAnalyticsEvent(context, eventName, key, value)
}
