/*
 * Drives the SDK's login, registration, password recovery, social sign-in and logout flows by
 * sending text commands such as "tap <id>", "type <id> <text>" or a Unity request name to a Host,
 * then searching the text it returns for screen, toast, event and "ams:" server lines. Each test
 * gets its own Host through the instance field, but state saved by one step, such as registered
 * names or the last login, carries into later steps of the same test. Most tests must begin with
 * "LoadingComple" before the login buttons can be tapped.
 */
package com.calvonia.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvonia.mars.data.PermCodeConfig;
import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.ui.login.p002welcome;
import com.calvonia.mars.ui.login.p008floatpanel;
import com.fenvatia.game.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's login screens, driven as a user would through the start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A prefix that stops at the opening quote of the uid value, so tests can use contains for any
     * successful login or append a pattern for the rest of the JSON.
     */
    private static final String SUCCESS = "{\"eventName\":\"login\",\"code\":\"success\",\"uid\":\"";
    private static final String ERROR = "{\"eventName\":\"login\",\"code\":\"error\"}";
    /**
     * JUnit creates a new test instance per test method, so every test starts from a new Host.
     */
    private final Host host = new Host();

    @Before
    public void startGranted() throws Exception {
        // Both permissions are granted before start so each test begins past the permission
        // screen; the denied test shows that screen appears when READ_PHONE_STATE is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        host.start();
    }

    /**
     * Walks from loading through the account platform to the register form, fills it and submits;
     * the result depends on validation and on the server answer, so callers inspect the returned
     * output.
     */
    private String register(String name, String password, String mail) throws Exception {
        return host.run("LoadingComple", "tap p010_btn_fzl", "tap btn_p003_register",
                "type editTxt_p004_userName " + name, "type editTxt_p004_pwd " + password,
                "type editTxt_p004_mail " + mail, "tap btn_p004_continueLogin");
    }

    @Test
    public void deniedPermissionsShowTheTipAndCloseTheScreen() throws Exception {
        // Denying one permission overrides the grant made in the setup method for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shared host has already started with both permissions, so a fresh Host is needed to
        // see the start-up permission screen.
        Host fresh = new Host();
        assertTrue(String.join("\n", fresh.start()).contains("screen p001permission:"));
        // "deny" answers the system permission request that the continue button raised.
        String out = fresh.run("tap p001_btn_continue", "deny");
        // Both permissions are requested together, in this order, even though only one was
        // missing.
        assertTrue(out, out.contains("permission asked by p001permission: android.permission.WRITE_EXTERNAL_STORAGE,"
                + " android.permission.READ_PHONE_STATE"));
        assertTrue(out, out.contains("toast: Permission denied: some features will not work."));
        assertTrue(out, out.contains("screen UnityPlayerActivity:"));
    }

    @Test
    public void withNoSavedAccountLoginOpensSelectPlatform() throws Exception {
        // With no saved account the login request records the af_login event and opens platform
        // selection instead of logging in.
        String out = host.run("LoginRequest");
        assertTrue(out, out.contains("appsflyer: event af_login"));
        assertTrue(out, out.contains("screen p010selectplatform:"));
    }

    @Test
    public void guestGetsAnAccountSavesTheScreenshotAndLogsIn() throws Exception {
        String out = host.run("LoadingComple", "tap p010_btn_guest");
        // The (?s) flag lets .* cross the line breaks between output lines.
        assertTrue(out, out.matches("(?s).*screen p005fastregister:.*"));
        String shot = host.run("tap btn_p005_cut");
        // The guest name is "guest" plus digits and the password is exactly eight word characters.
        assertTrue(shot, shot.matches("(?s).*screen p009registerresult: \\[Your account\\] \\[txt_p03_userName: guest\\d+\\]"
                + " \\[txt_p03_password: \\w{8}\\].*"));
        // The screenshot is written into a uPic folder under external storage; exactly one file
        // must exist.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "uPic").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // The first two bytes must be the JPEG start-of-image marker, 0xFF 0xD8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        out = host.run("tap btn_p004_continueLogin");
        // Only the brace in SUCCESS needs escaping for the regex; the rest then requires numeric
        // uid and userName and a word-character token.
        assertTrue(out, out.matches("(?s).*" + SUCCESS.replace("{", "\\{") + "\\d+\",\"userName\":\"\\d+\",\"token\":\"\\w+\"}.*"));
        assertTrue(out, out.contains("screen UnityPlayerActivity:"));
    }

    @Test
    public void anInterruptedPermissionAnswerOrAnEmptyScreenshotLeavesTheGuestScreenWorking() throws Exception {
        host.run("LoadingComple", "tap p010_btn_guest");
        // Calls the permission callback of the front activity directly with empty arrays, as when
        // a request is interrupted, so the screen must cope with zero-length results.
        host.front().onRequestPermissionsResult(PermCodeConfig.REQUEST_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);
        // The screenshot is of the account screen behind; with no size it has no picture.
        ActManager.Instance().currentActivity().getWindow().getDecorView().layout(0, 0, 0, 0);
        String out = host.run("tap btn_p005_cut");
        assertTrue(out, out.contains("screen p009registerresult:"));
        String[] saved = new File(Environment.getExternalStorageDirectory(), "uPic").list();
        // list() returns null when the uPic folder does not exist, so a missing folder and an
        // empty one both mean nothing was saved.
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void registerChecksTheFormsAndRefusesATakenName() throws Exception {
        // "ab" has two characters, below the six-character minimum, so only the name check fires.
        String out = register("ab", "secret1", "a@example.com");
        assertTrue(out, out.contains("toast: The account must be 6 to 11 letters or digits"));
        // Field values persist between run calls, so each step fixes one field and breaks the
        // next: here "12" is a two-character password.
        out = host.run("type editTxt_p004_userName alice01", "type editTxt_p004_pwd 12", "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("toast: The password must be 6 to 18 characters"));
        out = host.run("type editTxt_p004_pwd secret1", "type editTxt_p004_mail nomail", "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("toast: Please enter a valid email address"));
        // No /register request is sent while any field fails, so validation happens before the
        // server call.
        assertFalse(out, out.contains("ams: /register"));
        out = host.run("type editTxt_p004_mail a@example.com", "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("screen p009registerresult: [Your account] [txt_p03_userName: alice01] [txt_p03_password: secret1]"));
        // The same continue button id on the result screen completes the login.
        out = host.run("tap btn_p004_continueLogin");
        assertTrue(out, out.contains(SUCCESS));
        out = host.run("LogoutRequest", "tap btn_p007_switchLogin", "tap p010_btn_fzl", "tap btn_p003_register",
                "type editTxt_p004_userName alice01", "type editTxt_p004_pwd other12", "type editTxt_p004_mail b@example.com",
                "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("toast: Account name is already taken"));
        // The server answers 3101 for a taken name and the toast is the last output, so no screen
        // change follows the refusal.
        assertTrue(out, out.endsWith("ams: /register alice01 -> 3101\ntoast: Account name is already taken\n"));
    }

    @Test
    public void accountLoginChecksFormsNamesAndPasswordsAndRemembers() throws Exception {
        // "bob_1" fails both on length, five characters, and on the underscore.
        String out = host.run("LoadingComple", "tap p010_btn_fzl", "type editTxt_p02_userName bob_1", "tap btn_p003_login");
        assertTrue(out, out.contains("toast: The account must be 6 to 11 letters or digits"));
        out = host.run("type editTxt_p02_userName bobby01", "type editTxt_p02_password 12", "tap btn_p003_login");
        assertTrue(out, out.contains("toast: The password must be 6 to 18 characters"));
        out = host.run("type editTxt_p02_password bobpass", "tap btn_p003_login");
        // An unknown name fails the login and then offers the register form prefilled, seven
        // bullets masking the seven-character "bobpass".
        assertTrue(out, out.contains(ERROR));
        assertTrue(out, out.contains("[editTxt_p004_userName 'bobby01'] [editTxt_p004_pwd '•••••••']"));
        out = host.run("tap btn_p004_pwd_show");
        assertTrue(out, out.contains("[editTxt_p004_pwd 'bobpass']"));
        // Completes registration, logs in from the result screen, then logs out and returns to
        // account login.
        host.run("type editTxt_p004_mail bob@example.com", "tap btn_p004_continueLogin", "tap btn_p004_continueLogin",
                "LogoutRequest", "tap btn_p007_switchLogin", "tap p010_btn_fzl");
        out = host.run("type editTxt_p02_userName bobby01", "type editTxt_p02_password wrongpw", "tap btn_p003_login");
        assertTrue(out, out.contains(ERROR));
        // For a known name with a wrong password the account login screen stays open rather than
        // offering registration.
        assertTrue(out, out.contains("screen p003accountlogin:"));
        out = host.run("type editTxt_p02_password bobpass", "tap btn_p003_login");
        assertTrue(out, out.contains(SUCCESS));
        // Remember password fills the last account-password login in; auto login off skips the saved accounts.
        out = host.run("LogoutRequest", "tap btn_p007_switchLogin", "tap p010_btn_fzl");
        assertTrue(out, out.contains("[editTxt_p02_userName 'bobby01'] [editTxt_p02_password '•••••••']"));
        assertTrue(host.run("tap btn_p003_login").contains(SUCCESS));
        // Toggling the auto-login checkbox and backing out makes the next loading report a cancel
        // and leave the user on platform selection.
        out = host.run("LogoutRequest", "tap btn_p007_switchLogin", "tap p010_btn_fzl", "tap checkBox_autologin", "back", "LoadingComple");
        assertTrue(out, out.contains("{\"eventName\":\"login\",\"code\":\"cancel\"}"));
        // lastIndexOf picks the final screen shown, so earlier screens in the output do not count.
        assertTrue(out, out.substring(out.lastIndexOf("screen ")).startsWith("screen p010selectplatform:"));
    }

    @Test
    public void findPasswordChecksFormsAndTheServerAnswer() throws Exception {
        register("carol01", "carolpw", "carol@example.com");
        // Registers and logs in as carol01, then logs out and opens password recovery with the
        // one-character name "c".
        String out = host.run("tap btn_p004_continueLogin", "LogoutRequest", "tap btn_p007_switchLogin", "tap p010_btn_fzl",
                "tap btn_p003_findPwd", "type editTxt_p004_userName c", "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("toast: The account must be 6 to 11 letters or digits"));
        out = host.run("type editTxt_p004_userName carol01", "type editTxt_p004_mail carol", "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("toast: Please enter a valid email address"));
        out = host.run("type editTxt_p004_mail other@example.com", "tap btn_p004_continueLogin");
        // The recovery request carries the language, and the server code 3201 becomes the mismatch
        // toast.
        assertTrue(out, out.contains("ams: /findpwd carol01 language=en -> 3201"));
        assertTrue(out, out.contains("toast: The account and email do not match"));
        out = host.run("type editTxt_p004_mail carol@example.com", "tap btn_p004_continueLogin");
        assertTrue(out, out.contains("toast: A new password has been sent to your email"));
        // After a successful recovery the flow returns to the account login screen.
        assertTrue(out, out.contains("screen p003accountlogin:"));
    }

    @Test
    public void googleAndFacebookAccountsLogInAndNoAccountFailsOrCancels() throws Exception {
        // "result none" answers the pending sign-in with no account; Google reports this as an
        // error, while Facebook below reports a cancel.
        String out = host.run("LoadingComple", "tap p010_btn_google", "result none");
        assertTrue(out, out.contains("waiting for a result from com.google.android.gms.auth.GOOGLE_SIGN_IN"));
        assertTrue(out, out.contains(ERROR));
        out = host.run("tap p010_btn_google", "result dan@example.com");
        assertTrue(out, out.contains("ams: /google dan@example.com"));
        assertTrue(out, out.contains(SUCCESS));
        out = host.run("LogoutRequest", "tap btn_p007_switchLogin", "tap p010_btn_facebook", "result none");
        assertTrue(out, out.contains("{\"eventName\":\"login\",\"code\":\"cancel\"}"));
        // After the cancel a new login request reopens login selection, and the Facebook id from
        // the result is sent to the server.
        out = host.run("LoginRequest", "tap btn_p007_switchLogin", "tap p010_btn_facebook", "result 4242424");
        assertTrue(out, out.contains("ams: /facebook 4242424"));
        assertTrue(out, out.contains(SUCCESS));
    }

    @Test
    public void logoutTellsUnityAndTheServerAndBringsLoginBack() throws Exception {
        host.run("LoadingComple", "tap p010_btn_guest", "tap btn_p005_cut", "tap btn_p004_continueLogin");
        String out = host.run("setRegisterWithAccountID", "setLoginSuccessBusiness", "LogoutRequest");
        // Greedy matching keeps the digits of the last af_customer_user_id in the output; if none
        // appear the whole text stays and the checks below fail.
        String uid = out.replaceAll("(?s).*af_customer_user_id=(\\d+).*", "$1");
        assertTrue(out, out.contains("appsflyer: event af_complete_registration {af_customer_user_id=" + uid));
        assertTrue(out, out.contains("appsflyer: event af_login {af_customer_user_id=" + uid + "}"));
        assertTrue(out, out.contains("{\"eventName\":\"logout\",\"code\":\"success\"}"));
        // Logout sends the same uid to the server, which answers 0.
        assertTrue(out, out.contains("ams: /logout " + uid + " -> 0"));
        assertTrue(out, out.contains("screen p007loginselect:"));
    }

    @Test
    public void unusedScreensOpenWithTheirLayouts() {
        // These screens are built directly with Robolectric's create, start and resume, since no
        // flow above reaches them.
        assertEquals("Welcome", label(Robolectric.buildActivity(p002welcome.class).setup().get()));
        assertEquals("Account", label(Robolectric.buildActivity(p008floatpanel.class).setup().get()));
    }

    private static String label(Activity activity) {
        // The content frame's first child is the layout root, and its first child must be a
        // TextView, or the casts throw.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }
}
