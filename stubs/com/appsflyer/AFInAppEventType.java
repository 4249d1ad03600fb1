// Stand-in for the AppsFlyer SDK (af-android-sdk): names of in-app events.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String LOGIN = "af_login";
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {
    }
}
