// Stand-in for the GDT SDK (com.qq.e.comm.managers): notes init.
package com.qq.e.comm.managers;

import android.content.Context;

import standin.StandIns;

public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only notes appId; sets nothing up.
     */
    public void initWith(Context context, String appId) {
        StandIns.log("gdt", "init appId=" + appId);
    }
}
