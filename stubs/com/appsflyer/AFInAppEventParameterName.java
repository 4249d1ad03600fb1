// Stand-in for the AppsFlyer SDK (af-android-sdk): names of in-app event values.
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
    public static final String REGISTRATION_METHOD = "af_registration_method";
    public static final String CUSTOMER_USER_ID = "af_customer_user_id";

    private AFInAppEventParameterName() {
    }
}
