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

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    /** The listener comes with the config; a later show reports to the listener of the last load. */
    public void loadAd(RewardedVideoLoadAdConfig config) {
        StandIns.log("facebook-ads", "load " + placementId);
        listener = config.listener;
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

    /** Builds the load settings for this ad. */
    public final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        private RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    /** Load settings for this ad: the listener that its events go to. */
    public static final class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;

        private RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
