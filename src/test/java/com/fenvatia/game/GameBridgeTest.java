/*
 * Exercises the Unity-facing calls of the game activity through a Host. It covers the start output
 * and splash, the channel and version answers, battery, APK install, a photo pick, permissions and
 * device id, update links, lifecycle forwarding, an unreachable server and the cutout query. Each
 * test starts its own host. Some set Android state through Robolectric shadows (permissions,
 * sticky broadcasts, resolvable intents, activity results), then search the text the host returns.
 * Answers to Unity calls show in that text as lines beginning with "= ".
 */
package com.fenvatia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvonia.mars.MarsSDK;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The Unity calls of the game shell, as the game makes them through the start. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private final Host host = new Host();

    /**
     * Grants go to the application's shadow, so they hold for the rest of the test.
     */
    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void startShowsTheSplashUntilClosedAndAnswersChannelAndVersion() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        String start = String.join("\n", host.start());
        assertTrue(start, start.contains("native: SetAssetManager true"));
        assertTrue(start, start.contains("appsflyer: start session "));
        assertTrue(start, start.contains("screen UnityPlayerActivity: [image Logo]"));
        // CloseSplash empties the screen, so its line ends right after the colon.
        String out = host.run("CloseSplash", "OnChannelId", "GetVersionCode", "ExitRequest");
        assertTrue(out, out.contains("screen UnityPlayerActivity:\n"));
        assertTrue(out, out.contains("{\"eventName\":\"channel\",\"channelId\":4900,\"channelSign\":\"android\","
                + "\"fullChannelId\":\"com.fenvatia.game\""));
        assertTrue(out, out.contains("= 14\n"));
        assertTrue(out, out.contains("{\"eventName\":\"exitrequest\",\"code\":\"success\"}"));
    }

    @Test
    public void batteryStateIsWhatAndroidReports() throws Exception {
        host.start();
        // Level 7 of scale 20 gives 7 * 100 / 20 = 35 percent; the discharging status appears
        // after the bar as 0.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 20)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("= 35|0\n", host.run("OnMonitorBatteryState"));
    }

    @Test
    public void installerOpensOnAnExistingApkOnly() throws Exception {
        host.start();
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        // Only the file's existence matters; its bytes are arbitrary.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        String out = host.run("OnInstallApk " + apk.getPath(), "OnInstallApk " + apk.getPath() + ".missing");
        // split yields one more piece than there are matches, so this proves exactly one intent:
        // the missing path opened nothing.
        assertEquals(out, 1, out.split("intent out").length - 1);
        // The APK is shared through the app's file provider as a content URI, not as a file path.
        assertTrue(out, out.contains("intent out: android.intent.action.VIEW content://com.fenvatia.game.fileprovider/"));
        assertTrue(out, out.contains("type=application/vnd.android.package-archive"));
    }

    @Test
    public void pickedImagePathReachesUnityAfterThePermission() throws Exception {
        host.start();
        String out = host.run("TakePhotoImage");
        // Without the read permission, the call only asks for it and starts no pick.
        assertTrue(out, out.contains("permission asked by UnityPlayerActivity: android.permission.READ_EXTERNAL_STORAGE"));
        assertFalse(out, out.contains("waiting for a result"));
        // After the grant the pick intent starts, and the chosen path reaches Unity with its
        // slashes JSON-escaped.
        out = host.run("grant", "result /sdcard/DCIM/cat.png");
        assertTrue(out, out.contains("waiting for a result from android.intent.action.PICK"));
        assertTrue(out, out.contains("{\"eventName\":\"photo\",\"code\":\"success\",\"path\":\"\\/sdcard\\/DCIM\\/cat.png\"}"));
        // Another request's result, and a cancelled pick, send nothing.
        shadowOf(host.game()).callOnActivityResult(9001, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/x.png"))));
        shadowOf(host.game()).callOnActivityResult(ImageManage.REQUEST_PICK_IMAGE, Activity.RESULT_CANCELED, null);
        // OnChannelId only serves to collect output; no photo event may appear in it.
        assertFalse(host.run("OnChannelId").contains("photo"));
    }

    @Test
    public void logoPermissionsDeviceIdAndVersion() throws Exception {
        host.start();
        byte[] logo = host.game().GetLogoByte();
        // The first four bytes of a PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(logo, 4));
        assertFalse(host.game().CheckHasPermission(Manifest.permission.READ_PHONE_STATE));
        // Without READ_PHONE_STATE the id is empty; once granted it is non-empty and the same on
        // each call.
        assertEquals("", host.game().OnGetDeviceID());
        grant(Manifest.permission.READ_PHONE_STATE);
        assertTrue(host.game().CheckHasPermission(Manifest.permission.READ_PHONE_STATE));
        String id = host.game().OnGetDeviceID();
        assertNotEquals("", id);
        assertEquals(id, host.game().OnGetDeviceID());
        assertEquals("14", host.game().GetVersionCode());
    }

    @Test
    public void updateOpensTheStoreOrElseTheBrowserAndRoleReportOpensItsUrl() throws Exception {
        host.start();
        // With no store app able to take the market link, the store's web page opens in the
        // browser.
        String out = host.run("UpdateGameForce");
        assertTrue(out, out.contains("intent out: android.intent.action.VIEW https://play.google.com/store/apps/"
                + "details?id=com.calvonia.wss.fanti to com.android.browser/.BrowserActivity"));
        // Makes a market intent aimed at the Play Store package resolvable, so the next update
        // opens the store app instead.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvatia.game"))
                        .setPackage("com.android.vending"), store);
        // A role report with reportType 7 opens its serverName as a URL; that intent has no
        // action, which prints as null.
        out = host.run("UpdateGameForce", "ReportRoleInfo {\"aid\":\"1\",\"serverId\":\"s1\","
                + "\"serverName\":\"https://example.com/event\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"3\",\"remainCoin\":\"0\",\"roleCtiem\":\"0\",\"reportType\":\"7\"}");
        assertTrue(out, out.contains("intent out: android.intent.action.VIEW market://details?id=com.fenvatia.game"
                + " to com.android.vending"));
        assertTrue(out, out.contains("intent out: null https://example.com/event"));
    }

    @Test
    public void lifecycleAndInputReachThePlayerAndTheAds() throws Exception {
        String start = String.join("\n", host.start());
        // Start both resumes and pauses the player and the ads, each time the player first.
        assertTrue(start, start.contains("unity: resume\nadmob: resume"));
        assertTrue(start, start.contains("unity: pause\nadmob: pause"));
        host.game().onWindowFocusChanged(true);
        host.game().onConfigurationChanged(new Configuration());
        host.game().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.game().dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
        // drain returns the log lines gathered since the last read, including these four forwarded
        // events.
        String events = String.join("\n", StandIns.drain());
        assertTrue(events, events.contains("unity: focus true"));
        assertTrue(events, events.contains("unity: configuration"));
        assertTrue(events, events.contains("unity: input MotionEvent\nunity: input KeyEvent"));
        String stop = String.join("\n", host.stop());
        assertTrue(stop, stop.contains("unity: quit"));
        assertTrue(stop, stop.contains("admob: destroy"));
    }

    @Test
    public void anUnreachableServerShowsTheNetworkError() throws Exception {
        host.start();
        // A local port with no server on it, so the init request fails.
        MarsSDK.setAmsRoot("http://127.0.0.1:9/ams");
        String out = host.run("LoadingComple");
        assertTrue(out, out.contains("toast: Network error, please try again later"));
        // The failure shows a toast and keeps the platform-select screen from opening.
        assertFalse(out, out.contains("p010selectplatform"));
    }

    @Test
    public void noCutoutOnThisScreen() throws Exception {
        host.start();
        // The default test screen reports no cutout.
        assertEquals("= false\n", host.run("SafeAreaHelper.updateCutoutRect"));
    }
}
