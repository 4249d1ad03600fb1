package com.calvonia.mars.base;

/**
 * 登录回调
 */
public interface MarsCallBack {
    void onLoginSuccess(MarsUser user, int loginType);

    void onError(int errorCode);

    void onCancel();
}
