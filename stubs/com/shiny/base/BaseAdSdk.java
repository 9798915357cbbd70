/* Stand-in for the publisher's ad, pay and stats SDK (not served by any registry): the window that native ads are shown in. */
package com.shiny.base;

import android.view.View;
import android.view.WindowManager;

public class BaseAdSdk {
    public WindowManager windowManager;
    /** The native ad view now in the window, or null. */
    public View currentView;

    public void hideNativeAdView() {
        if (currentView != null && currentView.getParent() != null) {
            windowManager.removeView(currentView);
        }
        currentView = null;
    }
}
