package com.calvonia.mars.base;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击: a click within MIN_CLICK_DELAY_TIME of the last one handled is dropped.
 */
public abstract class OnSdkMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
