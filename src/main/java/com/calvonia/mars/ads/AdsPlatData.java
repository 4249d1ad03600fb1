/*
 * Holds one platform's app id, used to start its SDK, and the ad code passed when loading.
 */
package com.calvonia.mars.ads;

public class AdsPlatData {
    public String mAppID = "";
    public String mAdsCode = "";

    public AdsPlatData(String id, String code){
        mAppID = id;
        mAdsCode = code;
    }
}
