/*
 * Connects the Audience Network rewarded video to AdsHelper. init starts the SDK and builds a
 * single ad object for mAdsCode, with a load config that carries the listener; every load reuses
 * that config. The listener maps a finished load to caching, completion to a reward, closing to a
 * preload through play(""), and any error to onFailed.
 */
package com.calvonia.mars.ads;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

class FBAdsHelper extends AdsHelper {

    RewardedVideoAd mRewardedVideoAd;
    RewardedVideoAd.RewardedVideoLoadAdConfig mLoadAdConfig;

    @Override
    public void init(int platId, Activity activity, AdsPlatData data){
        super.init(platId, activity, data);

        AudienceNetworkAds.initialize(cpGame);
        AdSettings.setTestMode(false);
        mRewardedVideoAd = new RewardedVideoAd(cpGame, data.mAdsCode);
        mLoadAdConfig = mRewardedVideoAd.buildLoadAdConfig().withAdListener(GetListener()).build();
    }

    @Override
    public void showAds(){
        Log.e("MarsSDK", "fb showAds");
        // There is no loaded check here. A show comes from onAdsCached, which runs either from
        // onAdLoaded or from play's cached branch after onAdLoaded set mIsCached.
        mRewardedVideoAd.show();
    }

    @Override
    void load(){
        Log.e("MarsSDK", "fb load");
        mRewardedVideoAd.loadAd(mLoadAdConfig);
    }

    @Override
    public void play(String adKey)
    {
        // Defers to the base play unchanged.
        super.play(adKey);
    }

    RewardedVideoAdListener GetListener(){
        return  new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // The reward is reported on completion, before the close handler starts the next
                // load.
                FBAdsHelper.this.onAdsReward();
            }

            @Override
            public void onRewardedVideoClosed() {
                FBAdsHelper.super.play("");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                FBAdsHelper.this.onFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mIsCached = true;
                FBAdsHelper.this.onAdsCached();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

    }
}
