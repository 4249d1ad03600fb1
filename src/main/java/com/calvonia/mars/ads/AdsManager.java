/*
 * Chooses which platform helper serves each rewarded-video request. Init builds one helper per
 * configured platform id and stores the game's callback in a static field that the helpers report
 * through; SetPlatProb then gives the helpers weights. Play and CacheAds pick a platform by weight
 * with RandomPlat, skipping the last one that reported a failure, and forward to that helper's
 * play or load. The lifecycle methods pass activity events to every helper.
 */
package com.calvonia.mars.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AdsManager{
    /**
     * Platform ids. GetHelper maps each one to its helper class, and RandomPlat falls back to
     * admob.
     */
    static public  Integer tt = 1;
    static public  Integer gdt = 2;
    static public  Integer admob = 3;
    static public  Integer fb = 4;
    static public  Integer unity = 5;

    /**
     * Static, so it is shared by all instances. It starts at 0, which matches no platform id, so
     * nothing is skipped until a helper's onFailed sets it.
     */
    static Integer lastFailedPlat = 0;
    public static AdsCallBack mAdsCallBack;
    Random mRandom = new Random();
    HashMap<Integer,AdsHelper> mHelpers = new HashMap<Integer,AdsHelper>();
    /**
     * Weights by platform id. Only ids that have a helper and a positive weight get an entry.
     */
    HashMap<Integer,Integer> mProbs = new HashMap<Integer,Integer>();

    public void Init(Activity activity, HashMap<Integer,AdsPlatData> plats, AdsCallBack callback)
    {
        // An exception from one helper's init ends the loop, so the entries after it get no
        // helper; the error is only logged.
        try{
            mAdsCallBack = callback;
            for ( Map.Entry<Integer,AdsPlatData> entry : plats.entrySet() ) {
                GetHelper(entry.getKey(), activity, entry.getValue());
            }
        }catch (Exception e){
            Log.e("AdsManager", "init " + e.getMessage());
        }
    }

    public void SetPlatProb(Integer platId, String prob){
        // A non-numeric string throws NumberFormatException here. A weight of zero or less is
        // ignored, so it cannot remove a weight set earlier.
        Integer p = Integer.valueOf(prob);

        if(mHelpers.containsKey(platId) == false) return;
        if(p > 0){
            mProbs.put(platId, p);
        }
    }

    static public void SetLastFailedPlat(Integer plat){
        lastFailedPlat = plat;
    }

    public void Play(String adKey)
    {
        Integer platId = RandomPlat();
        PlayByPlat(adKey, platId);
    }

    public void CacheAds(){
        Integer platId = RandomPlat();
        CacheAdsByPlat(platId);
    }

    /**
     * Weighted pick that skips lastFailedPlat. With weights 30 then 70 in iteration order, total
     * is 100 and r is 0..99. r 0..29 picks the first id and 30..99 the second.
     */
    private Integer RandomPlat(){
        int total = 0;
        for ( Map.Entry<Integer,Integer> entry : mProbs.entrySet() ) {
            if(entry.getKey().equals(lastFailedPlat)){
                continue;
            }
            total+=entry.getValue();
        }
        Log.e("MarsSDK", "RandomPlat total " + total + " lastFailedPlat " + lastFailedPlat);
        // With no usable weight, admob is returned even if no admob helper exists. Two examples:
        // no SetPlatProb calls at all, or only the last failed platform has a weight.
        if (total == 0){
            return  admob;
        }

        int r = mRandom.nextInt(total);
        Integer w = 0;
        for (Map.Entry<Integer,Integer> entry : mProbs.entrySet() ) {
            if(entry.getValue() == 0){
                continue;
            }
            if(entry.getKey().equals(lastFailedPlat)){
                continue;
            }
            // This loop sums the same entries as the total, so w ends at total. Because r < total,
            // some entry is always returned before the loop ends.
            w = w + entry.getValue();
            if (r < w){
                Log.e("MarsSDK", "getads " + entry.getKey() + "weight:" + w + "r:" +r);

                return entry.getKey();
            }
        }
        return admob;
    }

    private void PlayByPlat(String adKey, int platId)
    {
        Log.e("MarsSDK", "PlayByPlat key=" + adKey + ",platid="+platId);
        try{
            // A platform id with no helper gives null here. The resulting exception is caught and
            // only logged, and the game gets no callback for that request.
            mHelpers.get(platId).play(adKey);
        }catch (Exception e){
            Log.d("AdsManager", "loadAd=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void CacheAdsByPlat(int platId)
    {
        // A platId with no helper caches nothing.
        AdsHelper helper = mHelpers.get(platId);
        if (helper != null) {
            helper.load();
        }
    }

    private void GetHelper(Integer platId, Activity activity, AdsPlatData data){

        // Ids outside the five constants are ignored and get no helper.
        if(platId.equals(tt)){
            TTAdsHelper helper = new TTAdsHelper();
            helper.init(tt, activity, data);
            mHelpers.put(platId, helper);
        }else if (platId.equals(gdt)){
            GDTAdsHelper helper = new GDTAdsHelper();
            helper.init(gdt, activity, data);
            mHelpers.put(platId, helper);
        }else if (platId.equals(admob)){
            AdmobAdsHelper helper = new AdmobAdsHelper();
            helper.init(admob, activity, data);
            mHelpers.put(platId, helper);
        }else if (platId.equals(fb)){
            FBAdsHelper helper = new FBAdsHelper();
            helper.init(fb, activity, data);
            mHelpers.put(platId, helper);
        }else if (platId.equals(unity)){
            UnityAdsHelper helper = new UnityAdsHelper();
            helper.init(unity, activity, data);
            mHelpers.put(platId, helper);
        }

    }


    /*
     *  Activity的生命周期，同步给ADS上层。
     */
    public void onDestroy() {
        // Each helper passes the event on to its SDK if it overrides the method; the base versions
        // do nothing.
        for (AdsHelper helper:mHelpers.values())
        {
            helper.onDestroy();
        }
    }

    public void onPause() {
        for (AdsHelper helper:mHelpers.values())
        {
            helper.onPause();
        }
    }

    public void onResume() {
        for (AdsHelper helper:mHelpers.values())
        {
            helper.onResume();
        }
    }

    public static String getAppName(Context context){
        // Returns null for a null context or when reading the label throws. TTAdsHelper passes the
        // result to its SDK as the app name.
        if (context == null){
            return null;
        }
        try{
            PackageManager pack_manager = context.getPackageManager();
            ApplicationInfo app_info = context.getApplicationInfo();
            return String.valueOf(pack_manager.getApplicationLabel(app_info));
        }catch (Throwable e){
            Log.i("MarsSDK", "getAppName >> e:" + e.toString());
        }

        return null;
    }
}
