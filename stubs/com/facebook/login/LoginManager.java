// Stand-in for Facebook Login (facebook-login): starts the login screen and reads its answer.
package com.facebook.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

import standin.StandIns;

public class LoginManager {
    /** Action of the Intent that logInWithReadPermissions starts; the host answers it. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Request code of that start. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("CallbackManager not made by CallbackManager.Factory");
        }
        StandIns.log("facebook-login", "register callback");
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StandIns.log("facebook-login", "log in " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String userId = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            StandIns.log("facebook-login", "result: cancelled");
            callback.onCancel();
            return;
        }
        StandIns.log("facebook-login", "result: logged in " + userId);
        callback.onSuccess(new LoginResult(new AccessToken(userId)));
    }
}
