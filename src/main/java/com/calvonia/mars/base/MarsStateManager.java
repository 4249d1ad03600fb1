package com.calvonia.mars.base;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.ui.ActManager;

/**
 * 活动声明周期管理: hands the login screens' results to MarsSDK.usCallback. A finished login or a
 * cancel closes the SDK screens; an error leaves them open for another try.
 */
public class MarsStateManager {

    public void onLoginSuccess(MarsUser user, int loginType) {
        ActManager.Instance().finishAllActivity();
        MarsSDK.usCallback.onLoginSuccess(user, loginType);
    }

    public void onError(int errorCode) {
        MarsSDK.usCallback.onError(errorCode);
    }

    public void onCancel() {
        ActManager.Instance().finishAllActivity();
        MarsSDK.usCallback.onCancel();
    }
}
