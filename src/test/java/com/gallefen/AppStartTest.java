/*
 * Robolectric tests of start-up: the manifest's application and launcher, the game WebView and its
 * bridge, the hot-start splash and the back key. Each test builds MainActivity through an
 * ActivityController, drives its lifecycle by hand, then reads from shadows what was started or
 * logged. The splash checks expect the application to record a leave time on stop and to start one
 * splash on the next resume.
 */
package com.gallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gallefen.activity.LandSplashHotStartActivity;
import com.gallefen.activity.MainActivity;
import com.gallefen.activity.SplashHotStartActivity;
import com.gallefen.jni.GalleFenSDKApplication;
import com.gallefen.jni.GalleFenSDKLandApplication;
import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.jni.JniApi;
import com.heytap.a.b$m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * setContentView(webView) makes the WebView the only child of the content frame, so child 0 is
     * the game view; GalleFenSdkManagerTest reuses this to reach the bridge.
     */
    static WebView gameView(MainActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launcherShowsGamePageWithBridgeAndInitsManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Without @Config the application class comes from the manifest; the landscape test
        // overrides it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GalleFenSDKApplication);
        WebView webView = gameView(activity);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface(MainActivity.BRIDGE_NAME) instanceof JniApi);
        assertEquals(MainActivity.GAME_URL, shadowOf(webView).getLastLoadedUrl());
        // mActivity is static and is set by the init call in onCreate.
        assertSame(activity, GalleFenSdkManager.mActivity);
        assertNotNull(GalleFenSdkManager.getInstance().GameAdSdk());
        assertSame(activity.getApplicationContext(), b$m.a_4);
        // setup() runs create through resume, so both log lines must have been written by the time
        // it returns.
        assertTrue(GalleFenSdkManagerTest.log("Analytics").contains("init com.gallefen"));
        assertTrue(GalleFenSdkManagerTest.log("TalkingDataGA").contains("onResume MainActivity"));
    }

    @Test
    public void hotStartShowsOneSplashThatReturnsToTheGame() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A first resume with no earlier stop must not start a splash.
        assertNull("no splash on the cold start", app.getNextStartedActivity());

        // Taken before stop, so the leave time recorded during stop must be at or after it.
        long before = System.currentTimeMillis();
        game.pause().stop();
        assertTrue(((GalleFenSDKApplication) RuntimeEnvironment.getApplication()).getLeaveAppTime() >= before);

        game.restart().resume();
        Intent splash = app.getNextStartedActivity();
        assertEquals(SplashHotStartActivity.class.getName(), splash.getComponent().getClassName());

        // The splash intent read above has not been built into an activity yet, so a second
        // background-and-return must start no further splash.
        game.pause().stop().restart().resume();
        assertNull("one splash at a time", app.getNextStartedActivity());

        SplashHotStartActivity shown = Robolectric.buildActivity(SplashHotStartActivity.class, splash).setup().get();
        // Advancing the main looper clock by the show time runs the delayed finish.
        ShadowLooper.idleMainLooper(SplashHotStartActivity.SHOW_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(shown.isFinishing());
    }

    @Test
    @Config(application = GalleFenSDKLandApplication.class)
    public void landscapeAppShowsLandscapeSplash() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(app.getNextStartedActivity());

        // Same stop-restart-resume cycle as the portrait test, but the landscape application must
        // start the landscape splash class.
        game.pause().stop().restart().resume();
        assertEquals(LandSplashHotStartActivity.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(((GalleFenSDKLandApplication) RuntimeEnvironment.getApplication()).getLeaveAppTime() > 0);
    }

    @Test
    public void backExitsThroughPaySdk() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // onBackPressed calls only exitApp, so finishing here shows the exit flow ended the
        // activity.
        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());
        // Pausing after finish must still reach the manager's onPause, which the analytics log
        // shows.
        game.pause().stop().destroy();
        assertTrue(GalleFenSdkManagerTest.log("TalkingDataGA").contains("onPause MainActivity"));
    }
}
