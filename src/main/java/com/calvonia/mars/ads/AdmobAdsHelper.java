/*
 * Connects the Google Mobile Ads rewarded-video singleton to the shared AdsHelper flow. init
 * starts the SDK with the app id and attaches one listener; load requests an ad for mAdsCode on
 * the UI thread. The listener turns SDK events into base class calls: a finished load marks the
 * helper cached and may show the ad, a reward is reported to the game, and a load failure marks
 * this platform as last failed. Closing an ad starts the next request through play(""), so the
 * following ad is requested before the next real play.
 */
package com.calvonia.mars.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.calvonia.mars.MarsSDK;

class AdmobAdsHelper extends AdsHelper{

    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAdListener listener;

    @Override
    public void init(int platId, Activity activity, AdsPlatData data){
        super.init(platId, activity, data);

        // Built once in init and reused for every request. It must exist before it is attached at
        // the end of init.
        listener = GetListener();
        MobileAds.initialize(activity, data.mAppID);
        Log.d("AdmobAdsHelper", "init " + data.mAppID);
        // The instance is tied to this activity. showAds, load and the lifecycle methods all use
        // it, so init must run before any of them.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(listener);
    }

    @Override
    public void showAds(){
        // Without a loaded ad the call does nothing. onAdsCached has already cleared mIsPlayAd by
        // then, so the game only got onPlay.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    void load(){
        // The cast is outside the try, so a context that is not an Activity throws to the caller
        // instead of being logged.
        final Activity context = (Activity)MarsSDK.getContext();
        try{
            context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("440000000150951").build();
                    mRewardedVideoAd.loadAd(mPlatData.mAdsCode,adRequest);
                }
            });
        }catch (Exception e){
            Log.d("AdmobAdsHelper", "AdsCode " + mPlatData.mAdsCode + " load " + e.getMessage());
        }

    }

    RewardedVideoAdListener GetListener(){
       return new RewardedVideoAdListener() {
           @Override
           public void onRewardedVideoAdLoaded() {
               // Set before onAdsCached. When no play is pending, or the key is empty, the flag
               // stays true, and the next play shows this ad without loading.
               mIsCached = true;
               AdmobAdsHelper.this.onAdsCached();
           }

           @Override
           public void onRewardedVideoAdOpened() {

           }

           @Override
           public void onRewardedVideoStarted() {

           }

           @Override
           public void onRewardedVideoAdClosed() {
               // Calls the base play directly, with an empty key. That starts a preload that ends
               // in onAdsCached without showing anything.
               AdmobAdsHelper.super.play("");
           }

           @Override
           public void onRewarded(RewardItem rewardItem) {
               AdmobAdsHelper.this.onAdsReward();
           }

           @Override
           public void onRewardedVideoAdLeftApplication() {
           }

           @Override
           public void onRewardedVideoAdFailedToLoad(int i) {
               // Clears the pending play and records this platform so that RandomPlat skips it.
               AdmobAdsHelper.this.onFailed();
           }

           @Override
           public void onRewardedVideoCompleted() {
           }
       };
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(cpGame);
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(cpGame);
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(cpGame);
    }
}
