/*
 * Connects the GDT rewarded video to AdsHelper. init only starts the SDK with the app id. Each
 * load builds a new RewardVideoAD for mAdsCode, with its own listener, and starts loading; showAds
 * shows the last one built, so load must run first. The video-cached event marks the helper cached
 * and may show the ad, and a reward is reported and then followed by a preload through play("").
 */
package com.calvonia.mars.ads;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

class GDTAdsHelper extends AdsHelper{

    private RewardVideoAD rewardVideoAD;

    @Override
    public void init(int platId, Activity activity, AdsPlatData data){
        super.init(platId, activity, data);

        GDTADManager.getInstance().initWith(cpGame, data.mAppID);
    }

    @Override
    public void showAds(){
        rewardVideoAD.showAD();
    }

    @Override
    public void load(){
        rewardVideoAD = new RewardVideoAD(cpGame, mPlatData.mAdsCode, new RewardVideoADListener() {
            public void onADLoad() {
            }

            public void onVideoCached() {
                mIsCached = true;
                onAdsCached();
            }

            public void onADShow() {
                // Show, expose, click, complete and close each clear mIsPlayAd, so play is not
                // refused while this ad is on screen or after it.
                mIsPlayAd = false;
            }

            public void onADExpose() {
                mIsPlayAd = false;
            }

            public void onReward() {
                onAdsReward();
                GDTAdsHelper.super.play("");
            }

            public void onADClick() {
                mIsPlayAd = false;
            }

            public void onVideoComplete() {
                mIsPlayAd = false;
            }

            public void onADClose() {
                mIsPlayAd = false;
            }

            public void onError(AdError adError) {
                // Clears the pending play and marks this platform as last failed.
                GDTAdsHelper.this.onFailed();
            }
        }, true);


        rewardVideoAD.loadAD();
    }
}
