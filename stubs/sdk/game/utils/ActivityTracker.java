/* Stand-in for the publisher's activity tracker (not served by any registry): logs each created activity. */
package sdk.game.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class ActivityTracker {
    public static void track(Application application, Activity activity) {
        Log.d("ActivityTracker", activity.getClass().getName());
    }
}
