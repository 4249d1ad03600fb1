// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): notes init and hands out the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandIns;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        StandIns.log("pangle", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
