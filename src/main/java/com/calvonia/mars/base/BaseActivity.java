package com.calvonia.mars.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.utils.LanUtils;

/**
 * SDK 界面基类. The layout is set in onCreate; initData and initView run once the subclass's
 * onCreate has finished, and only then is the screen registered with ActManager (initView may
 * still turn that off with setAddActMgr(false)).
 */
public abstract class BaseActivity extends Activity implements View.OnTouchListener {
    protected static final String TAG = "MarsSDK";

    private boolean mAddActMgr = true;

    public abstract int initLayout();

    public abstract void initData();

    public abstract void initView();

    public abstract void doOnDestroy();

    public abstract boolean doOnKeyDown();

    public abstract void doOnActivityResult(int requestCode, int resultCode, Intent data);

    public void setAddActMgr(boolean addActMgr) {
        mAddActMgr = addActMgr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanUtils.updateLocale(this, LanUtils.getLocale(this));
        setContentView(initLayout());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
        initView();
        if (mAddActMgr) {
            ActManager.Instance().addActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && doOnKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        doOnDestroy();
        ActManager.Instance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
