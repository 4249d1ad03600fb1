package com.calvonia.mars.base;

/**
 * 注销回调
 */
public interface MarsLogoutCallBack {
    void onLogoutCancel();

    void onLogoutSuccess(int type);

    void onLogoutError(int type);
}
