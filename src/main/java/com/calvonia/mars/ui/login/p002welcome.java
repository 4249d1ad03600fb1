/*
 * Shows a welcome layout and loads the shared user data; it has no views to wire and ignores
 * results from other activities.
 */
package com.calvonia.mars.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.PermCodeConfig;
import com.calvonia.mars.utils.MResource;

public class p002welcome extends BaseActivity {

    private MarsData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return MResource.getIdByName(this, "layout", "p002welcome");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        userData = MarsSDK.getUserData();

    }

    @Override
    public void doOnDestroy() {

    }

    @Override
    public boolean doOnKeyDown() {
        return false;
    }

    @Override
    protected void onStart() {

        super.onStart();

        // This runs on every start, so a caller that started this screen for a result gets the
        // welcome request code as its result code, however the screen is later closed.
        setResult(PermCodeConfig.REQUEST_WELCOME_UI);

    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
