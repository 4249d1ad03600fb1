/*
 * Registration screen with two paths. A quick-register button asks the server to create an
 * account. A continue button validates a typed account, password and email before it sends a
 * register request. Both request calls take only a listener, so each path writes its values into
 * the shared MarsData from MarsSDK.getUserData() around the request. On response code "3100" with
 * uid, token and a non-empty ext_info, both paths open p009registerresult and finish this screen.
 * The quick path also opens p005fastregister half a second later.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class p004accountregister extends BaseActivity {

	private MarsData userData;
	/**
	 * Eye-button state: true means the next click reveals the password; each click flips it.
	 */
	private Boolean isShowPWD=true;
	private EditText editAccount,editPwd,editMail;
	/**
	 * Filled from the launching intent's extras; when true, initView prefills account and password
	 * from userData.
	 */
	private Boolean autoFill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		autoFill = bundle.getBoolean("autofill");

	}

	@Override
	public int initLayout() {
		return MResource.getIdByName(this, "layout", "p004accountregister");
	}

	@Override
	public void initData() {
		userData = MarsSDK.getUserData();
	}

	@Override
	public void initView() {
		editAccount = findViewById(MResource.getIdByName(this, "id", "editTxt_p004_userName"));
		editPwd = findViewById(MResource.getIdByName(this, "id", "editTxt_p004_pwd"));
		editMail = findViewById(MResource.getIdByName(this, "id", "editTxt_p004_mail"));

		// Prefills only account and password; the email field is always left for the user.
		if (autoFill){
			editAccount.setText(userData.getUser_name());
			editPwd.setText(userData.getPassword());
		}

		ImageButton ib_return = findViewById(MResource.getIdByName(this, "id", "btn_p004_return"));
		ib_return.setOnTouchListener(this);
		// Returns to the login screen and finishes this one, so back navigation does not land here
		// again.
		ib_return.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				Intent intentLogin=new Intent(p004accountregister.this,p003accountlogin.class);
				ActManager.Instance().forwardActivity(MarsSDK.getContext(), intentLogin);
				finish();
			}
		});
		ImageButton ib_show_pwd = findViewById(MResource.getIdByName(this, "id", "btn_p004_pwd_show"));
		ib_show_pwd.setOnTouchListener(this);
		ib_show_pwd.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (isShowPWD) {
					//如果选中，显示密码
					editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//否则隐藏密码
					editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Keeps the cursor at the end of the text after the display mode changes.
				editPwd.setSelection(editPwd.getText().toString().length());
				isShowPWD=!isShowPWD;
			}
		});
		Button register = findViewById(MResource.getIdByName(this, "id", "btn_p004_register"));
		register.setOnTouchListener(this);
		register.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				// Quick register sends no field values from this screen; the server supplies the
				// account.
				HttpHelp.p003FastRegisterRequest(new DisposeDataListener() {
					@Override
					public void onSuccess(JSONObject obj) throws JSONException {
						// Every response goes to ComUtil.doShowErrMess first, whatever its code;
						// only code "3100" then acts.
						ComUtil.doShowErrMess(p004accountregister.this,obj);

						switch (obj.getString("err_code")) {
							case "3100":
						if (obj.has("uid") && obj.has("token")) {
							String ext_info = obj.getString("ext_info");
							// An empty ext_info breaks out of the switch, so nothing is stored and
							// the screen stays open.
							if (ext_info.isEmpty()){
								break;
							}
							// ext_info is split on "#" into name then password. For example,
							// "abc123#xyz789" gives u = "abc123" and p = "xyz789", and both are
							// stored on userData before the result page opens.
							String[] sourceStrArray = ext_info.split("#");
							String u = sourceStrArray[0];
							String p = sourceStrArray[1];
							userData.setUser_name(u);
							userData.setPassword(p);
						//账号生成成功，直接跳注册成功页面
						Intent intent=new Intent(p004accountregister.this, p009registerresult.class);
						ActManager.Instance().forwardActivity(MarsSDK.getContext(), intent);
						//延迟一段时间打开截图页面
							Timer timer = new Timer();//定时器
							// The task runs on the Timer's own thread after 500 ms. It cancels the
							// timer so that thread ends, then starts p005fastregister from this
							// activity, after finish() below has already run.
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									timer.cancel();
									Intent intent = new Intent(p004accountregister.this, p005fastregister.class);
									startActivity(intent);
								}
							};
							timer.schedule(task, 500);
						finish();

					}
								break;
							default:
								break;

					}
					}

					@Override
					public void onFailure(Object o) {
						// Any transport failure shows the same network toast; no state is changed.
						Toast.makeText(p004accountregister.this, ErrConfig.ERR_DESC_NETWORK_ANOMALY,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		Button continueLogin = findViewById(MResource.getIdByName(this, "id", "btn_p004_continueLogin"));
		continueLogin.setOnTouchListener(this);
		continueLogin.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				String accountStr = editAccount.getText().toString();
				String pwdStr = editPwd.getText().toString();
				String mailStr = editMail.getText().toString();

				// Checks run in order and only the first failure is shown. The account must be 6
				// to 11 ASCII letters or digits: "abc12" fails, "abc123" passes. The password must
				// be 6 to 18 characters from letters, digits and the listed ASCII and full-width
				// punctuation. The email is then checked with ComUtil.isEmail.
				if (!accountStr.matches("[a-zA-Z0-9]{6,11}")) {
					Toast.makeText(p004accountregister.this,ErrConfig.ERR_DESC_ACC_INVALID, Toast.LENGTH_SHORT).show();
				} else if (!pwdStr.matches("[a-zA-Z0-9,./<>?；+\\-_*‘：“\"']{6,18}")) {
					Toast.makeText(p004accountregister.this,ErrConfig.ERR_DESC_PWD_INVALID, Toast.LENGTH_SHORT).show();
				} else if (!ComUtil.isEmail(mailStr)) {
					Toast.makeText(p004accountregister.this,ErrConfig.ERR_DESC_MAIL_INVALID, Toast.LENGTH_SHORT).show();
				} else {
					// Written before the request because p004RegisterRequest receives no fields
					// directly.
					userData.setUser_name(accountStr);
					userData.setPassword(pwdStr);
					userData.setEmail(mailStr);

					HttpHelp.p004RegisterRequest(new DisposeDataListener() {
						@Override
						public void onSuccess(JSONObject obj) throws JSONException {
                            ComUtil.doShowErrMess(p004accountregister.this,obj);

							switch (obj.getString("err_code")) {
								case "3100":
							// Same checks as the quick path, but ext_info is only tested for
							// emptiness and the typed values stay in userData.
							if (obj.has("uid") && obj.has("token")) {
								String ext_info = obj.getString("ext_info");
								if (ext_info.isEmpty()){
									break;
								}
								Intent intent=new Intent(p004accountregister.this, p009registerresult.class);
								ActManager.Instance().forwardActivity(MarsSDK.getContext(), intent);
								finish();

							}
									break;
								default:
									break;

							}
						}

						@Override
						public void onFailure(Object o) {
							Toast.makeText(p004accountregister.this, ErrConfig.ERR_DESC_NETWORK_ANOMALY,Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		TextView txt_version = findViewById(MResource.getIdByName(this, "id", "txt_p004_version"));
		// Fixed label text, independent of any build setting.
		txt_version.setText("版本号:V1.0.0");
	}
	@Override
	public boolean doOnKeyDown() {
		// Back key cancels through the SDK state manager; returning true reports the key as
		// handled.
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
