/*
 * Wraps a native-ad layout: the constructor finds its child views and attaches listeners, and
 * show() adds the root view as a floating translucent window sized by the given width and height.
 * show() then fills the views from the AdData's native ad and pulses the click button. The SDK
 * window manager and its currentView field are shared with BaseAdSdk, and show() first asks the
 * SDK to hide whatever native view is current. Clicks on the blank container are reported through
 * notifyClick, then passed to the callback, after which the ad hides and onClose fires. visibility
 * gates fillContent, so content is only drawn after show() has set it to VISIBLE.
 */
package com.gallefen.ad;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallefen.jni.GalleFenSdkManager;
import com.heytap.a.b$m;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.shiny.base.BaseAdSdk;
import com.shiny.config.AD_TYPE;

import sdk.callback.ads.AdCallback;
import sdk.game.ads.AdConfig;
import sdk.game.ads.AdData;
import sdk.game.ads.AdReporter;
import sdk.game.log.Logger;

/**
 * 原生广告界面
 */
public class NativeAdView {

    /**
     * Optional outer container; when ads are open and it exists, show() gives it a click handler
     * that reports, hides and closes.
     */
    public View nativeContainer;
    /**
     * Main content area; the constructor attaches a listener to it without a null check, so every
     * layout used here must contain it.
     */
    public View contentView;
    private Activity activity;
    private View rootView;
    private ImageView imageView;
    private ImageView iconView;
    private ImageView logoView;
    private TextView titleView;
    private TextView descView;
    private ImageView closeView;
    private TextView clickButton;
    /**
     * Only NATIVE_INSERT changes behaviour here: it relabels the click button when ads are open.
     */
    private AD_TYPE adType;

    /**
     * Window size in pixels or a LayoutParams constant, copied straight into the layout params in
     * show().
     */
    private int width;
    private int height;

    //是否显示
    public int visibility = View.GONE;

    /**
     * Receives onShow from fillContent, and onClick then onClose from the container handler, in
     * that order.
     */
    AdCallback callback;

    //显示位置
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    //是否显示过
    private boolean shown = false;

    /**
     * Null until show() runs; fillContent reads it without a null check and relies on visibility
     * being VISIBLE only after show() has stored it.
     */
    private AdData adData;

    /**
     * Child lookups may return null for views a layout lacks; close and click are null-checked,
     * but contentView is not.
     */
    public NativeAdView(Activity activity, View view, AD_TYPE adType, int width, int height, AdCallback callback) {
        this.activity = activity;
        rootView = view;
        this.adType = adType;
        this.callback = callback;
        this.width = width;
        this.height = height;

        // The ImageLoader singleton is initialised on every construction with default settings,
        // before loadImage ever uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.activity));
        this.imageView = rootView.findViewById(b$m.E(this.activity, "img_iv"));
        this.iconView = rootView.findViewById(b$m.E(this.activity, "img_icon"));
        this.logoView = rootView.findViewById(b$m.E(this.activity, "logo_iv"));
        this.titleView = rootView.findViewById(b$m.E(this.activity, "title_tv"));
        this.descView = rootView.findViewById(b$m.E(this.activity, "desc_tv"));
        this.closeView = rootView.findViewById(b$m.E(this.activity, "close_iv"));
        if (closeView != null) {
            this.closeView.setOnClickListener(new CloseClickListener(this));
        }
        this.clickButton = rootView.findViewById(b$m.E(this.activity, "click_bn"));
        if (clickButton != null) {
            this.clickButton.setOnClickListener(new ClickListener(this));
        }
        this.nativeContainer = rootView.findViewById(b$m.E(this.activity, "native_ad_container"));
        this.contentView = rootView.findViewById(b$m.E(this.activity, "rl_adContent"));
        contentView.setOnClickListener(new ContentClickListener(this));

    }

