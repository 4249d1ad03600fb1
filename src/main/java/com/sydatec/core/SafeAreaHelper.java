/*
 * Measures the screen cutout as a fraction of the window's long side and keeps it in cutoutRect
 * for the padding getters. updateCutoutRect picks one probe chain: the platform DisplayCutout API
 * from Android P on, otherwise a series of vendor checks reached through reflection, system
 * properties or resource ids, with the first that reports a cutout supplying the size. Every size
 * method returns only a top value, with right, bottom and left set to 0. Callers must call
 * updateCutoutRect first and read the getters only when it returns true; all probes swallow their
 * exceptions and report no cutout or null instead.
 */
package com.sydatec.core;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SafeAreaHelper {
    /**
     * Passed unchanged to isFeatureSupport in hasCutoutInScreen_VIVO.
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有刘海屏
    /**
     * Turned into pixels by dp2px in getCutoutSize_VIVO.
     */
    private static final float  CUTOUT_VIVO_HEIGHT_DP = 27;

    private static final String TAG = SafeAreaHelper.class.getSimpleName();

    // cutoutRect[0] => top; cutoutRect[1] => right; cutoutRect[2] => bottom; cutoutRect[3] => left;
    private static float[] cutoutRect = null;

    /**
     * Each getter returns a fraction of the long side, not pixels; only top can be non-zero.
     */
    public static float getPaddingTop(){
        return cutoutRect[0];
    }

    public static float getPaddingButtom() {
        return cutoutRect[2];
    }

    public static float getPaddingLeft(){
        return cutoutRect[3];
    }

    public static float getPaddingRight(){
        return cutoutRect[1];
    }

    /**
     * cutoutRect is not cleared first, so below Android P, when no check matches, a value from an
     * earlier call is kept and reported as true.
     */
    public static boolean updateCutoutRect(){
        Activity activity = UnityPlayer.currentActivity;
        if(activity == null)
            return false;

        // From Android P on, only the platform API is used, and its null result is stored as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            cutoutRect = getCutoutSize_Google(activity);
        }else if (hasCutoutInScreen_HW(activity)){
            cutoutRect = getCutoutSize_HW(activity);
        }else if (hasCutoutInScreen_OPPO(activity)){
            cutoutRect = getCutoutSize_OPPO(activity);
        }else if (hasCutoutInScreen_VIVO(activity)){
            cutoutRect = getCutoutSize_VIVO(activity);
        }else if (hasCutoutInScreen_MI(activity)){
            cutoutRect = getCutoutSize_MI(activity);
        }else if (hasCutoutInScreen_Lenovo(activity)) {
            cutoutRect = getCutoutSize_Lenovo(activity);
        }

        return cutoutRect != null;
    }

    /**
     * Reads the safe insets by reflection and returns the inset on the side the rotation puts at
     * the top. Example: ROTATION_0, top inset 100, decor 1080x2340 gives 100 / 2340 ≈ 0.0427.
     */
    private static float[] getCutoutSize_Google(Activity activity){
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        View decorView = activity.getWindow().getDecorView();

        try {
            // If the view is not attached, getRootWindowInsets gives null; the exception is caught
            // and null is returned.
            Class cWindowInsets = decorView.getRootWindowInsets().getClass();
            Method mGetDisplayCutout = cWindowInsets.getMethod("getDisplayCutout");
            WindowInsets w =  decorView.getRootWindowInsets();
            Object displayCutout = mGetDisplayCutout.invoke(w);
            if(displayCutout == null)
                return null;

            Method mGetSafeInsetTop = displayCutout.getClass().getMethod("getSafeInsetTop");
            Method mGetSafeInsetBottom = displayCutout.getClass().getMethod("getSafeInsetBottom");
            Method mGetSafeInsetLeft = displayCutout.getClass().getMethod("getSafeInsetLeft");
            Method mGetSafeInsetRight = displayCutout.getClass().getMethod("getSafeInsetRight");

            Object top = mGetSafeInsetTop.invoke(displayCutout);
            Object bottom = mGetSafeInsetBottom.invoke(displayCutout);
            Object left = mGetSafeInsetLeft.invoke(displayCutout);
            Object right = mGetSafeInsetRight.invoke(displayCutout);
            if(top == null || bottom == null || left == null || right == null)
                return null;

            // 按屏幕方向取对应一侧的安全边距，统一存入 top
            int result;
            if (rotation == Surface.ROTATION_0) {
                // Casting Object to int unboxes the Integer returned by invoke.
                result = (int)top;
            } else if (rotation == Surface.ROTATION_90) {
                result = (int)left;
            } else if (rotation == Surface.ROTATION_180) {
                result = (int)bottom;
            } else {
                result = (int)right;
            }

            float mainSize = getHeightPixels(activity);
            return new float[]{ 1.0f * result / mainSize, 0, 0, 0 };
        }catch (Exception e){}

        return null;
    }

    private static boolean hasCutoutInScreen_HW(Activity activity){
        boolean ret = false;
        try {
            ClassLoader cLoader = activity.getClassLoader();
            Class cUtil = cLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method mHasNotchInScreen = cUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            ret = (Boolean) mHasNotchInScreen.invoke(cUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    private static float[] getCutoutSize_HW(Activity activity){
        int[] ret = null;
        try {
            ClassLoader cLoader = activity.getClassLoader();
            Class cUtil = cLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method mGetNotchSize = cUtil.getMethod("getNotchSize");
            ret = (int[]) mGetNotchSize.invoke(cUtil);
        } catch (Exception e) {
        }

        // Index 1 of the returned array is used as the cutout height, so at least two entries are
        // required.
        if(ret != null && ret.length >= 2){
            int h = ret[1];
            int mainHeight = getHeightPixels(activity);
            int mainWidth = getWidthtPixels(activity);

            // Example: h = 90 on a window whose short side is 720 becomes 90 / 3 * 2 = 60, using
            // integer division.
            if(h > 80 && mainWidth == 720) {// 异形屏和全面屏要区分
                h = h / 3 * 2;
            }

            return new float[]{ 1.0f * h / mainHeight, 0, 0, 0 };
        }

        return null;
    }

    private static boolean hasCutoutInScreen_OPPO(Activity activity){
        // The cutout counts only when the feature exists and the package is not flagged for
        // non-immersive adjustment.
        boolean has = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if(has)
            has = !isShouldNonImmersiveAdjust_OPPO(activity.getPackageName());

        return has;
    }

    private static boolean isShouldNonImmersiveAdjust_OPPO(String packageName){
        Object ret = null;
        try {
            Class<?> cUtil = Class.forName("com.color.util.ColorDisplayCompatUtils");
            Method mGetInstance = cUtil.getMethod("getInstance");
            Object instace = mGetInstance.invoke(null);
            Method mShouldNonImmersiveAdjustForPkg = cUtil.getMethod("shouldNonImmersiveAdjustForPkg", packageName.getClass());
            ret = mShouldNonImmersiveAdjustForPkg.invoke(instace, packageName);
        }catch (Exception e) {
        }

        // True only when the reflected call returns a value whose text equals "true", ignoring
        // case; any failure gives false.
        if(ret != null){
            String str = ret.toString();
            Log.i("SafeAreaHelper", "isFullScreenOpen_OPPO : packagename" + packageName + "; str = " + str);

            if(str.equalsIgnoreCase("true"))
                return true;
        }

        return false;
    }

    private static float[] getCutoutSize_OPPO(Activity activity){
        try {
            Class<?> cSystemProperties = Class.forName("android.os.SystemProperties");
            Object instance = cSystemProperties.newInstance();
            Method mGetStr = cSystemProperties.getMethod("get", String.class);
            Object ret = mGetStr.invoke(instance, "ro.oppo.screen.heteromorphism");

            if(ret == null)
                return null;

            String str = (String) ret;
            if (!TextUtils.isEmpty(str)) {
                // The last comma-separated field is parsed as the height; a non-numeric field
                // throws and the method returns null.
                String[] params = str.split(",");
                if (params.length > 0) {
                    int h = Integer.valueOf(params[params.length - 1]);
                    return new float[]{ 1.0f * h / getHeightPixels(activity), 0, 0, 0 };
                }
            }
        } catch (Exception e) {}
        return null;
    }

    // VIVO 手机 刘海屏
    private static boolean hasCutoutInScreen_VIVO(Activity activity) {
        boolean ret = false;
        try {
            Class FtFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);

            // Feature support alone is not enough; the full-screen setting must also be on for
            // this package.
            if(ret)
                ret = isFullScreenOpen_VIVO(activity);
        } catch (Exception e) {
        }
        return ret;
    }

    private static boolean isFullScreenOpen_VIVO(Activity activity){
        boolean open = false;
        try {
            String str = Settings.Secure.getString(activity.getContentResolver(), "full_screen_app_modified_by_user");
            Log.i("fullScreenSetting", str);

            String packageName = activity.getPackageName();
            if(!TextUtils.isEmpty(str) && str.contains(packageName)){
                int i = str.indexOf(packageName);
                // Skips one character after the package name and reads the next one; only "2"
                // counts as open. An index past the end throws, and the result is false.
                int j = i + packageName.length() + 1;

                if(str.substring(j, j + 1).equals("2"))
                    open = true;
            }
        } catch (Exception e) {}

        return open;
    }

    private static float[] getCutoutSize_VIVO(Activity activity){
        // Example: density 3 gives 27 * 3 + 0.5 = 81.5 px, and 81.5 / 2340 ≈ 0.0348.
        float scale = dp2px(activity, CUTOUT_VIVO_HEIGHT_DP) / getHeightPixels(activity);
        return new float[]{ scale, 0, 0, 0 };
    }


    // 小米手机 刘海屏幕
    private static boolean hasCutoutInScreen_MI(Activity activity){
        boolean ret = false;
        int result = 0;
        try {
            Class<?> cSystemProperties = Class.forName("android.os.SystemProperties");
            Object instance = cSystemProperties.newInstance();
            Method mGetStr = cSystemProperties.getMethod("get", String.class);
            Object o = mGetStr.invoke(instance, "ro.miui.notch");
            // A missing or non-numeric property throws, leaving result 0 and the answer false.
            result = Integer.parseInt((String) o);
        } catch (Exception e) {}

        if(result == 1){
            ret = true;
        }

        return ret;
    }

    private static float[] getCutoutSize_MI(Activity activity){
        int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which sends control to the fixed
        // fallback heights.
        if (resourceId > 0) {
            return new float[]{ 1.0f * activity.getResources().getDimensionPixelSize(resourceId) / getHeightPixels(activity), 0, 0, 0 };
        }
        else {
            // Example: a long side of 2244 gives 85 / 2244 ≈ 0.0379; any other long side uses 89.
            int h = getHeightPixels(activity) == 2244 ? 85 : 89;// 刘海屏图片下量得的偏移准确一点
            return new float[]{ 1.0f * h / getHeightPixels(activity), 0, 0, 0 };
        }
    }


    // Lenove 联想手机 刘海屏
    private static boolean hasCutoutInScreen_Lenovo(Activity activity) {
        boolean ret = false;
        try {
            int resId = getReflactField("com.android.internal.R$bool", "config_screen_has_notch");
            // -1 means the reflected field could not be read.
            if (resId == -1)
                return false;
            ret = activity.getResources().getBoolean(resId);
        } catch (Exception e) {}
        return ret;
    }

    private static float[] getCutoutSize_Lenovo(Activity activity){
        try {
            int resId = getReflactField("com.android.internal.R$integer", "notch_h");
            if (resId == -1)
                return null;
            return new float[]{ 1.0f * activity.getResources().getInteger(resId) / getHeightPixels(activity), 0, 0, 0 };
        } catch (Exception e) {}

        return null;
    }

    // 获取refleact的系统返回值
    private static int getReflactField(String className, String fieldName) {
        int result = -1;
        try {
            Class cls = Class.forName(className);
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            result = field.getInt(null);
        } catch (Exception e) {}
        return result;
    }

    private static float dp2px(Activity activity, float dp){
        // Adding 0.5 rounds the value when it is later truncated, though here the float is
        // returned as it is.
        return dp * activity.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * The min and max of the decor size give the short and long sides whatever the rotation; the
     * view must be laid out, or both are 0 and the float ratios become infinite or NaN.
     */
    private static int getWidthtPixels(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        return Math.min(decorView.getWidth(), decorView.getHeight());
    }

    private static int getHeightPixels(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        return Math.max(decorView.getWidth(), decorView.getHeight());
    }

}
