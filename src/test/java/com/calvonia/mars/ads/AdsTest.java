/*
 * Tests rewarded ads with the server's default weights. startAndInit starts the host and sends
 * LoadingComple before each test, so ad setup is done before any request. event builds the exact
 * JSON that an ad event carries, so tests can find it in the output and compare where each one
 * appears. One test checks the click-load-play order and that a second request made while an ad is
 * on its way is turned away. The other checks that a role report preloads an ad only once.
 */
package com.calvonia.mars.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvatia.game.Host;
import com.fenvatia.game.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rewarded ads on the platform that the server's weights pick (admob alone by default). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Builds the exact string searched for, fields in this order; AdsPickTest imports it
     * statically.
     */
    static String event(String name, String key, int plat) {
        return "{\"eventName\":\"" + name + "\",\"code\":\"success\",\"key\":\"" + key + "\",\"platid\":" + plat + "}";
    }

    private final Host host = new Host();

    @Before
    public void startAndInit() throws Exception {
        host.start();
        host.run("LoadingComple");
    }

    @Test
    public void adPlaysAndRewardsAndASecondRequestWaits() throws Exception {
        // Both requests go in before any output is read, so k2 arrives while k1 is still under
        // way.
        UnityPlayerActivity.loadAd("{\"key\":\"k1\"}");
        UnityPlayerActivity.loadAd("{\"key\":\"k2\"}");
        // The output of this run also holds what the two earlier calls produced.
        String out = host.run("GetVersionCode");
        int click = out.indexOf(event("clickad", "k1", 3));
        int load = out.indexOf(event("loadad", "k1", 3));
        int play = out.indexOf(event("playad", "k1", 3));
        // indexOf gives -1 for a missing event; click >= 0 plus the strict order proves that all
        // three are present.
        assertTrue(out, click >= 0 && click < load && load < play);
        assertTrue(out, out.contains("toast: An ad is already on its way, please wait."));
        // The refused k2 is dropped, not queued.
        assertFalse(out, out.contains("k2"));
        out = host.run("loadAd {\"key\":\"k3\"}");
        assertTrue(out, out.contains(event("playad", "k3", 3)));
    }

    @Test
    public void roleReportPreloadsOnceAndTheNextAdShowsWithoutALoad() throws Exception {
        String report = "ReportRoleInfo {\"aid\":\"1\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"remainCoin\":\"0\",\"roleCtiem\":\"0\",\"reportType\":\"2\"}";
        // The first report preloads exactly one ad; the identical second report produces no
        // output.
        assertEquals("admob: load YOUR_ADMOB_AD_UNIT_ID\n", host.run(report));
        assertEquals("", host.run(report));
        String out = host.run("loadAd {\"key\":\"k1\"}");
        // The Unity message prefix is put before the first brace, so the output must begin with
        // clickad, then loadad, then an admob show with no load in between.
        assertTrue(out, out.startsWith(event("clickad", "k1", 3).replace("{", "unity: SDKManager.OnSdkMessage {")
                + "\nunity: SDKManager.OnSdkMessage " + event("loadad", "k1", 3) + "\nadmob: show"));
        assertTrue(out, out.contains(event("playad", "k1", 3)));
    }
}
