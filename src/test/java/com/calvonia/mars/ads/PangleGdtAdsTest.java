/*
 * Registers two ad platforms through MarsSDK.InitAds, with a callback that records each event as
 * text, then plays one ad on each. The server settings give chuanshanjia weight 100, so the first
 * request goes there. Next the gdt weight is raised to 100 and tt is marked as the last failed
 * platform, so the second request goes to gdt. Only the first three recorded events are compared,
 * so anything after the reward is not checked.
 */
package com.calvonia.mars.ads;

import static org.junit.Assert.assertEquals;

import com.calvonia.mars.MarsSDK;
import com.fenvatia.game.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AmsServer;

/** Pangle and GDT, which the game does not register itself, through MarsSDK.InitAds. */
@RunWith(RobolectricTestRunner.class)
public class PangleGdtAdsTest {
    /**
     * Filled by the callbacks in call order and cleared between the two ads.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void pangleAndGdtPlayAndReward() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("ads.chuanshanjia", "100");
        Host host = new Host(new AmsServer(settings));
        host.start();
        // App id and code, keyed by platform id, for InitAds.
        HashMap<Integer, AdsPlatData> plats = new HashMap<>();
        plats.put(AdsManager.tt, new AdsPlatData("tt-app", "tt-code"));
        plats.put(AdsManager.gdt, new AdsPlatData("gdt-app", "gdt-code"));
        MarsSDK.InitAds(host.game(), plats, new AdsCallBack() {
            @Override
            public void OnClick(String adKey, int platId) {
                events.add("click " + adKey + " " + platId);
            }

            @Override
            public void onPlay(String adKey, int platId) {
                events.add("play " + adKey + " " + platId);
            }

            @Override
            public void onReward(String adKey, int platId) {
                events.add("reward " + adKey + " " + platId);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // InitAds runs after start but before LoadingComple and the first request.
        host.run("LoadingComple", "loadAd {\"key\":\"k1\"}");
        // subList(0, 3) throws if fewer than three events were recorded.
        assertEquals("[click k1 1, play k1 1, reward k1 1]", events.subList(0, 3).toString());
        events.clear();
        MarsSDK.mAdsManager.SetPlatProb(AdsManager.gdt, "100");
        // Marking tt as failed makes the pick pass it over, even though its weight is unchanged.
        AdsManager.SetLastFailedPlat(AdsManager.tt);
        host.run("loadAd {\"key\":\"k2\"}");
        assertEquals("[click k2 2, play k2 2, reward k2 2]", events.subList(0, 3).toString());
    }
}
