/*
 * Static entry point that keeps all SDK state (activity, context, preferences, callbacks, user
 * data, ad and tracking helpers) in static fields shared by every call. InitMarsSDK must run first
 * to set the context and preferences. showSDKLogin then sends the game-init request, and only a
 * successful response sets mIsInit, which payment, order checks, logout, preorder and ad playback
 * all test before acting. Login either auto-logs in from saved account data or opens the platform
 * selection screen. Network results come back through DisposeDataListener callbacks and are passed
 * on to the stored callbacks or the caller's listener, while lifecycle hooks forward to the ad
 * manager.
 */
package com.calvonia.mars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.calvonia.mars.ads.AdsCallBack;
import com.calvonia.mars.ads.AdsManager;
import com.calvonia.mars.ads.AdsPlatData;
import com.calvonia.mars.appsflyer.AppsFlyerHelper;
import com.calvonia.mars.base.MarsCallBack;
import com.calvonia.mars.base.MarsInitCallBack;
import com.calvonia.mars.base.MarsLogoutCallBack;
import com.calvonia.mars.base.MarsStateManager;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.HttpConfig;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.ui.login.p001permission;
import com.calvonia.mars.ui.login.p010selectplatform;
import com.calvonia.mars.ui.pay.PreferencesUtils;
import com.calvonia.mars.utils.ComUtil;
import com.calvonia.mars.utils.GoogleUtil;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mars SDK 全局类
 * 本类为Mars SDK操作入口,包含了登录、支付、下单等功能
 *
 */
public class MarsSDK {

    /**
     * Created lazily in doInitSDK, so calling init again keeps the same instance.
     */
    public static MarsStateManager stateManager = null; // 活动声明周期管理

    /**
     * Null until doInitSDK runs; doShowSDKLogin reads the "AutoLogin" flag from it, so login needs
     * init first.
     */
    public static SharedPreferences mContextSp = null; // 存储保存用户信息
    public static Activity mAct;        //上下文
    public static MarsInitCallBack initCallBack;
    /**
     * Replaced on every showSDKLogin call, so only the latest caller's callback is kept.
     */
    public static MarsCallBack usCallback;          //sdk回调
    public static MarsLogoutCallBack userLogoutCallBack;

    /**
     * One shared instance; the clear methods reset its fields rather than replacing the object, so
     * references obtained through getUserData stay valid.
     */
    public static MarsData mMarsData = new MarsData();                      // 用户数据
    public static AdsManager mAdsManager = new AdsManager();                // 广告SDK
    public static AppsFlyerHelper mAFHelper = new AppsFlyerHelper();

    public static Map<String, String> mmPriceList = new HashMap<>();
    
    private static Context mContext;            //上下文
    /**
     * Set true only by a successful game-init response in showSDKLogin and back to false on
     * failure; InitMarsSDK itself never sets it.
     */
    private static boolean mIsInit = false;     // 是否初始化


    /**
     * 获取当前游戏用户数据
     *
     *
     * @return 游戏用户数据
     */
    public static MarsData getUserData() {
        return mMarsData;
    }

    /**
     * 获取上下文
     *
     *
     * @return 上下文
     */
    public static Context getContext() {
        return mContext;
    }


    /**
     * 初始化SDK 必须最先调用
     *
     *
     * @param context        上下文
     * @param appid          应用id
     * @param myCallBack     初始化回调
     */
    private static void doInitSDK(Activity context, String appid, MarsInitCallBack myCallBack) {
        // The context and the activity fields both get the same activity, so they refer to one
        // object.
        if (stateManager == null)
            stateManager = new MarsStateManager();

        mContextSp = context.getSharedPreferences("MarsSDK", Context.MODE_PRIVATE);
        mContext = context;
        mAct = context;
        MarsSDK.initCallBack = myCallBack;

        // When ComUtil reports any permissions, the permission screen is opened, yet the rest of
        // this method still runs in the same call.
        if(ComUtil.getPermissions().size() > 0) {
            Intent intent = new Intent(MarsSDK.mContext, p001permission.class);
            ActManager.Instance().forwardActivity(MarsSDK.mContext, intent);
        }

        mMarsData.Init(context, appid);

        mAFHelper.doStart();
    }

