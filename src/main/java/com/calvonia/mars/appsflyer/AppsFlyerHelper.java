package com.calvonia.mars.appsflyer;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.calvonia.mars.MarsSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 打点: the session start and the login, register and purchase events.
 */
public class AppsFlyerHelper {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public void doStart() {
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, MarsSDK.getContext());
        AppsFlyerLib.getInstance().start(MarsSDK.getContext());
    }

    public void doLogin(String uid) {
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CUSTOMER_USER_ID, uid);
        AppsFlyerLib.getInstance().logEvent(MarsSDK.getContext(), AFInAppEventType.LOGIN, values);
    }

    public void doRegister(String uid) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CUSTOMER_USER_ID, uid);
        values.put(AFInAppEventParameterName.REGISTRATION_METHOD, "mars");
        AppsFlyerLib.getInstance().logEvent(MarsSDK.getContext(), AFInAppEventType.COMPLETE_REGISTRATION, values);
    }

    public void doPurchase(float price) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.REVENUE, price);
        values.put(AFInAppEventParameterName.CURRENCY, "USD");
        AppsFlyerLib.getInstance().logEvent(MarsSDK.getContext(), AFInAppEventType.PURCHASE, values);
    }
}
