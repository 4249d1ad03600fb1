// Stand-in for the Audience Network SDK (com.facebook.ads): notes init.
package com.facebook.ads;

import android.content.Context;

import standin.StandIns;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        StandIns.log("facebook-ads", "init");
    }
}
