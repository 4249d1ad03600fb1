// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): makes ad loaders and notes the permission request.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandIns;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
        StandIns.log("pangle", "request permissions");
    }
}
