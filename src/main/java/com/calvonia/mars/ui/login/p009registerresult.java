/*
 * Shows the user name and password held in MarsData, which the guest flow in p010selectplatform
 * stores before opening this screen, and offers a continue-login button. The login reply is
 * handled like the one in p007loginselect, except that no error code leads to another screen.
 * Success saves the uid and token to file and reports a MarsUser to MarsSDK.stateManager.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.base.MarsUser;
import com.calvonia.mars.base.OnSdkMultiClickListener;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.mars.utils.MResource;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import org.json.JSONException;
import org.json.JSONObject;

public class p009registerresult extends BaseActivity {

    private MarsData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return MResource.getIdByName(this, "layout", "p009registerresult");
    }

    @Override
    public void initData() {
        userData = MarsSDK.getUserData();
    }

    @Override
    public void initView() {

        TextView txt_userName = findViewById(MResource.getIdByName(this, "id", "txt_p03_userName"));
        // Both text views read MarsData when the view is built, so the values must be set before
        // this activity starts.
        txt_userName.setText(userData.getUser_name());
        TextView txt_password = findViewById(MResource.getIdByName(this, "id", "txt_p03_password"));
        txt_password.setText(userData.getPassword());

        Button btn_continueLogin = findViewById(MResource.getIdByName(this, "id", "btn_p004_continueLogin"));
        btn_continueLogin.setOnTouchListener(this);
        // OnSdkMultiClickListener wraps the click, so repeated taps go through its onMultiClick.
        btn_continueLogin.setOnClickListener(new OnSdkMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                doLogin();
            }
        });

        TextView txt_version = findViewById(MResource.getIdByName(this, "id", "txt_p03_version"));
        // A fixed label, not read from any data.
        txt_version.setText("版本号:V1.0.0");
    }

    @Override
    public boolean doOnKeyDown() {
        MarsSDK.stateManager.onCancel();
        return true;
    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void doOnDestroy() {

    }

    private void doLogin(){
        // Every reply first goes through ComUtil.doShowErrMess. Any err_code other than "3000" is
        // only reported to onError, and the screen stays open.
        HttpHelp.p009LoginResultRequest(new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject responseObj) throws JSONException {
                ComUtil.doShowErrMess(p009registerresult.this, responseObj);
                if(!responseObj.getString("err_code").equals("3000")){
                    //提示错误信息
                    MarsSDK.stateManager.onError(responseObj.getInt("err_code"));
                }else{

                    // Both uid and token are required, and ext_info must exist or getString throws
                    // out of onSuccess. If uid or token is missing, onError(2001) is reported.
                    if(responseObj.has("uid") && responseObj.has("token")){
                        String uid = String.valueOf(responseObj.getLong("uid"));
                        userData.setOldUserId(uid);
                        String token = responseObj.getString("token");
                        String ext_info = responseObj.getString("ext_info");
                        ComUtil.doSaveUserDataToFile(p009registerresult.this, uid, token, ext_info);
                        MarsUser user = new MarsUser();
                        user.setUid(uid);
                        // The numeric uid, as a string, also serves as the user name.
                        user.setUserName(uid);
                        user.setToken(token);

                        MarsSDK.stateManager.onLoginSuccess(user, responseObj.getInt("err_code"));
                        finish();
                    }else{
                        MarsSDK.stateManager.onError(2001);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                //提示网络异常
                Toast.makeText(p009registerresult.this, ErrConfig.ERR_DESC_NETWORK_ANOMALY, Toast.LENGTH_SHORT).show();
            }
        } );
    }
}
