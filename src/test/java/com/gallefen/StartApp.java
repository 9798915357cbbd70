/*
 * Starts the app the way the system launcher would: it reads the launch intent from the manifest
 * through the package manager, loads the activity class that intent names and builds the activity
 * with it. It then prints the application class, the launcher, the loaded page and the class of
 * the bridge.
 */
package com.gallefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.gallefen.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app on Robolectric through its manifest and prints what the game shows (README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass rejects a launcher class that is not an Activity before anything is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast requires the manifest's launcher to be MainActivity; any other launcher fails
        // here with a ClassCastException.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        WebView webView = AppStartTest.gameView(activity);
        ShadowWebView shown = shadowOf(webView);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher:    " + activity.getClass().getName());
        System.out.println("page:        " + shown.getLastLoadedUrl());
        System.out.println("JavaScript:  " + webView.getSettings().getJavaScriptEnabled() + ", interface "
                + MainActivity.BRIDGE_NAME + " = " + shown.getJavascriptInterface(MainActivity.BRIDGE_NAME).getClass().getName());
    }
}
