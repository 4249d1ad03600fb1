// Stand-in for the AdMob SDK (com.google.android.gms.ads.reward): a rewarded video that always loads and always rewards.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import standin.StandIns;

/**
 * Events are posted to the main looper, as the network would call back later. One load gives one
 * show.
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        StandIns.log("admob", "load " + adUnitId);
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (l != null) {
                l.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            StandIns.log("admob", "show (nothing loaded)");
            return;
        }
        loaded = false;
        StandIns.log("admob", "show -> opened, started, completed, reward, close");
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem());
            l.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        StandIns.log("admob", "destroy");
    }

    public void pause(Context context) {
        StandIns.log("admob", "pause");
    }

    public void resume(Context context) {
        StandIns.log("admob", "resume");
    }
}
