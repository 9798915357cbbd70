/*
 * Drives the SDK manager and the JavaScript bridge the way the game page does, with static
 * AdConfig values set for each test. Ad checks look only at the manager's current ad view: adShown
 * reads it and then hides it, so each event starts from an empty window. Analytics checks join the
 * messages under a log tag with newlines and search the result, so consecutive calls can be
 * matched in order.
 */
package com.gallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.gallefen.activity.MainActivity;
import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.jni.JniApi;
import com.shiny.config.AD_TYPE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdk.game.ads.AdConfig;
import sdk.game.ads.AdSdk;
import sdk.game.ads.PaySdk;

/** The manager and the JavaScript bridge, as the game page reaches them. */
@RunWith(RobolectricTestRunner.class)
public class GalleFenSdkManagerTest {
    private MainActivity activity;
    private JniApi jniApi;
    private GalleFenSdkManager manager;

    @Before
    public void launchGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Uses the instance registered on the WebView, so calls go through the same object the
        // page's scripts use.
        jniApi = (JniApi) shadowOf(AppStartTest.gameView(activity)).getJavascriptInterface(MainActivity.BRIDGE_NAME);
        manager = GalleFenSdkManager.getInstance();
    }

    @After
    public void adsOff() {
        // AdConfig fields are static and outlive this test instance, so ads are switched off again
        // for the tests that follow.
        AdConfig.isOpen = false;
    }

    /** Whether the last event put an ad in the window; hides it for the next one. */
    private boolean adShown() {
        boolean shown = manager.GameAdSdk().currentView != null;
        // Hiding after each check keeps an ad left by one event from making the next event look as
        // if it showed one.
        manager.hideAllNativeAdView();
        assertNull(manager.GameAdSdk().currentView);
        return shown;
    }

    static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A newline after every message lets contains() check two calls in a row, such as
            // onBegin followed by onCompleted.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startGameEventShowsAdsFromStartLevelEveryInterval() {
        AdConfig.isOpen = true;
        AdConfig.startGameSwitch = "1";
        AdConfig.startGameLevelStart = 3;
        AdConfig.startGameLevelInterval = 2;
        AdConfig.startGameAdType = AD_TYPE.NATIVE_INSERT;

        // With start level 3 and interval 2, levels 3 and 5 show an ad, level 4 falls between them
        // and level 1 is below the start.
        jniApi.startGameEvent("3");
        assertTrue(adShown());
        jniApi.startGameEvent("4");
        assertFalse(adShown());
        jniApi.startGameEvent("5");
        assertTrue(adShown());
        jniApi.startGameEvent("1");
        assertFalse(adShown());

        // Level 5 showed an ad above, so here the switch and then isOpen each turn the ad off on
        // their own.
        AdConfig.startGameSwitch = "0";
        manager.startGameEvent(5);
        assertFalse(adShown());
        AdConfig.startGameSwitch = "1";
        AdConfig.isOpen = false;
        manager.startGameEvent(5);
        assertFalse(adShown());
    }

    @Test
    public void endGameEventFollowsStatusLevelsAndLateRange() {
        AdConfig.isOpen = true;
        AdConfig.endGameSwitch = "0";
        AdConfig.endGameLevelStart = 2;
        AdConfig.endGameLevelInterval = 3;
        AdConfig.endGameLateLevelStart = 10;
        AdConfig.endGameLateLevelInterval = 5;

        // Status 1 with start 2 and interval 3: level 5 is three levels on and shows an ad, level
        // 6 does not.
        manager.endGameEvent(1, 5);
        assertTrue(adShown());
        manager.endGameEvent(1, 6);
        assertFalse(adShown());
        // From level 10 the late interval 5 applies: level 11 is one past the late start, while 15
        // is five past and shows an ad.
        manager.endGameEvent(1, 11);
        assertFalse("off the late interval", adShown());
        manager.endGameEvent(1, 15);
        assertTrue(adShown());
        manager.endGameEvent(1, 1);
        assertFalse(adShown());

        // Through the bridge only endGameSwitch decides: nothing with switch 0, and an ad with
        // switch 1 whatever number is passed.
        jniApi.endGameEvent("5");
        assertFalse("status 0 follows the switch alone", adShown());
        AdConfig.endGameSwitch = "1";
        jniApi.endGameEvent("4");
        assertTrue(adShown());
    }

    @Test
    public void missionsAndEventsReachAnalytics() {
        jniApi.onBegin("m1");
        jniApi.onCompleted("m1");
        assertTrue(log("TDGAMission").contains("onBegin m1\nonCompleted m1"));

        // The bridge takes a JSON object with missionId and cause, and logs the same line as the
        // manager's two-argument onFailed.
        jniApi.onFailed("{\"missionId\":\"m2\",\"cause\":\"timeout\"}");
        manager.onFailed("m3", "quit");
        assertTrue(log("Analytics").contains("onFailed m2 timeout\nonFailed m3 quit"));

        // Keys other than eventId become the logged parameter map, printed here as {level=4}.
        jniApi.onEvent("{\"eventId\":\"levelUp\",\"level\":\"4\"}");
        assertTrue(log("Analytics").contains("logEvent levelUp {level=4}"));
    }

    @Test
    public void nativeAdsVideoAndExit() {
        jniApi.showNativeBigAd("big");
        View big = manager.GameAdSdk().currentView;
        assertNotNull(big);
        jniApi.showNativeBannerAd("banner");
        // Showing the banner detaches the big ad, so at most one ad view is attached at a time.
        assertTrue("one ad in the window at a time", big.getParent() == null);
        // Gravity set for the banner type applies on the banner's next show, through its window
        // layout params.
        manager.setNativeAdGravity(AD_TYPE.NATIVE_BANNER, Gravity.TOP);
        jniApi.showNativeBannerAd("banner");
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) manager.GameAdSdk().currentView.getLayoutParams()).gravity);
        // hideAllNativeAdView is static on JniApi and clears the manager's current view.
        JniApi.hideAllNativeAdView("all");
        assertNull(manager.GameAdSdk().currentView);
        jniApi.showInsertAd("insert");
        assertNotNull(manager.GameAdSdk().currentView);

        List<Integer> results = new ArrayList<>();
        // Both callbacks feed one list, so the expected list requires the video result to arrive
        // before the exit result, with the video reporting failure here.
        jniApi.showVideoAd("video", results::add);
        manager.exitApp(value -> results.add((Integer) value));
        assertEquals(List.of(AdSdk.VIDEO_FAILED, PaySdk.EXIT_CONFIRMED), results);
        assertTrue(activity.isFinishing());
    }
}
