package com.calvonia.mars.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.MarsUser;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 登录: the Facebook account is checked with the server, which answers like the Google
 * check ("3300" with uid, token and ext_info on success).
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
                    MarsSDK.stateManager.onError(Integer.parseInt("2001"));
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
        HttpHelp.p16ChkByFBLoginRequest(new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                ComUtil.doShowErrMess(MarsSDK.mAct, response);
                if (!response.getString("err_code").equals("3300")) {
                    MarsSDK.stateManager.onError(response.getInt("err_code"));
                    return;
                }
                if (!response.has("uid") || !response.has("token")) {
                    MarsSDK.stateManager.onError(Integer.parseInt("2001"));
                    return;
                }
                String uid = String.valueOf(response.getLong("uid"));
                MarsSDK.mMarsData.setOldUserId(uid);
                String token = response.getString("token");
                ComUtil.doSaveUserDataToFile(MarsSDK.getContext(), uid, token, response.getString("ext_info"));

                MarsUser user = new MarsUser();
                user.setUid(uid);
                user.setUserName(uid);
                user.setToken(token);
                MarsSDK.stateManager.onLoginSuccess(user, response.getInt("err_code"));
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(MarsSDK.getContext(), ErrConfig.ERR_DESC_NETWORK_ANOMALY, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
