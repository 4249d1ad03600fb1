package com.calvonia.mars.data;

/**
 * 服务器地址: every request goes to a path under the AMS root that MarsSDK.setAmsRoot sets.
 */
public class HttpConfig {
    private static String amsRoot = "";

    public static void setAmsRoot(String root) {
        amsRoot = root;
    }

    public static String getInitGameInfoUrl() {
        return amsRoot + "/initsdk";
    }

    public static String getLogoutUrl() {
        return amsRoot + "/logout";
    }

    public static String getTouristLoginUrl() {
        return amsRoot + "/guest";
    }

    public static String getP003CheckLoginUrl() {
        return amsRoot + "/login";
    }

    public static String getP007AutomaticLoginUrl() {
        return amsRoot + "/autologin";
    }

    public static String getP004RegisterUrl() {
        return amsRoot + "/register";
    }

    public static String getP006FindPwdUrl() {
        return amsRoot + "/findpwd";
    }

    public static String getP16ChkFBLoginUrl() {
        return amsRoot + "/facebook";
    }

    public static String getP16ChkGoogleLoginUrl() {
        return amsRoot + "/google";
    }

    public static String getGooglePayUrl() {
        return amsRoot + "/preorder";
    }

    public static String getGooglePayCheckURL() {
        return amsRoot + "/paycheck";
    }
}
