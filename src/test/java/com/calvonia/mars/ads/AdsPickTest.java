package com.calvonia.mars.ads;

import static com.calvonia.mars.ads.AdsTest.event;
import static org.junit.Assert.assertTrue;

import com.calvonia.mars.MarsSDK;
import com.fenvatia.game.Host;
import com.unity3d.ads.UnityAds;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AmsServer;

/** The weighted pick: its own JVM, since the weights come with the first init answer only. */
@RunWith(RobolectricTestRunner.class)
public class AdsPickTest {

    @Test
    public void aFailedPlatformIsSkippedAndWithNoWeightLeftAdmobIsPicked() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("ads.unity", "100");
        settings.setProperty("ads.admob", "0");
        Host host = new Host(new AmsServer(settings));
        assertTrue(host.start().contains("facebook-ads: test mode false"));
        String out = host.run("LoadingComple");
        assertTrue(out, out.contains("ams: /initsdk admob=0 unity=100 -> 0"));
        // Another placement that becomes ready does not stand for the configured one.
        UnityAds.load("Other_Placement");
        out = host.run("loadAd {\"key\":\"k1\"}");
        assertTrue(out, out.contains(event("playad", "k1", AdsManager.unity)));
        AdsManager.SetLastFailedPlat(AdsManager.unity);
        out = host.run("loadAd {\"key\":\"k2\"}");
        assertTrue(out, out.contains(event("playad", "k2", AdsManager.admob)));
        MarsSDK.mAdsManager.SetPlatProb(AdsManager.fb, "100");
        out = host.run("loadAd {\"key\":\"k3\"}");
        assertTrue(out, out.contains(event("playad", "k3", AdsManager.fb)));
        // With no weight admob is picked, and a manager with no admob helper caches nothing.
        new AdsManager().CacheAds();
    }
}
