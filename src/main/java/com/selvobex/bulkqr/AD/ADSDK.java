package com.selvobex.bulkqr.AD;

import android.app.Activity;
import android.content.Context;

import com.selvobex.bulkqr.AD.TouTiao.TTAdManagerHolder;

// 广告入口：初始化广告sdk，展示广告。
public class ADSDK {
    /**
     * Server of the agreement pages (HOST/appFlag/server.html ...): this machine.
     */
    public static String HOST = "http://localhost";
    public static String appFlag = "bulkqr";
    /**
     * Read when the history page resumes; true hides the reward button, whatever the channel.
     */
    public static boolean mIsGDT = false;
    /**
     * Channel string; pages check its prefix ("HW", "OP").
     */
    public static String nowCheckVersion = "";
    private static final String APP_ID = "bulkqr";
    private static final ADSDK mInstance = new ADSDK();

    /**
     * The single shared instance, created when the class loads.
     */
    public static ADSDK getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        TTAdManagerHolder.init(context, APP_ID);
    }

    /**
     * Calls the listener synchronously with true before returning, so callers must handle the
     * result inside this call.
     */
    public void showAD(Activity activity, boolean isSplash, OnADFinishListener listener) {
        // The ad SDK stand-in serves no ad, so the ad is reported finished at once.
        TTAdManagerHolder.get();
        listener.result(true);
    }

    public interface OnADFinishListener {
        void result(boolean isClose);
    }
}
