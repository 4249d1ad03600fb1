/*
 * Connects the ByteDance open ad SDK rewarded video to AdsHelper. init configures and starts the
 * SDK with the app id and the app name from AdsManager.getAppName, then creates the TTAdNative
 * used by each load. load builds an AdSlot for mAdsCode and requests one ad. The load callback
 * keeps the ad and attaches interaction and download listeners, and the cached callback hands
 * control to onAdsCached. After playback, the verify callback reports a reward or a cancel and
 * then preloads through play("").
 */
package com.calvonia.mars.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calvonia.mars.MarsSDK;

class TTAdsHelper extends AdsHelper {

    private TTAdNative mTTAdNative = null;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Only the download listener reads or writes this flag.
     */
    private boolean mHasShowDownloadActive = false;
    private boolean mIsShowChuanShanJiaAd = false;



    @Override
    public void init(int platId, Activity activity, AdsPlatData data){
        super.init(platId, activity, data);

        // The app name can be null if getAppName fails.
        TTAdSdk.init(cpGame, new TTAdConfig.Builder().appId(mPlatData.mAppID).useTextureView(false).appName(AdsManager.getAppName(cpGame)).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(false).directDownloadNetworkType(4, 3, 5).supportMultiProcess(false).build());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(cpGame);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(cpGame);
    }

    @Override
    public void showAds(){
        mttRewardVideoAd.showRewardVideoAd(cpGame);
        // Dropped after showing, so each ad object is shown once and the next show needs a new
        // load.
        mttRewardVideoAd = null;
    }

    @Override
    void load(){
        // The reward name is the current mAdKey. play sets it before calling load, so a preload
        // uses an empty name and a load from CacheAds uses the previous play's key.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPlatData.mAdsCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(720,1280)
                .setExpressViewAcceptedSize(720, 1280)//期望模板广告view的size,单位dp
                .setRewardName(mAdKey) //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(MarsSDK.mMarsData.getOldUserId())//用户id,必传参数
                .setMediaExtra("") //附加参数，可选
                .setOrientation(1) // 必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
        {
            @Override
            public void onError(int code,final  String message){
                // Load errors never call onFailed, so RandomPlat does not exclude this platform
                // after them. The pending play ends either way.
                if (!mIsShowChuanShanJiaAd){
                    // While mIsShowChuanShanJiaAd is false, the message only goes to the log; when
                    // it is true, it is shown as a toast.
                    Log.i("Ads", message);
                } else {
                    Toast.makeText(cpGame, message, Toast.LENGTH_SHORT).show();
                }
                // Frees play for the next request. onAdsCached is not reached for this load.
                mIsPlayAd = false;
            }

            @Override
            public void onRewardVideoCached() {
                // Unlike the other helpers, this does not set mIsCached. So play here always goes
                // through load, and a preload ends in onAdsCached without leaving an ad marked
                // cached.
                TTAdsHelper.this.onAdsCached();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                // Kept for showAds; this is the only place the field gets an ad.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors, unlike load errors, mark this platform as last failed.
                        TTAdsHelper.this.onFailed();
                    }

                    // A failed verification reaches the game as onCancel, with no reward. The result
                    // is sent before play("") replaces mAdKey.
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        if (rewardVerify) {
                            TTAdsHelper.this.onAdsReward();
                        } else {
                            TTAdsHelper.this.onAdsSkipped();
                        }
                        TTAdsHelper.super.play("");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip reports onCancel and starts no preload.
                        TTAdsHelper.this.onAdsSkipped();
                    }
                });

                // Records whether a download became active since the last idle event; the other
                // download events are ignored.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long  currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long  currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
        });
    }
}
