package com.fenvatia.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state from the system's sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class PhonePower {
    private final Activity mActivity;

    public PhonePower(Activity activity) {
        mActivity = activity;
    }

    /**
     * "level|charging" with the level in percent, for example "80|1" while charging and "35|0"
     * otherwise; "-1|0" when the system reports nothing.
     */
    public String MonitorBatteryState() {
        Intent battery = mActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "-1|0";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int percent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        return percent + "|" + (charging ? 1 : 0);
    }
}
