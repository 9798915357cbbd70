package com.gallefen.jni;

import android.app.Application;

/**
 * The Application that the portrait and landscape game apps extend.
 */
public class GalleFenSDKBaseApplication extends Application {
}