    /**
     * The URL must be non-null because it is trimmed before loading; surrounding spaces are
     * removed so a padded URL still loads.
     */
    private void loadImage(String url, final ImageView imageView) {
        ImageLoader.getInstance().displayImage(url.trim(), imageView);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Marks this view GONE, so a later fillContent call draws nothing, and asks the SDK to hide
     * its current native view, whichever instance added it.
     */
    public void hideAd() {
        visibility = View.GONE;
        GalleFenSdkManager.getInstance().GameAdSdk().hideNativeAdView();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * adData and visibility are set before the window is added, because fillContent below needs
     * both.
     */
    public void show(AdData adData) {
        this.adData = adData;
        visibility = View.VISIBLE;
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();

        localLayoutParams.width = width;
        localLayoutParams.height = height;
        localLayoutParams.gravity = this.gravity;
        // Not focusable, so key input stays with the game window behind; status and navigation
        // bars are translucent.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // From Android P on, the ad window may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            localLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        localLayoutParams.format = PixelFormat.TRANSLUCENT;

        BaseAdSdk adSdk = GalleFenSdkManager.getInstance().GameAdSdk();
        //先移除当前的广告界面，再添加新的
        adSdk.hideNativeAdView();
        // Recorded on the shared SDK before adding, so the SDK holds a reference to the view now
        // on screen.
        adSdk.currentView = rootView;
        adSdk.windowManager.addView(rootView, localLayoutParams);
        //显示广告数据
        fillContent();
        //按钮播放放大缩小动画
        if (clickButton != null) {
            // The button grows from 100% to 105% around its centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.05f, 1, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Each pulse lasts 1000 ms and restarts from 100%; 30 repeats give 31 cycles, about 31
            // seconds, and then the pulsing stops.
            scaleAnimation.setDuration(1000);
            scaleAnimation.setRepeatMode(Animation.RESTART);
            scaleAnimation.setRepeatCount(30);
            clickButton.startAnimation(scaleAnimation);
        }

        // With ads open, native insert ads relabel the button to "去看看".
        if (AdConfig.isOpen) {
            if (adType == AD_TYPE.NATIVE_INSERT && clickButton != null) {
                clickButton.setText("去看看");
            }
        }

        // The handler is installed only when ads are open, so with ads closed a tap on the blank
        // area does nothing here.
        if (AdConfig.isOpen && nativeContainer != null) {
            //点击空白处
            nativeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug("原生广告点击");
                    notifyClick(NativeAdView.this, view);
                    callback.onClick(view);
                    hideAd();
                    callback.onClose();
                }
            });
        }
    }

    /**
     * Reports to the AdData only if one is set, but always sends CLICK_EVENT to AdReporter, so a
     * click before show() is still counted there.
     */
    static void notifyClick(NativeAdView nativeAdView, View view) {
        if (nativeAdView.adData != null) {
            nativeAdView.adData.reportClick(view);
        }
        AdReporter.getInstance().report(view, AdConfig.CLICK_EVENT);
    }

    /**
     * The big image prefers the first image file and falls back to the first icon; missing titles
     * or descriptions become empty text, and onShow fires even when the native ad is null.
     */
    public void fillContent() {
        if (visibility != View.VISIBLE) {
            return;
        }
        if (adData.getNativeAd() != null) {
            if (imageView != null && adData.getNativeAd().getImgFiles() != null && adData.getNativeAd().getImgFiles().size() > 0) {
                loadImage(adData.getNativeAd().getImgFiles().get(0).getUrl(), imageView);
            } else if (imageView != null && adData.getNativeAd().getIconFiles() != null && adData.getNativeAd().getIconFiles().size() > 0) {
                loadImage(adData.getNativeAd().getIconFiles().get(0).getUrl(), imageView);
            }
            if (iconView != null && adData.getNativeAd().getIconFiles() != null && adData.getNativeAd().getIconFiles().size() > 0) {
                loadImage(adData.getNativeAd().getIconFiles().get(0).getUrl(), iconView);
            }
            if (logoView != null && adData.getNativeAd().getLogoFile() != null) {
                loadImage(adData.getNativeAd().getLogoFile().getUrl(), logoView);
            }
            if (titleView != null) {
                titleView.setText(adData.getNativeAd().getTitle() != null ? adData.getNativeAd().getTitle() : "");
            }
            if (descView != null) {
                descView.setText(adData.getNativeAd().getDesc() != null ? adData.getNativeAd().getDesc() : "");
            }
        }

        callback.onShow();
    }

}
