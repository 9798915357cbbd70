/*
 * Adds nothing, so a content click runs ClickListener's full report-and-close sequence.
 */
package com.gallefen.ad;

/**
 * Click on the ad's content: reported like a click on its button.
 */
public class ContentClickListener extends ClickListener {
    public ContentClickListener(NativeAdView nativeAdView) {
        super(nativeAdView);
    }
}
