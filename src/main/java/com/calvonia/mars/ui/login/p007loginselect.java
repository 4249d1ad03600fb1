/*
 * Lists the accounts stored in the shared MarsData as JSON, shows them in a spinner with the
 * last-used account first, and logs in with the chosen one. initData caches MarsData and reads the
 * auto-login flag. initView reads both, builds the spinner, and may log in at once. Each selection
 * copies the chosen account's name, password, login model and token into MarsData before doLogin
 * sends its request. The reply either reports an error through MarsSDK.stateManager or saves the
 * returned uid and token and finishes the activity.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.R;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.base.MarsUser;
import com.calvonia.mars.base.OnSdkMultiClickListener;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.mars.utils.MResource;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class p007loginselect extends BaseActivity implements AdapterView.OnItemSelectedListener {


    private Spinner spinner;
    /**
     * Display names in spinner order; the adapter reads this list on every draw.
     */
    private ArrayList<String> list;
    /**
     * Each selection's fields are written into this shared object.
     */
    private MarsData userData;
    /**
     * Spinner position to account id; the reverse of map_index, and both are filled together for
     * every listed account.
     */
    private Map<Integer, String> map_userId;
    private Map<String, Integer> map_index;
    /**
     * Account id to its '#'-split stored fields: name at 0, password at 1, login model at 2, and
     * an optional token at 4.
     */
    private Map<String, String[]> map_accountInfo;
    /**
     * Set only when the last-used id matches a stored account id; while it stays empty,
     * initSpinner makes no initial selection.
     */
    private String defUserId = "";
    private Boolean isReqAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return MResource.getIdByName(this, "layout", "p007loginselect");
    }

    @Override
    public void initData() {
        userData = MarsSDK.getUserData();
        // A missing extra falls back to 0, so auto-login happens only when the caller passes
        // exactly 1.
        isReqAutoLogin = getIntent().getIntExtra("isReqAutoLogin", 0) == 1;
    }

    @Override
    public void initView() {

        spinner = findViewById(MResource.getIdByName(p007loginselect.this,"id","spinner_p007_account"));
        Button btn_login = findViewById(MResource.getIdByName(this, "id", "btn_p007_login"));
        btn_login.setOnTouchListener(this);
        btn_login.setOnClickListener(new OnSdkMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                doLogin();
            }
        });
        Button btn_switchLogin = findViewById(MResource.getIdByName(this, "id", "btn_p007_switchLogin"));
        btn_switchLogin.setOnTouchListener(this);
        btn_switchLogin.setOnClickListener(new OnSdkMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The current screen finishes, so going back from the platform picker does not
                // return to this list.
                Intent intent = new Intent(p007loginselect.this, p010selectplatform.class);
                startActivity(intent);
                finish();
            }
        });

        // initSpinnerData calls onItemSelected itself for the default row, so MarsData holds that
        // account before the listener is attached.
        initSpinnerData();
        initListener();

        // Runs after the spinner setup, so the login uses the default account's fields that were
        // just copied into MarsData.
        if(isReqAutoLogin){
                doLogin();
        }
    }

    private void initSpinnerData() {

        list = new ArrayList<>();
        map_userId = new HashMap<>();
        map_index = new HashMap<>();
        map_accountInfo = new HashMap<>();
        String oldUserId = "";
        String account_id="";
        String oldNorUserId = "";
        String userName = "";
        String login_model = "";
        // Expected shape: "account_id" holds ids joined by '#', and each id is also a key whose
        // value is that account's '#'-joined fields.
        String accountInfo = userData.getAccountInfo();
        try {
            JSONObject jsonObject = new JSONObject(accountInfo);
            // Returning here leaves the method before setAdapter and initSpinner, so the spinner
            // has no adapter and nothing is selected.
            if (!jsonObject.has("account_id")) {
                return;
            }
            account_id = jsonObject.getString("account_id");
            // For example, "11#22#33" gives ["11","22","33"].
            String[] account_ids = account_id.split("#");
            // optString yields "" for a missing key, which sends the code to the fallback below.
            oldUserId = jsonObject.optString("oldUserId");
            oldNorUserId = jsonObject.optString("oldNorUserId");
            Log.e("initSpinnerData------", "account_id:"+account_id + " oldUserId:"+oldUserId +" oldNorUserId:"+oldNorUserId);
            if(oldUserId.isEmpty()){
                // With no stored last-used id, the first listed id is treated as last used, e.g.
                // "11" for "11#22#33".
                oldUserId = account_ids[0];
            }
            userData.setOldUserId(oldUserId);
            int index = 0;

            // the last used account goes first in the list
            for(int i = 0; i< account_ids.length; i++) {
                String accountData = jsonObject.getString(account_ids[i]);
                String[] datas = accountData.split("#");
                userName = datas[0];
                login_model = datas[2];
                if(oldUserId.equals(account_ids[i])){
                    defUserId = account_ids[i];
                    list.add(userName);
                    map_userId.put(index, account_ids[i]);
                    map_index.put(account_ids[i], index);
                    map_accountInfo.put( account_ids[i], datas);
                    Log.e("LOG_TAG", "put------ username  "+index+"  "+userName+" map_userId "+account_ids[i]);
                    index++;
                    break;
                }
            }
            // Appends every other account in stored order. Example: ids 11,22,33 with last-used 22
            // give the order 22,11,33 and map_index {22:0, 11:1, 33:2}.
            for(int i = 0; i< account_ids.length; i++) {
                String accountData = jsonObject.getString(account_ids[i]);
                String[] datas = accountData.split("#");
                userName = datas[0];
                login_model = datas[2];
                if(!oldUserId.equals(account_ids[i])){
                    list.add(userName);
                    map_userId.put(index, account_ids[i]);
                    map_index.put(account_ids[i], index);
                    map_accountInfo.put( account_ids[i], datas);
                    Log.e("LOG_TAG", "put------ username "+index+"  "+userName+" map_userId "+account_ids[i]);
                    index++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinner.setAdapter(new MyAdapter());
        initSpinner();
        Log.e("LOG_TAG", "initSpinnerData------ complete "+defUserId);
    }

    /**
     * Selects the default row, then calls onItemSelected directly with a null view so MarsData is
     * filled for that row.
     */
    private void initSpinner(){
        if(defUserId.isEmpty()){
            return;
        }
        // A non-empty defUserId was always put into map_index alongside it, so the lookup finds a
        // position.
        spinner.setSelection(map_index.get(defUserId));
        onItemSelected(spinner, null, map_index.get(defUserId), 0);
    }

    private void initListener() {
        spinner.setOnItemSelectedListener(this);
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
        // Reacts only to the account spinner, matched against the R.id constant.
        if (parent.getId() == R.id.spinner_p007_account) {
            String userId = map_userId.get(index);
            String[] datas = map_accountInfo.get(userId);
            String sel_userName = datas[0];
            String sel_password = datas[1];
            String sel_login_model = datas[2];
            // The token is taken only when there are at least five fields; otherwise an empty
            // string replaces any earlier token in MarsData.
            String sel_last_login_token = "";
            if(datas.length > 4){
                sel_last_login_token = datas[4];
            }
            userData.setUser_name(sel_userName);
            userData.setPassword(sel_password);
            userData.setLogin_model(sel_login_model);
            userData.setLast_login_token(sel_last_login_token);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rows are drawn from list by position through getView; getItem and getItemId return fixed
     * placeholders.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates a row only when no recycled view is given, and caches its TextView in the
            // view's tag for reuse.
            if(convertView == null) {
                convertView = LayoutInflater.from(p007loginselect.this).inflate(MResource.getIdByName(p007loginselect.this, "layout", "p007_spinner_itemtext"), parent, false);
                vh = new ViewHolder();
                vh.itemText = convertView.findViewById(MResource.getIdByName(p007loginselect.this, "id", "txt_p007_username"));
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            vh.itemText.setText(list.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        TextView itemText;
    }

    /**
     * Takes no arguments and acts only in the callback. ComUtil.doShowErrMess runs on every reply
     * before the code branches on err_code.
     */
    private void doLogin(){
        HttpHelp.p007AutoLoginRequest(new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject responseObj) throws JSONException {
                Log.e("-->>>", "onSuccess: "+responseObj.optString("err_code"));
                ComUtil.doShowErrMess(p007loginselect.this, responseObj);
                // Any code other than "3000" is passed to onError as an int. Code "3003" also
                // opens p003accountlogin and closes this screen.
                if(!responseObj.getString("err_code").equals("3000")){
                    //提示错误信息
                    MarsSDK.stateManager.onError(responseObj.getInt("err_code"));
                    if(responseObj.getString("err_code").equals("3003")){
                        Intent intent = new Intent(p007loginselect.this, p003accountlogin.class);
                        startActivity(intent);
                        finish();
                    }
                }else{

                    // Needs both uid and token. ext_info must also be present, or getString throws
                    // JSONException out of onSuccess.
                    if(responseObj.has("uid") && responseObj.has("token")){
                        // The uid is read as a long and turned into a decimal string, e.g. 1234
                        // becomes "1234".
                        String uid = String.valueOf(responseObj.getLong("uid"));
                        userData.setOldUserId(uid);
                        String token = responseObj.getString("token");
                        String ext_info = responseObj.getString("ext_info");
                        ComUtil.doSaveUserDataToFile(p007loginselect.this, uid, token, ext_info);
                        MarsUser user = new MarsUser();
                        user.setUid(uid);
                        // The uid string is used as the user name as well.
                        user.setUserName(uid);
                        user.setToken(token);

                        MarsSDK.stateManager.onLoginSuccess(user, responseObj.getInt("err_code"));
                        finish();
                    }else{
                        // A "3000" reply that lacks uid or token is reported with code 2001.
                        MarsSDK.stateManager.onError(2001);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                //提示网络异常
                Toast.makeText(p007loginselect.this, ErrConfig.ERR_DESC_NETWORK_ANOMALY, Toast.LENGTH_SHORT).show();
            }
        } );
    }
}
