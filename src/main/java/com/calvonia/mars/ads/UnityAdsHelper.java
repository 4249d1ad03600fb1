/*
 * Connects Unity Ads to AdsHelper. init starts the SDK with the app id and one listener, load asks
 * for the mAdsCode placement, and showAds shows that placement only if it is ready. A completed ad
 * reports a reward and preloads through play(""). A skipped ad reports a cancel. Any SDK error
 * marks this platform as last failed.
 */
package com.calvonia.mars.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class UnityAdsHelper extends AdsHelper {

    @Override
    public void init(int platId, Activity activity, AdsPlatData data){
        super.init(platId, activity, data);

        // Only the configured placement marks this helper cached and can trigger a pending show.
        UnityAds.initialize(cpGame, mPlatData.mAppID, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                if (!placementId.equals(mPlatData.mAdsCode)) {
                    return;
                }
                mIsCached = true;
                onAdsCached();
            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                // Finish states other than completed and skipped report nothing to the game and
                // leave mIsPlayAd as it is.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    UnityAdsHelper.this.onAdsReward();
                    UnityAdsHelper.super.play("");
                }else if (finishState == UnityAds.FinishState.SKIPPED) {
                    UnityAdsHelper.this.onAdsSkipped();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                UnityAdsHelper.this.onFailed();
            }
        });
        UnityAds.setDebugMode(true);
    }

    @Override
    public void showAds(){
        if (UnityAds.isReady(mPlatData.mAdsCode))
        {
            UnityAds.show(cpGame, mPlatData.mAdsCode);
        }
    }

    @Override
    void load(){
        // The result arrives later through onUnityAdsReady, which sets mIsCached and calls
        // onAdsCached.
        UnityAds.load(mPlatData.mAdsCode);
    }
}
