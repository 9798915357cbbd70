/*
 * Shows the splash layout, then closes itself through a finish posted to the main looper 1500 ms
 * later.
 */
package com.gallefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gallefen.R;

/**
 * Hot-start splash, shown when the game comes back from the background. It finishes itself after
 * a short delay, which returns to the game underneath.
 */
public class SplashHotStartActivity extends Activity {
    public static final long SHOW_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close = this::finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        handler.postDelayed(close, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending finish, so a splash destroyed sooner leaves no queued callback
        // holding it.
        handler.removeCallbacks(close);
        super.onDestroy();
    }
}
