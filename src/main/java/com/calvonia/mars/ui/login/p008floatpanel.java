/*
 * Shows the p008floatpanel layout and caches the shared MarsData in initData. The back/key
 * handling reports cancellation to MarsSDK.stateManager; initView sets up no views.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.utils.MResource;

public class p008floatpanel extends BaseActivity {

    private EditText editAccount;
    private EditText editPwd;
    private MarsData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return MResource.getIdByName(this, "layout", "p008floatpanel");
    }

    @Override
    public void initData() {
        userData = MarsSDK.getUserData();
    }

    @Override
    public void initView() {

    }

    /**
     * Tells stateManager the flow was cancelled, then returns true to the base class.
     */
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
}
