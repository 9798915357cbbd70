/*
 * Skips notifyClick and callback.onClick, so the close button sends no click report and only hides
 * the ad, then calls onClose.
 */
package com.gallefen.ad;

import android.view.View;

/**
 * Close button: hides the ad without reporting a click.
 */
public class CloseClickListener extends ClickListener {
    public CloseClickListener(NativeAdView nativeAdView) {
        super(nativeAdView);
    }

    @Override
    public void onClick(View view) {
        nativeAdView.hideAd();
        nativeAdView.callback.onClose();
    }
}
