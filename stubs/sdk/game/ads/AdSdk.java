/*
 * Stand-in for the publisher's ad service (not served by any registry), with no network: native ads
 * are the project's own layout shown with no ad content, and no video can load.
 */
package sdk.game.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallefen.ad.NativeAdView;
import com.gallefen.jni.CompletionHandler;
import com.shiny.base.BaseAdSdk;
import com.shiny.config.AD_TYPE;

import java.util.EnumMap;
import java.util.Map;

import sdk.callback.ads.AdCallback;

public class AdSdk extends BaseAdSdk {
    private static final String TAG = "AdSdk";
    /** What showVideo completes its handler with: the video did not play. */
    public static final int VIDEO_FAILED = -1;

    private Activity activity;
    private final Map<AD_TYPE, NativeAdView> nativeAdViews = new EnumMap<>(AD_TYPE.class);

    public void init(Activity activity) {
        this.activity = activity;
        windowManager = activity.getWindowManager();
    }

    public void showNativeInsert() {
        showNativeAd(AD_TYPE.NATIVE_INSERT);
    }

    public void showNativeAd(final AD_TYPE type) {
        NativeAdView nativeAdView = nativeAdViews.get(type);
        if (nativeAdView == null) {
            int layout = activity.getResources().getIdentifier("native_ad", "layout", activity.getPackageName());
            View root = LayoutInflater.from(activity).inflate(layout, null);
            int height = type == AD_TYPE.NATIVE_BANNER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            nativeAdView = new NativeAdView(activity, root, type, ViewGroup.LayoutParams.MATCH_PARENT, height, new AdCallback() {
                @Override
                public void onShow() {
                    Log.d(TAG, "onShow " + type);
                }

                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick " + type);
                }

                @Override
                public void onClose() {
                    Log.d(TAG, "onClose " + type);
                }
            });
            nativeAdViews.put(type, nativeAdView);
        }
        nativeAdView.show(new AdData(null));
    }

    public void showEventAd(AD_TYPE type) {
        showNativeAd(type);
    }

    public void showVideo(CompletionHandler<Integer> completionHandler) {
        Log.d(TAG, "showVideo: no video can load");
        completionHandler.complete(VIDEO_FAILED);
    }

    public void hideBanner() {
        Log.d(TAG, "hideBanner");
    }

    public void hideAllNativeAds() {
        for (NativeAdView nativeAdView : nativeAdViews.values()) {
            if (nativeAdView.visibility == View.VISIBLE) {
                nativeAdView.hideAd();
            }
        }
    }

    public void setNativeGravity(AD_TYPE type, int gravity) {
        NativeAdView nativeAdView = nativeAdViews.get(type);
        if (nativeAdView != null) {
            nativeAdView.setGravity(gravity);
        }
    }

    public void finishVideo(int level) {
        Log.d(TAG, "finishVideo " + level);
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}
