// Stand-in for the Unity Ads SDK (com.unity3d.ads): placements that always load and always finish completed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import standin.StandIns;

/**
 * Events go to the listener given to initialize, posted to the main looper as the network would
 * call back later. One load of a placement gives one show of it.
 */
public final class UnityAds {
    private static IUnityAdsListener listener;
    private static Activity activity;
    private static final Set<String> ready = new HashSet<>();

    private UnityAds() {
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INTERNAL_ERROR,
        SHOW_ERROR
    }

    /** Starts afresh: keeps the listener and activity, and no placement is ready yet. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        StandIns.log("unity-ads", "init gameId=" + gameId);
        UnityAds.activity = activity;
        UnityAds.listener = listener;
        ready.clear();
    }

    public static void setDebugMode(boolean debugMode) {
        StandIns.log("unity-ads", "debug mode " + debugMode);
    }

    public static void load(String placementId) {
        StandIns.log("unity-ads", "load " + placementId);
        final IUnityAdsListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready.add(placementId);
            if (l != null) {
                l.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            StandIns.log("unity-ads", "show " + placementId + " (not ready)");
            return;
        }
        StandIns.log("unity-ads", "show " + placementId + " -> start, finish COMPLETED");
        final IUnityAdsListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            l.onUnityAdsStart(placementId);
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
