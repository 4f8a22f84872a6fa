// Stand-in for the Pangle/CSJ ad SDK (not served by any registry): the app's privacy switches.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
