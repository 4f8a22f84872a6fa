// Stand-in for the Pangle/CSJ ad SDK (not served by any registry): starts at once and serves no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean sReady;

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        sReady = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
