/*
 * Offers the login paths: GoogleUtil, FaceBookUtil, the account-login screen, and guest
 * registration. The first three buttons are wired only when the layout has them; the guest button
 * is wired without a check. A guest reply with code "3100" and non-empty ext_info puts the name
 * and password into MarsData, opens p009registerresult, schedules p005fastregister half a second
 * later, and finishes this screen. doOnActivityResult passes every result to both the GoogleUtil
 * and FaceBookUtil helpers.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.base.OnSdkMultiClickListener;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.mars.utils.FaceBookUtil;
import com.calvonia.mars.utils.GoogleUtil;
import com.calvonia.mars.utils.MResource;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class p010selectplatform  extends BaseActivity {

    private EditText editAccount;
    private EditText editPwd;
    private CheckBox chkAutoLogin;
    private CheckBox chkRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return MResource.getIdByName(this, "layout", "p010selectplatform");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        //google
        Button btn_google = findViewById(MResource.getIdByName(this, "id", "p010_btn_google"));
        // When the layout has no such button, findViewById gives null and this path is skipped.
        if(btn_google!=null) {
            btn_google.setOnTouchListener(this);
            btn_google.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // The client ID comes from the shared MarsData; null is passed as the third
                    // argument.
                    String clientID = MarsSDK.mMarsData.getGoogleClientID();
                    Log.e(TAG, "clientID " + clientID);
                    GoogleUtil.Login(p010selectplatform.this, clientID, null);
                }
            });
        }

        //facebook
        Button btn_facebook = findViewById(MResource.getIdByName(this, "id", "p010_btn_facebook"));
        if(btn_facebook!=null) {
            btn_facebook.setOnTouchListener(this);
            btn_facebook.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    FaceBookUtil.Login(p010selectplatform.this);
                }
            });
        }

        //FZL
        Button btn_FZL = findViewById(MResource.getIdByName(this, "id", "p010_btn_fzl"));
        if(btn_FZL!=null) {
            btn_FZL.setOnTouchListener(this);
            btn_FZL.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    Intent intent = new Intent(p010selectplatform.this, p003accountlogin.class);
                    // Passes autofill=false to p003accountlogin.
                    intent.putExtra("autofill",false);
                    // Starts the screen through ActManager with the SDK context instead of this
                    // activity's startActivity, then closes this screen.
                    ActManager.Instance().forwardActivity(MarsSDK.getContext(),intent);
                    finish();
                }
            });
        }

        //游客
        Button btn_guest = findViewById(MResource.getIdByName(this, "id", "p010_btn_guest"));
        // Unlike the other buttons this one is not null-checked, so the layout must contain it.
        btn_guest.setOnTouchListener(this);
        btn_guest.setOnClickListener(new OnSdkMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                    HttpHelp.p003FastRegisterRequest(new DisposeDataListener() {
                        @Override
                        public void onSuccess(JSONObject responseObj) throws JSONException {
                            ComUtil.doShowErrMess(p010selectplatform.this, responseObj);
                            // Any code other than "3100" ends after the message, with no
                            // stateManager call.
                            if(!responseObj.getString("err_code").equals("3100")){
                                return;
                            }else{
                                if(responseObj.has("uid") && responseObj.has("token")){
                                    String ext_info = responseObj.getString("ext_info");
                                    // An empty ext_info ends the flow here without opening any
                                    // screen.
                                    if(ext_info.isEmpty()){
                                        return;
                                    }
                                    // ext_info holds at least name and password joined by '#',
                                    // e.g. "g1#pw" gives user name "g1" and password "pw".
                                    String[] info = ext_info.split("#");
                                    String username = info[0];
                                    String password = info[1];
                                    MarsSDK.mMarsData.setUser_name(username);
                                    MarsSDK.mMarsData.setPassword(password);
                                    // MarsData is set first because p009registerresult reads the
                                    // name and password when it builds its view.
                                    Intent intent = new Intent(p010selectplatform.this, p009registerresult.class);
                                    ActManager.Instance().forwardActivity(MarsSDK.getContext(),intent);
                                    // A one-shot delay of 500 ms; run cancels the Timer so its
                                    // thread ends after this single task.
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            Intent intent = new Intent(p010selectplatform.this, p005fastregister.class);
                                            startActivity(intent);
                                        }
                                    }, 500);
                                    // Runs right after scheduling, so this screen closes before
                                    // the delayed start of p005fastregister.
                                    finish();
                                }
                            }
                        }

                        // A network failure shows a toast and leaves the platform choices on
                        // screen.
                        @Override
                        public void onFailure(Object reasonObj) {
                            //提示网络异常
                            Toast.makeText(p010selectplatform.this, ErrConfig.ERR_DESC_NETWORK_ANOMALY, Toast.LENGTH_SHORT).show();
                        }
                    } );
            }
        });

    }

    @Override
    public boolean doOnKeyDown() {
        MarsSDK.stateManager.onCancel();
        return true;
    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both helpers, in this order, whatever its requestCode.
        GoogleUtil.onActivityResult(requestCode, resultCode, data);
        FaceBookUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doOnDestroy() {

    }
}
