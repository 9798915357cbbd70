/* Stand-in for the publisher's pay channel (not served by any registry): exit finishes the game. */
package sdk.game.ads;

import android.app.Activity;

import com.gallefen.jni.CompletionHandler;

public class PaySdk {
    /** What exit(handler) completes its handler with: the player left. */
    public static final int EXIT_CONFIRMED = 0;

    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void exit() {
        activity.finish();
    }

    public void exit(CompletionHandler completionHandler) {
        completionHandler.complete(EXIT_CONFIRMED);
        activity.finish();
    }
}
