/*
 * Process-wide singleton that owns the ad and payment SDK objects created in init(activity), and
 * routes game calls to them. Ad calls go through GameAdSdk(), which is null until init has run.
 * Level start and end events decide from AdConfig thresholds and intervals whether to show an
 * event ad. Mission and event tracking is forwarded to TalkingData and Analytics, with JSON-string
 * overloads that parse their arguments first.
 */
package com.gallefen.jni;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.heytap.a.b$m;
import com.shiny.config.AD_TYPE;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

import sdk.game.ads.AdConfig;
import sdk.game.ads.AdSdk;
import sdk.game.ads.PaySdk;
import sdk.game.log.Logger;
import sdk.game.utils.JsonParser;
import sdk.game.utils.StringUtils;
import sdk.stats.core.events.Analytics;

import java.lang.reflect.Type;
import java.util.Map;

public class GalleFenSdkManager {
    /**
     * Static and overwritten by every init call; the TalkingData resume and pause hooks use it.
     */
    public static Activity mActivity;
    private AdSdk galleFenAdSdk;
    private PaySdk galleFenPaySdk;

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen only once.
     */
    private static class GalleFenSdkManagerIns {
        private static final GalleFenSdkManager INSTANCE = new GalleFenSdkManager();
    }

    public static GalleFenSdkManager getInstance() {
        return GalleFenSdkManagerIns.INSTANCE;
    }

    public AdSdk GameAdSdk() {
        return galleFenAdSdk;
    }

    public PaySdk GamePaySdk() {
        return galleFenPaySdk;
    }

    /**
     * Each call creates and initialises fresh ad and payment SDKs, replacing any earlier ones
     * without destroying them.
     */
    public void init(Activity activity) {
        mActivity = activity;
        b$m.a_4 = activity.getApplicationContext();

        galleFenAdSdk = new AdSdk();
        galleFenPaySdk = new PaySdk();

        galleFenAdSdk.init(activity);
        galleFenPaySdk.init(activity);
    }

    public void initSdk() {
    }

    public void onStart() {
    }

    public void onResume() {
        TalkingDataGA.onResume(mActivity);
    }

    public void onPause() {
        TalkingDataGA.onPause(mActivity);
    }

    public void onStop() {
    }

    /**
     * Requires init to have run first, since the ad SDK is otherwise null.
     */
    public void onDestroy() {
        galleFenAdSdk.destroy();
    }

    public void exitApp() {
        galleFenPaySdk.exit();
    }

    public void exitApp(CompletionHandler completionHandler) {
        galleFenPaySdk.exit(completionHandler);
    }

    public void showNativeInsertAd() {
        GameAdSdk().showNativeInsert();
    }

    public void showNativeAdView(AD_TYPE adType) {
        GameAdSdk().showNativeAd(adType);
    }

    /**
     * Only the completion handler reaches the ad SDK; videoId is not passed on.
     */
    public void showVideoAd(String videoId, CompletionHandler<Integer> completionHandler) {
        GameAdSdk().showVideo(completionHandler);
    }

    /**
     * The bannerId argument is not passed on.
     */
    public void hideBannerAd(String bannerId) {
        GameAdSdk().hideBanner();
    }

    public void hideAllNativeAdView() {
        GameAdSdk().hideAllNativeAds();
    }

    public void setNativeAdGravity(AD_TYPE adType, int gravity) {
        GameAdSdk().setNativeGravity(adType, gravity);
    }

    public void finishGameVideo(int level) {
        GameAdSdk().finishVideo(level);
    }

    /**
     * Shows an ad at the start level and every interval after it. For example, start 3 and
     * interval 2 show at 3, 5 and 7 but not at 4 or 2. The interval must be nonzero or the modulo
     * throws.
     */
    public void startGameEvent(int level) {
        AdSdk adSdk = GameAdSdk();
        if (AdConfig.isOpen) {
            //从起始关卡开始，每隔固定关卡数显示一次广告
            if (level >= AdConfig.startGameLevelStart
                    && (level - AdConfig.startGameLevelStart) % AdConfig.startGameLevelInterval == 0
                    && StringUtils.isEnabled(AdConfig.startGameSwitch)) {
                adSdk.showEventAd(AdConfig.startGameAdType);
            }
        }
    }

    /**
     * Status 0 ignores the level and checks only the end-game switch. Any other status uses an
     * early band [endGameLevelStart, endGameLateLevelStart) and then a late band, each with its
     * own interval. For example, start 2, late start 10 and interval 3 show at 2, 5 and 8.
     */
    public void endGameEvent(int status, int level) {
        AdSdk adSdk = GameAdSdk();
        if (AdConfig.isOpen) {
            if (status == 0) {
                if (StringUtils.isEnabled(AdConfig.endGameSwitch)) {
                    adSdk.showEventAd(AdConfig.endGameSwitchAdType);
                }
            } else if (level >= AdConfig.endGameLevelStart && level < AdConfig.endGameLateLevelStart) {
                if ((level - AdConfig.endGameLevelStart) % AdConfig.endGameLevelInterval == 0) {
                    adSdk.showEventAd(AdConfig.endGameLevelAdType);
                }
            } else if (level >= AdConfig.endGameLateLevelStart
                    && (level - AdConfig.endGameLateLevelStart) % AdConfig.endGameLateLevelInterval == 0) {
                adSdk.showEventAd(AdConfig.endGameLateLevelAdType);
            }
        }
    }

    public boolean getIsOpen() {
        return AdConfig.isOpen;
    }

    public void onBegin(String missionId) {
        Logger.info("onBegin:missionId=" + missionId);
        TDGAMission.onBegin(missionId);
    }

    public void onCompleted(String missionId) {
        Logger.info("onCompleted:missionId=" + missionId);
        TDGAMission.onCompleted(missionId);
    }

    public void onFailed(String missionId, String reason) {
        Analytics.onFailed(missionId, reason);
    }

    public void onEvent(String eventId, Map<String, Object> keyValues) {
        Analytics.logEvent(eventId, keyValues);
    }

    /**
     * Parses the JSON into a map, takes "eventId" out as the event name, and logs the remaining
     * keys as parameters; a missing eventId is logged as a null name.
     */
    public void onEvent(String jsonValue) {
        Type t = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> keyValues = (Map<String, Object>) JsonParser.fromJson(jsonValue, t);
        String eventId = (String) keyValues.get("eventId");
        keyValues.remove("eventId");
        Analytics.logEvent(eventId, keyValues);
    }

    /**
     * Reads the mission id from "missionId" and the failure reason from "cause".
     */
    public void onFailed(String jsonValue) {
        String missionId = (String) JsonParser.getString(jsonValue, "missionId", 0);
        String reason = (String) JsonParser.getString(jsonValue, "cause", 0);
        Analytics.onFailed(missionId, reason);
    }

}