    // 初始化SDK
    public static void InitMarsSDK(Activity context, String appid, MarsInitCallBack myCallBack) {
        // A null context or an empty appid throws NullPointerException with a message; a null
        // appid also throws, from the isEmpty call.
        if (context != null) {
            if (!appid.isEmpty()) {
                doInitSDK(context, appid, myCallBack);
            } else {
                throw new NullPointerException("appid is null");
            }
        } else {
            throw new NullPointerException("context is null");
        }
    }

    /**
     * 设置 Google Client ID
     * @param id
     */
    public static void SetGoogleClientID(String id)
    {
        // Logged at error level so the ID shows in filtered logs.
        Log.e("Mars", "SetGoogleClientID " + id);
        mMarsData.setGoogleClientID(id);
    }

    /**
     * 设置 Ams Root
     * @param root
     */
    public static void setAmsRoot(String root)
    {
        HttpConfig.setAmsRoot(root);
    }

    /**
     * Google支付接口
     * @param sku
     */
    public static void GooglePay(Activity activity, String sku)
    {
        // Silently does nothing until the game-init request has succeeded.
        if (!mIsInit)
            return;

        GoogleUtil.Pay(activity, sku);
    }


    /**
     * 清空支付数据
     */
    private static void doClearMarsPayData() {
        // Only the aid is reset here; user account fields are left as they are.
        mMarsData.setAid("");
    }

    /**
     * Resets account fields to empty strings and guest to false; aid and trade number are not
     * touched.
     */
    private static void doClearMarsData() {
        mMarsData.setUser_name("");
        mMarsData.setPassword("");
        mMarsData.setAccountInfo("");
        mMarsData.setLogin_model("");
        mMarsData.setLast_login_token("");
        mMarsData.setOldUserId("");
        mMarsData.setGuest(false);
        mMarsData.setEmail("");
    }

    /**
     * 清空用户数据
     */
    public static void clearMarsData() {
        doClearMarsData();
    }


    /**
     * 显示登录界面
     */
    private static void doShowSDKLogin(Boolean isReqAutoLogin) {
        // The result must be non-null because isEmpty is called on it.
        String data = ComUtil.doLoadUserDataFromFile(mContext);
        // Defaults to true when the flag has never been stored.
        Boolean autoLogin = mContextSp.getBoolean("AutoLogin", true);// 是否自动登录

        // 读取上次使用的用户信息
        if (!data.isEmpty()) {
            mMarsData.setAccountInfo(data);
        }

        //如果是已经登录过
        if (!data.isEmpty() && autoLogin) {
            ComUtil.doAutoLogin(isReqAutoLogin);
        } else {
            Intent intent = new Intent(mContext, p010selectplatform.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * SDK 登录操作接口
     * @param isReqAutoLogin         是否需要自动重新登录
     * @param usCallback             SDK登录回调
     */

    public static void showSDKLogin(Boolean isReqAutoLogin, MarsCallBack usCallback) {
        // User data is cleared before every attempt, even if the init request later fails.
        clearMarsData();
        MarsSDK.usCallback = usCallback;

        // Once init has succeeded, later logins skip the network request.
        if (mIsInit) {
            doShowSDKLogin(isReqAutoLogin);
            return;
        }

        // 初始化游戏
        HttpHelp.InitGameRequest(new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject jsonRoot) throws JSONException {
                mIsInit = true;

                if (jsonRoot.has("chuanshanjia"))
                    mAdsManager.SetPlatProb(AdsManager.tt, jsonRoot.getString("chuanshanjia"));

                if (jsonRoot.has("admob"))
                    mAdsManager.SetPlatProb(AdsManager.admob, jsonRoot.getString("admob"));

                if (jsonRoot.has("facebook"))
                    mAdsManager.SetPlatProb(AdsManager.fb, jsonRoot.getString("facebook"));

                if (jsonRoot.has("unity"))
                    mAdsManager.SetPlatProb(AdsManager.unity, jsonRoot.getString("unity"));

                // The login UI is shown only after the ad settings from the response are applied.
                doShowSDKLogin(isReqAutoLogin);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Only a toast is shown; usCallback is not called, so the caller hears nothing
                // about the failure.
                Toast.makeText(mContext, ErrConfig.ERR_DESC_NETWORK_ANOMALY, Toast.LENGTH_SHORT).show();
                mIsInit = false;
            }
        });
    }


    /**
     * 登出
     *
     * @param myActivity       调用Activity
     * @param myCallBack       注销回调
     */
    public static void doMarsSDKLogout(final Activity myActivity, MarsLogoutCallBack myCallBack) {
        // Stored before the init check, so even a rejected call replaces the earlier callback.
        userLogoutCallBack = myCallBack;

        if (!mIsInit) {
            Toast.makeText(mContext, ErrConfig.ERR_DESC_INIT_FAILED, Toast.LENGTH_SHORT).show();
            return;
        }

        HttpHelp.logoutGameRequest(new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject jo) throws JSONException {
                // Data is cleared before the message and the callback, so the callback sees a
                // logged-out state.
                doClearMarsData();

                ComUtil.doShowErrMess(myActivity, jo);// Toast
                // 返回结果
                if (jo.has("err_code")) {
                    userLogoutCallBack.onLogoutSuccess(jo.getInt("err_code"));
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                // Any transport failure is reported with the fixed code 404.
                userLogoutCallBack.onLogoutError(404);
            }

        });
    }


