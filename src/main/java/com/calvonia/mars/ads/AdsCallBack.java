/*
 * Game-side callbacks that helpers fire when a request starts, an ad plays, a reward is earned, or
 * an ad is skipped.
 */
package com.calvonia.mars.ads;

import java.io.Serializable;

public interface AdsCallBack extends Serializable{
    public void OnClick(String adKey, int platId);/*在请求播放广告并触发填充广告*/
    public void onPlay(String adKey, int platId); /*广告将要播放 / 可以去播放了*/
    public void onReward(String adKey, int platId);
    public void onCancel();
}
