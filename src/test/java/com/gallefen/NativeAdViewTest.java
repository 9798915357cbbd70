/*
 * Tests NativeAdView against the native_ad layout: show, the click paths and a layout holding only
 * the content view. The test class is itself the AdCallback and appends each callback to a string,
 * so a single assert checks both which callbacks ran and in what order. Click reports are counted
 * as log lines under the reporter tag.
 */
package com.gallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallefen.activity.MainActivity;
import com.gallefen.ad.NativeAdView;
import com.gallefen.jni.GalleFenSdkManager;
import com.shiny.config.AD_TYPE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import sdk.callback.ads.AdCallback;
import sdk.game.ads.AdConfig;
import sdk.game.ads.AdData;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest implements AdCallback {
    private final StringBuilder events = new StringBuilder();
    private MainActivity activity;
    private View root;
    private NativeAdView adView;

    @Override
    public void onShow() {
        events.append("show ");
    }

    @Override
    public void onClick(View view) {
        events.append("click ");
    }

    @Override
    public void onClose() {
        events.append("close ");
    }

    @Before
    public void showAd() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdConfig.isOpen = true;
        root = LayoutInflater.from(activity).inflate(R.layout.native_ad, null);
        adView = new NativeAdView(activity, root, AD_TYPE.NATIVE_INSERT,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this);
        AdData.AdFile image = new AdData.AdFile(" file:///android_asset/none.png ");
        // Shown during setup, so every test starts with the ad in the window and one show already
        // recorded.
        adView.show(new AdData(new AdData.NativeAd("Title", "Description", List.of(image), List.of(image), image)));
    }

    @After
    public void adsOff() {
        AdConfig.isOpen = false;
    }

    @Test
    public void showFillsTheWindowAndPulsesTheButton() {
        assertSame(root, GalleFenSdkManager.getInstance().GameAdSdk().currentView);
        assertEquals(View.VISIBLE, adView.visibility);
        assertEquals("Title", ((TextView) root.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Description", ((TextView) root.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("去看看", ((TextView) root.findViewById(R.id.click_bn)).getText().toString());
        // The button's animation repeats 30 times; this repeat is the pulse in the test name.
        assertEquals(30, root.findViewById(R.id.click_bn).getAnimation().getRepeatCount());
        assertEquals("show ", events.toString());
    }

    @Test
    public void clicksReportAndClose() {
        // Button, content and container are all clicked even after the first click hid the ad.
        // performClick still runs their listeners, so each click adds its own click and close.
        for (int id : new int[]{R.id.click_bn, R.id.rl_adContent, R.id.native_ad_container}) {
            root.findViewById(id).performClick();
        }
        assertEquals("show click close click close click close ", events.toString());
        // One report per click: three clicks give three reporter log lines.
        assertEquals(3, ShadowLog.getLogsForTag("AdReporter").size());
        assertEquals(View.GONE, adView.visibility);
        assertNull(GalleFenSdkManager.getInstance().GameAdSdk().currentView);
    }

    @Test
    public void closeHidesWithoutReportingClick() {
        // close_iv gets the close listener, which reports nothing and only closes.
        root.findViewById(R.id.close_iv).performClick();
        assertEquals("show close ", events.toString());
        assertEquals(0, ShadowLog.getLogsForTag("AdReporter").size());
        assertNull(GalleFenSdkManager.getInstance().GameAdSdk().currentView);
    }

    @Test
    public void layoutMayOmitButtonAndContainer() {
        FrameLayout bare = new FrameLayout(activity);
        View content = new View(activity);
        content.setId(R.id.rl_adContent);
        bare.addView(content);
        // A layout with only rl_adContent and an AdData with no native ad must still show and
        // accept content clicks; the second show comes from this view, the first from showAd.
        new NativeAdView(activity, bare, AD_TYPE.NATIVE_INSERT, 100, 100, this).show(new AdData(null));
        content.performClick();
        assertEquals("show show click close ", events.toString());
    }
}
