// Stand-in for the Audience Network SDK (com.facebook.ads): a rewarded video that always loads and always rewards.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandIns;

/**
 * Events are posted to the main looper, as the network would call back later. One load gives one
 * show.
 */
public final class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd() {
        StandIns.log("facebook-ads", "load " + placementId);
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (l != null) {
                l.onAdLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            StandIns.log("facebook-ads", "show (nothing loaded)");
            return false;
        }
        loaded = false;
        StandIns.log("facebook-ads", "show -> impression, completed, close");
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
        return true;
    }

    /** Load settings for this ad; the listener is kept on the ad. */
    public final class LoadAdConfig {
        private LoadAdConfig() {
        }

        public LoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            RewardedVideoAd.this.listener = listener;
            return this;
        }
    }
}
