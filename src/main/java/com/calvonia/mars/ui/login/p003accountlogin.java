/*
 * Runs the account-and-password login screen: it restores two checkbox preferences, may prefill
 * the last remembered account, checks the input locally, then sends a login request through
 * HttpHelp. A success reply carrying uid and token is saved to file and passed as a MarsUser to
 * the SDK state manager. Other replies are reported as errors, and code 3001 also opens
 * registration. Buttons lead to the find-password, register or platform-selection screens, each
 * finishing this one, and the back key reports a cancel.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.base.MarsUser;
import com.calvonia.mars.base.OnSdkMultiClickListener;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.mars.utils.MResource;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import org.json.JSONException;
import org.json.JSONObject;

public class p003accountlogin extends BaseActivity {

    private EditText editAccount;
    private EditText editPwd;

    private CheckBox chkAutoLogin;
    private CheckBox chkRemember;

    private MarsData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {

        return MResource.getIdByName(this, "layout", "p003accountlogin");
    }

    @Override
    public void initData() {
        userData = MarsSDK.getUserData();
    }

    @Override
    public void initView() {
        editAccount = findViewById(MResource.getIdByName(this, "id", "editTxt_p02_userName"));
        editPwd = findViewById(MResource.getIdByName(this, "id", "editTxt_p02_password"));
        chkAutoLogin = findViewById(MResource.getIdByName(this, "id", "checkBox_autologin"));

        // The listener is registered before setChecked below. If the box's layout state differs
        // from the stored or default value, restoring that value fires this listener and writes it
        // back to the preferences.
        chkAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor ed = MarsSDK.mContextSp.edit();
                ed.putBoolean("AutoLogin", isChecked);
                ed.apply();
            }
        });

        Boolean isAutoLogin = MarsSDK.mContextSp.getBoolean("AutoLogin", true);
        chkAutoLogin.setChecked(isAutoLogin);

        chkRemember = findViewById(MResource.getIdByName(this, "id", "checkBox_remember"));

        chkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor ed = MarsSDK.mContextSp.edit();
                ed.putBoolean("RememberPwd", isChecked);
                ed.apply();
            }
        });

        Boolean isRemember = MarsSDK.mContextSp.getBoolean("RememberPwd", true);
        chkRemember.setChecked(isRemember);

        // A missing key counts as enabled, so the prefill runs by default until the user clears
        // the box.
        if(isRemember) {
            doDealRemember();
        }

        Button btnLogin = findViewById(MResource.getIdByName(this, "id", "btn_p003_login"));
        if (btnLogin != null) {
            btnLogin.setOnTouchListener(this);
            btnLogin.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    String _user = editAccount.getText().toString();
                    String _pwd = editPwd.getText().toString();

                    Log.e("登录：", _user);

                    // matches needs the whole string to fit: 6 to 11 letters or digits, so "abc12"
                    // fails on length and "abc_123" fails on the underscore.
                    if (!_user.matches("[a-zA-Z0-9]{6,11}")) {
                        Toast.makeText(p003accountlogin.this, ErrConfig.ERR_DESC_ACC_INVALID, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!_pwd.matches("[a-zA-Z0-9,./<>?\uff1b+\\-_*\u2018\uff1a\u201c\"']{6,18}")) {
                        Toast.makeText(p003accountlogin.this, ErrConfig.ERR_DESC_PWD_INVALID, Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        userData.setUser_name(_user);
                        userData.setPassword(_pwd);
                    }

                    HttpHelp.p003LoginRequest(new DisposeDataListener() {
                        @Override
                        public void onSuccess(JSONObject response) throws JSONException {

                            // This runs for every reply, success included, before the code is
                            // inspected.
                            ComUtil.doShowErrMess(p003accountlogin.this, response);

                            // err_code is read as a string for the comparisons and later as an int
                            // for the state manager; org.json's getInt turns a numeric string such
                            // as "3000" into 3000.
                            String errCode = response.getString("err_code");

                            // 3000 : 登录成功
                            if (errCode.equals("3000")) {

                                // A success code without uid or token is reported as error 2001
                                // and leaves the screen open.
                                if (response.has("uid") && response.has("token")) {
                                    // uid is read as a long and turned into text, so a numeric
                                    // 12345 becomes "12345".
                                    String _uid = String.valueOf(response.getLong("uid"));
                                    String _token = response.getString("token");

                                    // old_uid to userData
                                    userData.setOldUserId(_uid);

                                    // getString throws JSONException if ext_info is absent, and
                                    // that happens before the file save and the success report.
                                    String extInfo = response.getString("ext_info");

                                    ComUtil.doSaveUserDataToFile(p003accountlogin.this, _uid, _token, extInfo);

                                    MarsUser marsUser = new MarsUser();
                                    marsUser.setUid(_uid);
                                    // The user name handed to the state manager is the uid, not
                                    // the account that was typed.
                                    marsUser.setUserName(_uid);
                                    marsUser.setToken(_token);

                                    MarsSDK.stateManager.onLoginSuccess(marsUser, response.getInt("err_code"));

                                    finish();
                                    return;

                                } else {
                                    MarsSDK.stateManager.onError(2001);
                                }

                            } else {
                                // 3001 : 跳转到注册页
                                MarsSDK.stateManager.onError(response.getInt("err_code"));

                                // Every code other than 3000 is reported first. Only 3001 also
                                // opens registration, and it sets the autofill extra to true,
                                // unlike the plain register button below.
                                if (errCode.equals("3001")) {

                                    Intent iReg = new Intent(p003accountlogin.this, p004accountregister.class);
                                    iReg.putExtra("autofill", true);
                                    ActManager.Instance().forwardActivity(MarsSDK.getContext(), iReg);

                                    finish();
                                }
                                return;
                            }

                        }

                        @Override
                        public void onFailure(Object reason) {
                            try {
                                // The failure reason is parsed as JSON text. A reason carrying
                                // err_desc is shown and ends here without calling onError.
                                JSONObject errObj = new JSONObject(reason.toString());
                                if(errObj.has("err_desc")) {
                                    ComUtil.doShowErrMess(p003accountlogin.this, errObj);
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached when the reason is not valid JSON or has no err_desc: a
                            // network toast is shown and error 404 is reported.
                            Toast.makeText(p003accountlogin.this,ErrConfig.ERR_DESC_NETWORK_ANOMALY,Toast.LENGTH_SHORT).show();
                            MarsSDK.stateManager.onError(404);
                        }
                    });

                }
            });
        }

        TextView tvFind = findViewById(MResource.getIdByName(this, "id", "btn_p003_findPwd"));
        if (tvFind != null) {
            tvFind.setOnTouchListener(this);
            tvFind.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    // Each navigation button opens its screen through ActManager with the SDK
                    // context and then finishes this one.
                    Intent iFind = new Intent(p003accountlogin.this, p006findpassword.class);
                    ActManager.Instance().forwardActivity(MarsSDK.getContext(), iFind);

                    finish();
                }
            });
        }

        Button btnRegister = findViewById(MResource.getIdByName(this, "id", "btn_p003_register"));
        if (btnRegister != null) {
            btnRegister.setOnTouchListener(this);
            btnRegister.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    Intent iReg = new Intent(p003accountlogin.this, p004accountregister.class);
                    iReg.putExtra("autofill", false);
                    ActManager.Instance().forwardActivity(MarsSDK.getContext(), iReg);

                    finish();
                }
            });
        }

        ImageButton imgBtnReturn = findViewById(MResource.getIdByName(this, "id", "btn_p003_return"));
        if (imgBtnReturn != null) {
            imgBtnReturn.setOnTouchListener(this);
            imgBtnReturn.setOnClickListener(new OnSdkMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    // Return goes back to platform selection with autofill false rather than
                    // simply finishing.
                    Intent iLogin = new Intent(p003accountlogin.this, p010selectplatform.class);
                    iLogin.putExtra("autofill", false);
                    ActManager.Instance().forwardActivity(MarsSDK.getContext(), iLogin);

                    finish();
                }
            });
        }


    }

    @Override
    public boolean doOnKeyDown() {

        // The back key reports a cancel to the state manager. The permission and welcome screens
        // instead do nothing here and return false.
        MarsSDK.stateManager.onCancel();

        return true;
    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Fills the account and password fields from the stored account info JSON. account_id holds
     * ids joined by '#', oldNorUserId names the last one used, and that id's own key holds
     * "account#password". For example, account_id "a1#b2", oldNorUserId "b2" and b2 =
     * "user01#pass01" fill in user01 and pass01. If account_id is missing, no id matches, or
     * parsing fails, the fields are left as they were.
     */
    private void doDealRemember() {

        String strAct = userData.getAccountInfo();

        // Empty info means nothing has been remembered, so parsing is skipped.
        if (strAct.isEmpty()) {
            return;
        }

        try {
            JSONObject jsObjd = new JSONObject(strAct);
            if (!jsObjd.has("account_id")) return;

            String strId = jsObjd.getString("account_id");
            String[] actIds = strId.split("#");

            String lastId = jsObjd.optString("oldNorUserId");

            String act = "";
            String pwd = "";

            for (int i=0;i<actIds.length;i++) {
                // Only the id equal to oldNorUserId is used, and the loop stops at the first
                // match.
                if(!actIds[i].equals(lastId)) continue;

                String strInfo = jsObjd.getString(actIds[i]);
                String[] arrInfo = strInfo.split("#");
                act = arrInfo[0];
                pwd = arrInfo[1];

                editAccount.setText(act);
                editPwd.setText(pwd);
                break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void doOnDestroy() {

    }
}
