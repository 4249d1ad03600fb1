// Stand-in for the GDT SDK (com.qq.e.ads.rewardvideo): a reward video that always loads and always rewards.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandIns;

/**
 * Events go to this ad's own listener, posted to the main looper as the network would call back
 * later. One load gives one show.
 */
public final class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIns.log("gdt", "load " + posId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!loaded) {
            StandIns.log("gdt", "show (nothing loaded)");
            return;
        }
        loaded = false;
        StandIns.log("gdt", "show -> show, expose, complete, reward, close");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }
}
