/*
 * Static holder that initializes the ad SDK once per process and then starts it. init stores the
 * app id and calls doInit. doInit runs TTAdSdk.init with a config built from that id only if the
 * SDK is not yet initialized, and calls start unless a start is already in progress or done. get
 * falls back to ADSDK's init when nothing has initialized yet, then returns the SDK's ad manager.
 */
package com.selvobex.bulkqr.AD.TouTiao;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.selvobex.bulkqr.AD.ADSDK;
import com.selvobex.bulkqr.BulkQRApplication;

// 广告sdk初始化。
public class TTAdManagerHolder {
    private static final String TAG="TTAdManagerHolder";
    /**
     * Read by buildConfig, so init sets it before doInit runs.
     */
    private static String mAPPID="";
    private static boolean sInit;
    private static boolean sStart;

    public static TTAdManager get() {
        if (!sInit){
            ADSDK.getInstance().init(BulkQRApplication.getContext());
        }
        return TTAdSdk.getAdManager();
    }
    public static void init(Context context,String APPID){
        mAPPID=APPID;
        doInit(context);
    }
    private static void doInit(Context context) {
        if (!sInit) {
            Log.d(TAG, "ADSDK00=开始初始化广告");
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
        }
        if (!sStart) {
            start(context);
        }
    }
    public static void start( Context context) {
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d(TAG, "ADSDK00=开始初始化成功！");
                Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
            }

            @Override
            public void fail(int code, String msg) {
                sStart = false;
                Log.d(TAG, "ADSDK00=开始初始化失败："+msg);
            }
        });
        // sStart is set as soon as the asynchronous start call returns. A later fail callback
        // resets it, so the next doInit tries again.
        sStart = true;
    }


    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(mAPPID)
                .customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                })
                .appName(context.getPackageName())
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
                .supportMultiProcess(true)
                .build();
    }
}
