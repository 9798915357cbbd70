/* Stand-in for the publisher's ad configuration (not served by any registry): values a caller sets, ads off until then. */
package sdk.game.ads;

import android.content.Context;

import com.shiny.config.AD_TYPE;

public class AdConfig {
    public static final String CLICK_EVENT = "click";

    public static boolean isOpen = false;

    public static int startGameLevelStart;
    public static int startGameLevelInterval;
    public static String startGameSwitch;
    public static AD_TYPE startGameAdType = AD_TYPE.NATIVE_INSERT;

    public static String endGameSwitch;
    public static AD_TYPE endGameSwitchAdType = AD_TYPE.NATIVE_INSERT;
    public static int endGameLevelStart;
    public static int endGameLevelInterval;
    public static AD_TYPE endGameLevelAdType = AD_TYPE.NATIVE_INSERT;
    public static int endGameLateLevelStart;
    public static int endGameLateLevelInterval;
    public static AD_TYPE endGameLateLevelAdType = AD_TYPE.NATIVE_INSERT;

    private static final AdConfig INSTANCE = new AdConfig();
    private Context context;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
