/* Stand-in for the publisher's SDK logger (not served by any registry): writes to android.util.Log. */
package sdk.game.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "GameSdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
