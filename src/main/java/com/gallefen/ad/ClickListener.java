/*
 * Runs report, callback onClick, hide and then onClose, so onClose always follows hideAd;
 * subclasses share the nativeAdView field.
 */
package com.gallefen.ad;

import android.view.View;

/**
 * Click on the ad's button: reports the click, then closes the ad, as the container does in show().
 */
public class ClickListener implements View.OnClickListener {
    protected final NativeAdView nativeAdView;

    public ClickListener(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    @Override
    public void onClick(View view) {
        NativeAdView.notifyClick(nativeAdView, view);
        nativeAdView.callback.onClick(view);
        nativeAdView.hideAd();
        nativeAdView.callback.onClose();
    }
}
