/*
 * Checks that accounts saved on the device log in by themselves on a fresh start, but not after a
 * logout, using server answers fetched as another device would. post registers or signs in through
 * CommonOkHttpClient and waits on host.settle for the callback. save writes the uid, token and
 * ext_info from that answer through ComUtil. The single test grants storage and phone-state
 * permissions before host.start. Its steps build on each other: two saved accounts, auto login of
 * one, logout, a manual pick, then a saved token replaced by a later server login.
 */
package com.calvonia.mars;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.calvonia.mars.data.HttpConfig;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.netlibrary.okhttp.CommonOkHttpClient;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;
import com.calvonia.netlibrary.okhttp.request.RequestParams;
import com.fenvatia.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Saved accounts (p007) on a fresh start: its own JVM, since auto login holds only until the first login. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private final Host host = new Host();

    /** Signs in on the server as another device would; returns its answer. */
    private JSONObject post(String url, String name) throws Exception {
        RequestParams params = new RequestParams();
        params.put("user_name", name);
        params.put("password", "pass" + name);
        params.put("email", name + "@example.com");
        // A one-slot array lets the anonymous listener hand the answer back, since an inner class
        // can only capture effectively final locals.
        JSONObject[] answer = new JSONObject[1];
        CommonOkHttpClient.postRequest(url, params, new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                answer[0] = responseObj;
            }

            // A failure records nothing, so answer[0] stays null; save would then throw on
            // getLong.
            @Override
            public void onFailure(Object reasonObj) {
            }
        }, null);
        // The answer is read only after settle returns; read earlier, the callback may not have
        // run yet and null would come back.
        host.settle();
        return answer[0];
    }

    private void save(JSONObject account) throws Exception {
        // The uid is stored as text, next to the token and ext_info exactly as the server returned
        // them.
        ComUtil.doSaveUserDataToFile(host.game(), String.valueOf(account.getLong("uid")), account.getString("token"),
                account.getString("ext_info"));
    }

    @Test
    public void savedAccountsLogInByThemselvesOnlyOnAFreshStart() throws Exception {
        // Granted before host.start, so the start already sees these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        host.start();
        JSONObject first = post(HttpConfig.getP004RegisterUrl(), "first01");
        save(first);
        JSONObject second = post(HttpConfig.getP004RegisterUrl(), "second02");
        save(second);
        // After saving first01 and then second02, the spinner marks second02, and that is the
        // account that logs in by itself.
        String out = host.run("LoadingComple");
        assertTrue(out, out.contains("[spinner_p007_account: *second02 first01]"));
        assertTrue(out, out.contains("ams: /autologin second02 -> 3000"));
        assertTrue(out, out.contains("{\"eventName\":\"login\",\"code\":\"success\",\"uid\":\"" + second.getLong("uid")));
        // Captures the token value from the output; (?s) lets the dot cross line breaks, so the
        // whole multi-line output is replaced by the captured group.
        String token = out.replaceAll("(?s).*\"token\":\"(\\w+)\".*", "$1");
        // The token must appear in no Android log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
        // After a logout the select screen shows and no autologin request is made; auto login
        // holds only for the fresh start.
        out = host.run("LogoutRequest");
        assertTrue(out, out.contains("screen p007loginselect:"));
        assertFalse(out, out.contains("/autologin"));
        // Picking first01 moves the mark to it, and the tap logs in with that account's saved
        // token.
        out = host.run("pick spinner_p007_account first01", "tap btn_p007_login");
        assertTrue(out, out.contains("[spinner_p007_account: second02 *first01]"));
        assertTrue(out, out.contains("ams: /autologin first01 -> 3000"));
        assertTrue(out, out.contains("{\"eventName\":\"login\",\"code\":\"success\",\"uid\":\"" + first.getLong("uid")));
        host.run("LogoutRequest");
        assertTrue(host.run("tap btn_p007_switchLogin").contains("screen p010selectplatform:"));
        // A login elsewhere replaces the saved token, which the server then refuses.
        post(HttpConfig.getP003CheckLoginUrl(), "first01");
        // Back from the platform screen, then a reload and a login tap: the server now answers
        // 3003 for first01's old token, and the login reports an error and opens the account-login
        // screen.
        out = host.run("back", "LoadingComple", "tap btn_p007_login");
        assertTrue(out, out.contains("ams: /autologin first01 -> 3003"));
        assertTrue(out, out.contains("{\"eventName\":\"login\",\"code\":\"error\"}"));
        assertTrue(out, out.contains("screen p003accountlogin:"));
    }
}
