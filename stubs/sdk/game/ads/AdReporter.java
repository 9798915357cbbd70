/* Stand-in for the publisher's ad event reporter (not served by any registry): writes each event to the log. */
package sdk.game.ads;

import android.util.Log;
import android.view.View;

public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void report(View view, String event) {
        Log.i("AdReporter", event);
    }
}
