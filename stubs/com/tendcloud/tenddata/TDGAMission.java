/* Stand-in for the TalkingData game analytics SDK (not served by any registry): each call logs. */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
    /**
     * Only logs here, unlike TalkingData's TDGAMission, which records the mission start for its
     * game analytics.
     */
    public static void onBegin(String missionId) {
        Log.i("TDGAMission", "onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i("TDGAMission", "onCompleted " + missionId);
    }
}
