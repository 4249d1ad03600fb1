// Stand-in for the AppsFlyer SDK (af-android-sdk): records sessions and in-app events instead of sending them.
package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import standin.StandIns;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private int sessions;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        StandIns.log("appsflyer", "init " + devKey);
        return this;
    }

    public void start(Context context) {
        sessions++;
        StandIns.log("appsflyer", "start session " + sessions);
    }

    public void setCustomerUserId(String id) {
        StandIns.log("appsflyer", "customer user id " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new TreeMap<>() : new TreeMap<>(eventValues);
        StandIns.log("appsflyer", "event " + eventName + " " + values);
    }
}
