/* Stand-in for the publisher's stats SDK (not served by any registry): writes each event to the log. */
package sdk.stats.core.events;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onFailed(String missionId, String reason) {
        Log.i(TAG, "onFailed " + missionId + " " + reason);
    }

    public static void logEvent(String eventId, Map<String, Object> keyValues) {
        Log.i(TAG, "logEvent " + eventId + " " + keyValues);
    }
}
