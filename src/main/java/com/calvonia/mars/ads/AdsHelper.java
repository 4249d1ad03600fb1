/*
 * Shared play state for every ad platform helper. play refuses while a play is pending, reports
 * OnClick, and then either uses a cached ad at once or calls the subclass load. Subclass listeners
 * call onAdsCached, onAdsReward, onAdsSkipped or onFailed, which clear mIsPlayAd and report
 * through the static AdsManager.mAdsCallBack, so AdsManager.Init must set it first. mIsPlayAd
 * marks a pending play, and mIsCached marks a loaded ad not yet used.
 */
package com.calvonia.mars.ads;

import android.app.Activity;
import android.widget.Toast;

import com.calvonia.mars.utils.MResource;

abstract class AdsHelper{
    protected Activity cpGame = null;
    protected AdsPlatData mPlatData;
    protected String mAdKey = "";
    protected boolean mIsPlayAd = false;
    public int mPlatId = 1;
    public boolean mIsCached = false;

    public void init(int platId, Activity activity, AdsPlatData data){
        mPlatId = platId;
        cpGame = activity;
        mPlatData = data;
    }

    public void play(String adKey){
        // A second play before the first is resolved shows a toast and is dropped. mAdKey keeps
        // the pending play's key.
        if(mIsPlayAd){
            Toast.makeText(cpGame, MResource.getResString("ERR_DESC_CANT_PLAY_AD") , Toast.LENGTH_SHORT).show();
            return;
        }
        mIsPlayAd = true;
        mAdKey = adKey;
        AdsManager.mAdsCallBack.OnClick(mAdKey, mPlatId);

        if (mIsCached){
            mIsCached = false;
            this.onAdsCached();
        }else {
            this.load();
        }
    }

    /*load之后广告就需要被cache进转台了*/
    protected void onAdsCached(){
        if (mIsPlayAd){
            mIsPlayAd = false;
            AdsManager.mAdsCallBack.onPlay(mAdKey, mPlatId);
            // An empty key marks a preload from a close or reward handler. OnClick and onPlay
            // still fire with an empty key, but nothing is shown, and mIsCached stays as the
            // listener set it, so the next real play takes the cached branch.
            if(mAdKey.isEmpty()){
                return;
            }
            mIsCached = false;
            // showAds drives the SDK's UI, so it is posted to the activity's UI thread.
            cpGame.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAds();
                }
            });
        }
    }

    protected void onAdsReward(){
        mIsPlayAd = false;
        AdsManager.mAdsCallBack.onReward(mAdKey, mPlatId);
    }

    public void onAdsSkipped(){
        mIsPlayAd = false;
        AdsManager.mAdsCallBack.onCancel();
    }

    protected void onFailed(){
        mIsPlayAd = false;
        // Only the most recent failure is remembered, so RandomPlat excludes just that one
        // platform.
        AdsManager.SetLastFailedPlat(mPlatId);
    }

    public void onDestroy() {};
    public void onPause() {};
    public void onResume() {};
    abstract void showAds();
    abstract void load();
}
