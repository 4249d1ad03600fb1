/*
 * Sends the SDK's server calls. Each public request method takes its endpoint from HttpConfig,
 * asks getRequestParams for the form fields of one request type, and posts them through
 * CommonOkHttpClient along with the caller's listener. The fields are read at call time from the
 * shared MarsSDK.mMarsData record, so callers must store the user name, password, ids or order
 * data there before calling the matching method. Each type string passed in must match a case
 * label in doGetRequestParams exactly, because an unmatched string yields an empty parameter set.
 */
package com.calvonia.mars.data.model.request;

import android.util.Log;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.data.HttpConfig;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.netlibrary.okhttp.CommonOkHttpClient;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;
import com.calvonia.netlibrary.okhttp.request.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import static android.content.ContentValues.TAG;

public class HttpHelp {
    //初始游戏
    public static void InitGameRequest(DisposeDataListener listener) {
        // Sends only the device group of fields, so if MarsData.Init has not run they go out as
        // empty strings.
        String url = HttpConfig.getInitGameInfoUrl();

        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("common_initsdk"), listener, null);
    }

    //登出
    public static void logoutGameRequest(DisposeDataListener listener) {
        String url = HttpConfig.getLogoutUrl();

        // The body holds only uid, which is "0" when no user id has been stored.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("common_logout"), listener, null);
    }

    //游客登录注册 自动注册
    public static void p003FastRegisterRequest(DisposeDataListener listener) {
        String url = HttpConfig.getTouristLoginUrl();
        // Uses the same parameter group as InitGameRequest, so the body is identical and only the
        // URL differs.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p003fastregister"), listener, null);
    }

    //login 自定义登录
    public static void p003LoginRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP003CheckLoginUrl();

        // Sends the device fields plus the user_name and password stored in MarsData.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p003accountlogin"), listener, null);
    }

    //login 自定义注册 结果返回
    public static void p009LoginResultRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP003CheckLoginUrl();

        // Posts to the same URL as p003LoginRequest with the same fields, since both type strings
        // share one case group. Only the type string passed in differs.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p009registerresult"), listener, null);
    }

    //自动登录
    public static void p007AutoLoginRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP007AutomaticLoginUrl();


        // Besides the login fields, this sends login_model, the last token under two keys, and a
        // fixed bangding value.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p007loginselect"), listener, null);
    }

    //用户注册
    public static void p004RegisterRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP004RegisterUrl();


        // Same as the login fields plus email, so the email must be stored before calling.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p004accountregister"), listener, null);
    }

    //用户找回密码
    public static void p006FindPwdRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP006FindPwdUrl();
        // Sends no device fields, only username, language and email.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p006findpassword"), listener, null);
    }

    //FacebookLogin
    public static void p16ChkByFBLoginRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP16ChkFBLoginUrl();
        // facebook_uid must be stored in MarsData first, or it is sent as "".
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p16checkbyfacebooklogin"), listener, null);
    }

    //Google Login
    public static void p16ChkByGoogleLoginRequest(DisposeDataListener listener) {
        String url = HttpConfig.getP16ChkGoogleLoginUrl();
        // google_uid must be stored in MarsData first, or it is sent as "".
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("p16checkbygooglelogin"), listener, null);
    }

    //GooglePreorder
    public static void getGooglePreorder(DisposeDataListener listener) {
        String url = HttpConfig.getGooglePayUrl();
        // Each call builds a new client trade number, so retrying creates a different preorder.
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("P91PAYPREORDER"), listener, null);
    }

    //Google支付校验
    public static void GooglePayCheck(DisposeDataListener listener) {
        String url = HttpConfig.getGooglePayCheckURL();
        // Logs at error level under TAG, which is statically imported from ContentValues and is
        // not specific to this class.
        Log.e(TAG, "GooglePayCheck: " + url);
        CommonOkHttpClient.postRequest(url, HttpHelp.getRequestParams("P91PAYCHECK"), listener, null);
    }

    public static RequestParams getRequestParams(String type) {
        // A public entry point that only delegates. Parameters are rebuilt from MarsData on every
        // call and never cached.
        return doGetRequestParams(type);
    }

    private static RequestParams doGetRequestParams(String type) {
        // A new RequestParams on each call keeps requests from sharing fields.
        RequestParams request = new RequestParams();

        // A switch on a String compares with equals, so case matters. For example,
        // "p91paypreorder" would fall to default and return no fields.
        switch (type) {
            case "common_initsdk"://初始化
            case "p003fastregister"://游客登录注册 自动注册
                request.put("platform", MarsSDK.mMarsData.getPlatform());
                request.put("imei", MarsSDK.mMarsData.getImei());
                request.put("device_type", MarsSDK.mMarsData.getDevice_type());
                request.put("network_type", MarsSDK.mMarsData.getNetwork_type());
                // Every group that sends device fields sends the same literal "1.0.0".
                request.put("sdk_version", "1.0.0");
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("os_version", MarsSDK.mMarsData.getOs_version());
                request.put("address_mac", MarsSDK.mMarsData.getAddress_mac());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                break;
            case "p003accountlogin"://login 自定义登录
            case "p009registerresult"://login 自定义注册 结果返回
                request.put("platform", MarsSDK.mMarsData.getPlatform());
                request.put("imei", MarsSDK.mMarsData.getImei());
                request.put("device_type", MarsSDK.mMarsData.getDevice_type());
                request.put("network_type", MarsSDK.mMarsData.getNetwork_type());
                request.put("sdk_version", "1.0.0");
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("os_version", MarsSDK.mMarsData.getOs_version());
                request.put("address_mac", MarsSDK.mMarsData.getAddress_mac());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                request.put("user_name", MarsSDK.mMarsData.getUser_name());
                // Sent exactly as stored in MarsData, with no hashing here.
                request.put("password", MarsSDK.mMarsData.getPassword());
                break;
            case "p007loginselect"://自动登录
                request.put("platform", MarsSDK.mMarsData.getPlatform());
                request.put("imei", MarsSDK.mMarsData.getImei());
                request.put("device_type", MarsSDK.mMarsData.getDevice_type());
                request.put("network_type", MarsSDK.mMarsData.getNetwork_type());
                request.put("sdk_version", "1.0.0");
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("os_version", MarsSDK.mMarsData.getOs_version());
                request.put("address_mac", MarsSDK.mMarsData.getAddress_mac());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                request.put("user_name", MarsSDK.mMarsData.getUser_name());
                request.put("password", MarsSDK.mMarsData.getPassword());
                request.put("login_model", MarsSDK.mMarsData.getLogin_model());
                request.put("last_login_token", MarsSDK.mMarsData.getLast_login_token());
                // Fixed at "0" for every auto-login.
                request.put("bangding", "0");
                // The same stored token sent a second time under another key.
                request.put("token", MarsSDK.mMarsData.getLast_login_token());
                break;
            case "p004accountregister"://用户注册
                request.put("platform", MarsSDK.mMarsData.getPlatform());
                request.put("imei", MarsSDK.mMarsData.getImei());
                request.put("device_type", MarsSDK.mMarsData.getDevice_type());
                request.put("network_type", MarsSDK.mMarsData.getNetwork_type());
                request.put("sdk_version", "1.0.0");
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("os_version", MarsSDK.mMarsData.getOs_version());
                request.put("address_mac", MarsSDK.mMarsData.getAddress_mac());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                request.put("user_name", MarsSDK.mMarsData.getUser_name());
                request.put("password", MarsSDK.mMarsData.getPassword());
                // The only difference from the login group is this extra field.
                request.put("email", MarsSDK.mMarsData.getEmail());
                break;
            case "P91PAYPREORDER"://订单生成
                // getOldUserId turns an empty id into "0".
                request.put("uid", MarsSDK.mMarsData.getOldUserId());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                request.put("serverid", MarsSDK.mMarsData.getServerId());
                request.put("aid", MarsSDK.mMarsData.getAid());
                request.put("pid", MarsSDK.mMarsData.getPid());
                // The player name sent is the stored user_name.
                request.put("playername", MarsSDK.mMarsData.getUser_name());
                request.put("total_fee", MarsSDK.mMarsData.getTotal_fee());
                // Starts as "", so if encoding throws, goods_name is sent empty and the request
                // still goes out. UTF-8 is always present on Java, so the catch is not expected to
                // run.
                String goods_name = "";
                try {
                    // 商品名做两次 URL 编码
                    goods_name = URLEncoder.encode(MarsSDK.mMarsData.getGoodsName(), "utf-8");
                    // The second pass encodes the output of the first. For example, "a b" becomes
                    // "a+b", and then "a%2Bb".
                    goods_name = URLEncoder.encode(goods_name, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                request.put("goods_name", goods_name);
                // Generated fresh on every call and not stored in MarsData, so it cannot be read
                // back later.
                request.put("cp_trade_no", ComUtil.getCPOrderNo("CP"));
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("trade_type", MarsSDK.mMarsData.getTrade_type());
                request.put("extinfo", MarsSDK.mMarsData.getExt_info());
                break;
            case "P91PAYCHECK"://支付校验
                // MarsSDK.getContext() must return a context by this point, because getPackageName
                // is called on it directly.
                request.put("apkName", MarsSDK.getContext().getPackageName());
                // Reads last_order_no, which is null unless setTradeNo or setLast_order_no has
                // run.
                request.put("out_trade_no", MarsSDK.mMarsData.getTradeNo());
                request.put("andToken", MarsSDK.mMarsData.getAndToken());
                request.put("productId", MarsSDK.mMarsData.getProductId());
                request.put("appId", MarsSDK.mMarsData.getAppid());
                // Logs the package name and trade number at error level.
                Log.e(TAG, "ACTIVITYTYPE_P91PAYCHECK: " + MarsSDK.getContext().getPackageName() + " " + MarsSDK.mMarsData.getTradeNo());
                break;
            case "common_logout"://登出
                // Same uid rule as the preorder group: "0" when nothing is stored.
                request.put("uid", MarsSDK.mMarsData.getOldUserId());
                break;
            case "p006findpassword"://忘记密码
                // The key here is "username", while the login and register groups use "user_name".
                request.put("username", MarsSDK.mMarsData.getUser_name());
                request.put("language", MarsSDK.mMarsData.getLanguage());
                request.put("email", MarsSDK.mMarsData.getEmail());
                break;
            case "p16checkbyfacebooklogin"://facebook登录验证
                request.put("platform", MarsSDK.mMarsData.getPlatform());
                request.put("imei", MarsSDK.mMarsData.getImei());
                request.put("device_type", MarsSDK.mMarsData.getDevice_type());
                request.put("network_type", MarsSDK.mMarsData.getNetwork_type());
                request.put("sdk_version", "1.0.0");
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("os_version", MarsSDK.mMarsData.getOs_version());
                request.put("address_mac", MarsSDK.mMarsData.getAddress_mac());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                request.put("facebook_uid", MarsSDK.mMarsData.getFacebook_uid());
                break;
            case "p16checkbygooglelogin"://google登录验证
                request.put("platform", MarsSDK.mMarsData.getPlatform());
                request.put("imei", MarsSDK.mMarsData.getImei());
                request.put("device_type", MarsSDK.mMarsData.getDevice_type());
                request.put("network_type", MarsSDK.mMarsData.getNetwork_type());
                request.put("sdk_version", "1.0.0");
                request.put("spbill_create_ip", MarsSDK.mMarsData.getSpbill_create_ip());
                request.put("os_version", MarsSDK.mMarsData.getOs_version());
                request.put("address_mac", MarsSDK.mMarsData.getAddress_mac());
                request.put("appid", MarsSDK.mMarsData.getAppid());
                request.put("google_uid", MarsSDK.mMarsData.getGoogle_uid());
                break;
            // An unknown type string is not an error: the method returns an empty parameter set
            // and the request is still posted.
            default:
                break;
        }

        // The caller receives a new object holding only the keys set in the matched case.
        return request;
    }
}
