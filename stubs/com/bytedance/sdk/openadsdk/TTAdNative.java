// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): loads reward videos, which always load.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import standin.StandIns;

/** Events are posted to the main looper, as the network would call back later. */
public final class TTAdNative {
    TTAdNative() {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        StandIns.log("pangle", "load " + adSlot.getCodeId());
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot.getRewardAmount(), adSlot.getRewardName()));
            listener.onRewardVideoCached();
        });
    }
}
