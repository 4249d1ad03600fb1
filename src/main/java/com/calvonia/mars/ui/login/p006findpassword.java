/*
 * Password-recovery screen. It validates an account name and email, stores both on the shared
 * MarsData and sends a find-password request. A reply with err_code "0" shows a success toast and
 * returns to login; any other code shows a failure toast. The return button also goes back to
 * login.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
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

public class p006findpassword extends BaseActivity {

	private EditText editAccount,editMail;
	private MarsData userData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public int initLayout() {
		return MResource.getIdByName(this, "layout", "p006findpassword");
	}

	@Override
	public void initData() {
		userData = MarsSDK.getUserData();
	}

	@Override
	public void initView() {
		// Input and button views are looked up by p004-prefixed id names inside the
		// p006findpassword layout.
		editAccount = findViewById(MResource.getIdByName(this, "id", "editTxt_p004_userName"));
		editMail = findViewById(MResource.getIdByName(this, "id", "editTxt_p004_mail"));

		ImageButton ib_return = findViewById(MResource.getIdByName(this, "id", "btn_p006_return"));
		ib_return.setOnTouchListener(this);
		ib_return.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				Intent intentLogin=new Intent(p006findpassword.this,p003accountlogin.class);
				ActManager.Instance().forwardActivity(MarsSDK.getContext(), intentLogin);
				finish();
			}
		});

		Button continueLogin = findViewById(MResource.getIdByName(this, "id", "btn_p004_continueLogin"));
		continueLogin.setOnTouchListener(this);
		continueLogin.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				String accountStr = editAccount.getText().toString();

				// The email is read and checked only after the account passes. For example,
				// "user1" (5 characters) stops at the account toast.
				if (!accountStr.matches("[a-zA-Z0-9]{6,11}")) {
					Toast.makeText(p006findpassword.this ,ErrConfig.ERR_DESC_ACC_INVALID, Toast.LENGTH_SHORT).show();
				} else {
					String mailStr = editMail.getText().toString();
					if (!ComUtil.isEmail(mailStr)){
						Toast.makeText(p006findpassword.this ,ErrConfig.ERR_DESC_MAIL_INVALID,Toast.LENGTH_SHORT).show();
					}else {
						// Set before the request because p006FindPwdRequest takes only the
						// listener.
						userData.setUser_name(accountStr);
						userData.setEmail(mailStr);
						HttpHelp.p006FindPwdRequest(new DisposeDataListener() {
							@Override
							public void onSuccess(JSONObject obj) throws JSONException {
								// Exact string match on "0"; a reply with no err_code makes
								// getString throw JSONException.
								if (obj.getString("err_code").equals("0")) {
									Toast.makeText(p006findpassword.this,ErrConfig.ERR_DESC_FINDPWD_SUCC,Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(p006findpassword.this, p003accountlogin.class);
									ActManager.Instance().forwardActivity(MarsSDK.getContext(), intent);
									finish();
								}else {
									Toast.makeText(p006findpassword.this,ErrConfig.ERR_DESC_FINDPWD_FAIL,Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(Object o) {
								// Network failure leaves the fields and userData as already set,
								// so a retry sends the same values.
								Toast.makeText(p006findpassword.this, ErrConfig.ERR_DESC_NETWORK_ANOMALY,Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
			}
		});

		TextView txt_version = findViewById(MResource.getIdByName(this, "id", "txt_p006_version"));
		// Fixed version label, matching the registration screen's text.
		txt_version.setText("版本号:V1.0.0");
	}

	@Override
	public boolean doOnKeyDown() {
		// Back key cancels through the SDK state manager; returning true marks the key handled.
		MarsSDK.stateManager.onCancel();
		return true;
	}

	@Override
	public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void doOnDestroy() {

	}
}
