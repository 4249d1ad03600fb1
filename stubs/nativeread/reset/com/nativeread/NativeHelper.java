// Stand-in for the game's native asset reader (nativeread.reset.com.nativeread.NativeHelper, backed
// by the "NativeLib" library): it keeps the AssetManager it is handed, as the native side would.
package nativeread.reset.com.nativeread;

import android.content.res.AssetManager;

import standin.StandIns;

public class NativeHelper {
    private static AssetManager assetManager;

    public static void SetAssetManager(AssetManager manager) {
        assetManager = manager;
        StandIns.log("native", "SetAssetManager " + (manager != null));
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }
}
