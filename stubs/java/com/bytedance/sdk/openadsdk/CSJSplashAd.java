// Stand-in for the Pangle/CSJ ad SDK (not served by any registry): a splash ad (none is served).
package com.bytedance.sdk.openadsdk;

public interface CSJSplashAd {
    int[] getSplashClickEyeSizeToDp();
}
