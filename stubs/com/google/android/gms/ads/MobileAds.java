// Stand-in for the AdMob SDK (com.google.android.gms.ads): notes init and hands out a rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import standin.StandIns;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        StandIns.log("admob", "init appId=" + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
