/*
 * Checks at setup which of two runtime permissions, external storage write and phone state, are
 * not yet granted. A tap on continue then either asks the system for them or closes the screen
 * straight away. The system's answer arrives in onRequestPermissionsResult, which shows a short
 * error toast if any permission was denied and closes the screen either way. The screen also
 * closes when a started activity reports back under the welcome request code.
 */
package com.calvonia.mars.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.base.OnSdkMultiClickListener;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.PermCodeConfig;
import com.calvonia.mars.utils.MResource;

import java.util.ArrayList;
import java.util.List;

public class p001permission extends BaseActivity {

    private MarsData userData;
    /**
     * The full set to check and to request; the request made on tap passes this whole array, not
     * only the entries found missing.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Filled in initData with the entries not yet granted. On tap, only its size decides whether
     * to ask or to finish: with both permissions granted it stays empty and the tap just closes
     * the screen.
     */
    private List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return MResource.getIdByName(this, "layout", "p001permission");
    }

    @Override
    public void initData() {
        userData = MarsSDK.getUserData();
        for (int i = 0; i < permissions.length; i++) {
            int checkResult = ActivityCompat.checkSelfPermission(this, permissions[i]);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
    }

    @Override
    public void initView() {

        Button continueBtn = findViewById(MResource.getIdByName(this, "id", "p001_btn_continue"));

        continueBtn.setOnTouchListener(this);
        continueBtn.setOnClickListener(new OnSdkMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                int size = mPermissionList.size();
                if(size > 0) {
                    ActivityCompat.requestPermissions(p001permission.this, permissions, PermCodeConfig.REQUEST_PERMISSIONS_CODE);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void doOnDestroy() {

    }

    @Override
    public boolean doOnKeyDown() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermCodeConfig.REQUEST_PERMISSIONS_CODE: {
                boolean deniedFlag = false;
                // One denial is enough to set the flag. An empty grantResults array, as when the
                // request is interrupted, leaves it false, so the screen closes without the toast.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedFlag = true;
                        break;
                    }
                }
                if(deniedFlag) {
                    Toast.makeText(p001permission.this, MResource.getResString("permission_err_tip"), Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            }
        }
    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == PermCodeConfig.REQUEST_WELCOME_UI) {
            finish();
        }
    }


}
