package com.gallefen.activity;

/**
 * Hot-start splash of the landscape app; the manifest turns it to landscape.
 */
public class LandSplashHotStartActivity extends SplashHotStartActivity {
}
