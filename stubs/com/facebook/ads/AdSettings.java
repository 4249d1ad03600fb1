// Stand-in for the Audience Network SDK (com.facebook.ads): notes the test-mode setting.
package com.facebook.ads;

import standin.StandIns;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        StandIns.log("facebook-ads", "test mode " + testMode);
    }
}
