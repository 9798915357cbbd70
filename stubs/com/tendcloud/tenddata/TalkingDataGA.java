/* Stand-in for the TalkingData game analytics SDK (not served by any registry): each call logs. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {
    /**
     * Only logs here, unlike TalkingData's onResume, which counts the activity towards session
     * statistics.
     */
    public static void onResume(Activity activity) {
        Log.i("TalkingDataGA", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("TalkingDataGA", "onPause " + activity.getClass().getSimpleName());
    }
}
