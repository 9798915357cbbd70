/*
 * Detects returns from the background by counting started and stopped activities from the main
 * process's lifecycle callbacks. A hot start needs the count back at 1, a resume already seen, and
 * MainActivity reached once. On a hot start it opens LandSplashHotStartActivity, unless that
 * activity is the one starting. canShowHotSplashActivity allows one such splash at a time: it is
 * cleared on launch and set again when the splash is destroyed. SDK, ad config and analytics setup
 * happen in onCreate only for the process whose name matches the package, or always below Android
 * P.
 */
package com.gallefen.jni;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.gallefen.activity.LandSplashHotStartActivity;
import com.gallefen.activity.MainActivity;
import com.shiny.config.SdkConfigurer;

import sdk.game.ads.AdConfig;
import sdk.game.utils.ActivityTracker;
import sdk.stats.core.events.Analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Landscape twin of GalleFenSDKApplication, launching LandSplashHotStartActivity as the hot-start
 * splash.
 */
public class GalleFenSDKLandApplication extends GalleFenSDKBaseApplication {
    private static final String TAG = "GalleFenSDKLandApplication";
    /**
     * True until the first onActivityResumed, which happens after the first onActivityStarted, so
     * the cold launch is excluded.
     */
    private boolean isColdStart = true;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped.
     */
    private int activityStartNum = 0;
    /**
     * Timestamp in milliseconds of the last time the started count fell to zero; 0 before that has
     * happened.
     */
    private long leaveAppTime = 0l;
    //是否跳转到主界面
    public boolean hasJumpMainActivity = false;
    //是否能显示开屏Activity
    //只允许显示一个开屏Activity
    private boolean canShowHotSplashActivity = true;


    //系统生命周期
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            ActivityTracker.track(GalleFenSDKLandApplication.this, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counted first so isHotStart sees the new total. For example, background 0 becomes 1
            // when the game is reopened.
            activityStartNum++;

            isMainActivity(activity);

            if (isHotStart()) {
                if (customCondition()
                        && !(activity instanceof LandSplashHotStartActivity)
                        && canShowHotSplashActivity) {  //是否存在多个Activity，只允许一个界面显示开屏
                    activity.startActivity(new Intent(activity.getApplicationContext(), LandSplashHotStartActivity.class));
                    // Stays false until onActivityDestroyed sees the landscape splash go away.
                    canShowHotSplashActivity = false;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isColdStart) {
                isColdStart = false;
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartNum--;
            // All activities stopped means the app left the foreground, so the time is stamped
            // here.
            if (activityStartNum == 0) {
                leaveAppTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof LandSplashHotStartActivity) {
                canShowHotSplashActivity = true;
            }
        }
    };

    /**
     * 自定义条件
     *
     * @return true 显示自定义广告   false 不显示自定义广告
     */
    private boolean customCondition() {
        return true;        //这个可以作为自定义的条件 比如排除不需要热启动广告的界面
    }

    /**
     * 是否是主界面
     * 如果存在多个主界面需要做特殊处理
     *
     * @param activity Activity
     */
    public void isMainActivity(Activity activity) {
        // A flag set once and not cleared here, so returning to any activity after MainActivity
        // has been reached can trigger the splash.
        if (activity instanceof MainActivity) {
            hasJumpMainActivity = true;
        }
    }

    //关闭安卓p弹窗
    private void closeAndroidPDialog() {
        // Fetches ActivityThread through its static currentActivityThread method and sets the
        // private mHiddenApiWarningShown flag to true; exceptions are caught and printed.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上次离开应用程序的时间
     *
     * @return 时间戳
     */
    public long getLeaveAppTime() {
        return leaveAppTime;
    }

    public boolean isHotStart() {
        // Example: one started activity, isColdStart already false, and MainActivity seen earlier
        // together return true; a count of 2 returns false.
        return 1 == activityStartNum && !isColdStart && hasJumpMainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android P added Application.getProcessName, but this code uses its own pid lookup, and
        // only the process named after the package initialises the SDK.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processAppName = getProcessName(GalleFenSDKLandApplication.this);
            if (getApplicationInfo().packageName.equals(processAppName)) {
                initGalleFenSDK();  //在主进程中初始化SDK
            }
        } else {
            initGalleFenSDK();
        }

    }

    /**
     * Walks the running app processes for the entry whose pid equals this process's pid; returns
     * null if the context is null or none matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Registers the lifecycle callbacks last, after config, ad config and analytics are ready.
     */
    public void initGalleFenSDK() {
        //配置初始化
        SdkConfigurer.configure(this);
        AdConfig.getInstance().init(this);
        Analytics.init(this);

        closeAndroidPDialog();      //关闭安卓p弹窗
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