    /**
     * 支付下单操作
     *
     * @param productId 商品id
     * @param listener  下单回调
     */
    public static void getGooglePreorder(String productId, final DisposeDataListener listener) {
        if (!mIsInit) {
            Toast.makeText(mContext, ErrConfig.ERR_DESC_INIT_FAILED, Toast.LENGTH_SHORT).show();
            return;
        }

        HttpHelp.getGooglePreorder(new DisposeDataListener() {

            @Override
            public void onSuccess(JSONObject jsonRoot) throws JSONException{
                // A missing out_trade_no throws JSONException before the listener is called.
                // Otherwise the trade number is stored and saved with the product id, then the raw
                // response is passed on.
                MarsData userData = MarsSDK.getUserData();
                userData.setTradeNo(jsonRoot.getString("out_trade_no"));
                PreferencesUtils.init(userData.getTradeNo(), productId);

                listener.onSuccess(jsonRoot);
            }

            @Override
            public void onFailure(Object reasonObj) {
                listener.onFailure(reasonObj);
            }
        });
    }


    /**
     * 游戏请求，是否有未完成的订单（客户端异常退出），如果有，则进行补单
     *
     */
    public static void CheckUnconsumeOrders(Activity activity) {
        if (!mIsInit)
            return;

        GoogleUtil.CheckUnconsumeOrders(activity);
    }

    /**
     * 广告操作
     *
     */
    public static void InitAds(Activity activity, HashMap<Integer, AdsPlatData> list, AdsCallBack callback)
    {
        // Unlike the other ad calls, this does not check mIsInit.
        mAdsManager.Init(activity, list, callback);
    }

    /**
     * 广告操作
     *
     */
    public static void PlayAds(String adKey, boolean CacheOnly)
    {
        // Shows a toast and returns before the game-init request has succeeded.
        if (!mIsInit) {
            Toast.makeText(mContext, ErrConfig.ERR_DESC_INIT_FAILED, Toast.LENGTH_SHORT).show();
            return;
        }

        // With CacheOnly set, adKey is ignored.
        if (CacheOnly)
            mAdsManager.CacheAds();
        else
            mAdsManager.Play(adKey);
    }

    /**
     * 以下为生命周期操作
     **/
    public static void onDestroy() {
        // The host activity must forward its lifecycle events to these hooks for the ad manager to
        // follow them.
        mAdsManager.onDestroy();
    }

    public static void onPause() {
        mAdsManager.onPause();
    }

    public static void onResume() {
        mAdsManager.onResume();
    }


    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static void doCloseSplash(){
    }
}
