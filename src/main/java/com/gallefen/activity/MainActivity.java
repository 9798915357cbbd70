/*
 * Hosts the game page in a WebView that fills the activity, and passes lifecycle events and the
 * back key to the SDK manager singleton. JavaScript and the JniApi bridge are set up before the
 * page loads, so the page's scripts can reach the bridge from their first run.
 */
package com.gallefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.jni.JniApi;

/**
 * The game's start: the game page in a WebView, with JniApi as its JavaScript bridge.
 */
public class MainActivity extends Activity {
    public static final String GAME_URL = "file:///android_asset/index.html";
    public static final String BRIDGE_NAME = "JniApi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JniApi(), BRIDGE_NAME);
        setContentView(webView);
        // Init runs before loadUrl, so the manager already holds this activity when the page
        // starts loading.
        GalleFenSdkManager.getInstance().init(this);
        webView.loadUrl(GAME_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalleFenSdkManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalleFenSdkManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        GalleFenSdkManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so exitApp alone decides whether the activity finishes.
        GalleFenSdkManager.getInstance().exitApp();
    }
}
