/*
 * Bridge of methods exposed to WebView JavaScript. Each converts its loosely typed arguments with
 * String.valueOf or Integer.parseInt and forwards them to the GalleFenSdkManager singleton.
 * Several methods only log or return a fixed true, and closeInsertAd does nothing. Ad calls rely
 * on GalleFenSdkManager.init having run, since the manager's SDKs are null before that.
 */
package com.gallefen.jni;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.shiny.config.AD_TYPE;

public class JniApi {
    private static String TAG = "JniApi";

    @JavascriptInterface
    public void init(Object obj) {
        Log.d(TAG, "init: " + obj);
    }

    @JavascriptInterface
    public boolean isShowMoreGameBtn(Object obj) {
        // Always true, whatever is passed.
        return true;
    }

    @JavascriptInterface
    public void onBegin(Object missionId){
        GalleFenSdkManager.getInstance().onBegin(String.valueOf(missionId));
    }

    @JavascriptInterface
    public void onFailed(Object obj){
        // The whole object goes in as a JSON string, which the manager reads for "missionId" and
        // "cause".
        GalleFenSdkManager.getInstance().onFailed(String.valueOf(obj));
    }

    @JavascriptInterface
    public void onCompleted(Object missionId){
        GalleFenSdkManager.getInstance().onCompleted(String.valueOf(missionId));
    }

    @JavascriptInterface
    public void onEvent(Object obj){
        // Expects a JSON object carrying "eventId" plus the event parameters.
        GalleFenSdkManager.getInstance().onEvent(String.valueOf(obj));
    }

    @JavascriptInterface
    public boolean isShowGameHelpBtn(Object obj) {
        return true;
    }

    @JavascriptInterface
    public boolean isShowPrivacyBtn(Object obj) {
        return true;
    }

    @JavascriptInterface
    public void showPrivacy(Object obj) {
        Log.d(TAG, "showPrivacy: " + obj);
    }

    @JavascriptInterface
    public void showVideoAd(Object adId, CompletionHandler<Integer> completionHandler) {
        Log.d(TAG, "showVideoAd: " + adId);
        // adId is logged, but the manager does not forward it to the ad SDK.
        GalleFenSdkManager.getInstance().showVideoAd(String.valueOf(adId), completionHandler);
    }

    @JavascriptInterface
    public void showInsertAd(Object adId) {
        Log.d(TAG,"showInsertAd: "+adId);
        GalleFenSdkManager.getInstance().showNativeInsertAd();
    }

    @JavascriptInterface
    public void showBannerAd(Object adId)
    {
        // Only logs; no banner is shown from here.
        Log.d(TAG,"showBannerAd: "+adId);

    }

    @JavascriptInterface
    public void hideBannerAd(Object adId)
    {
        Log.d(TAG,"hideBannerAd: "+adId);
        GalleFenSdkManager.getInstance().hideBannerAd(String.valueOf(adId));
    }

    @JavascriptInterface
    public static void hideAllNativeAdView(String adId)
    {
        Log.d(TAG,"hideAllNativeAdView: "+adId);
        GalleFenSdkManager.getInstance().hideAllNativeAdView();
    }

    @JavascriptInterface
    public void showMoreGame(Object adId)
    {
        Log.d(TAG,"showPrivacy: "+adId);
    }

    @JavascriptInterface
    public void showNativeBigAd(Object adId)
    {
        Log.d(TAG,"showNativeBigAd: "+adId);
        // Both native entry points ignore adId and choose the ad type by method: NATIVE_BIG here,
        // NATIVE_BANNER below.
        GalleFenSdkManager.getInstance().showNativeAdView(AD_TYPE.NATIVE_BIG);
    }

    @JavascriptInterface
    public void showNativeBannerAd(Object adId)
    {
        Log.d(TAG,"showNativeBannerAd: "+adId);
        GalleFenSdkManager.getInstance().showNativeAdView(AD_TYPE.NATIVE_BANNER);
    }

    @JavascriptInterface
    public void closeInsertAd(Object adId)
    {

    }

    @JavascriptInterface
    public void startGameEvent(Object level)
    {
        // The level's string form must be a plain integer; for example, a JavaScript number
        // arriving as 3.0 makes parseInt throw NumberFormatException.
        int lv = Integer.parseInt(String.valueOf(level));
        Log.d(TAG,"startGameEvent:"+lv);
        GalleFenSdkManager.getInstance().startGameEvent(lv);
    }

    @JavascriptInterface
    public void endGameEvent(Object level)
    {
        int lv = Integer.parseInt(String.valueOf(level));
        Log.d(TAG,"endGameEvent:"+lv);
        // Status is always 0, so only the end-game switch decides and the level does not affect
        // whether an ad shows.
        GalleFenSdkManager.getInstance().endGameEvent(0,lv);

    }

    @JavascriptInterface
    public boolean getIsOpen(Object adId)
    {
        // Reports the global AdConfig.isOpen flag; adId plays no part.
        return GalleFenSdkManager.getInstance().getIsOpen();

    }
}
