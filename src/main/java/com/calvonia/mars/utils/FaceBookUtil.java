package com.calvonia.mars.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook 登录: the Facebook account is checked with the server, and the answer is handled as
 * the Google check's.
 */
public class FaceBookUtil {
    private static final String TAG = "FaceBookUtil";
    private static CallbackManager mCallbackManager;

    public static void Login(Activity act) {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    MarsSDK.mMarsData.setFacebook_uid(loginResult.getAccessToken().getUserId());
                    LoginSuccess();
                }

                @Override
                public void onCancel() {
                    MarsSDK.stateManager.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.w(TAG, "facebook login failed " + error.getMessage());
                    MarsSDK.stateManager.onError(2001);
                }
            });
        }
        LoginManager.getInstance().logInWithReadPermissions(act, Collections.singletonList("public_profile"));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void LoginSuccess() {
        HttpHelp.p16ChkByFBLoginRequest(GoogleUtil.mLoginCheckListener);
    }
}
