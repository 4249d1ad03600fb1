package com.calvonia.mars.base;

/**
 * 初始化回调
 */
public interface MarsInitCallBack {
    void onSplashOver();
}
