// Stand-in for the Pangle/CSJ ad SDK (not served by any registry): the ad manager, which loads no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
}
