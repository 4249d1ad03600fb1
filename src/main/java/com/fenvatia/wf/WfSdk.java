/*
 * Connects a Unity game to MarsSDK for login, Google Play payment, ads, price lookup and role
 * reports, and turns each SDK callback into a JSON string with "eventName" and "code" that
 * CommonTools.onSendMsgToUnity passes back to the game. InitSDK must run first: it stores the
 * activity in cpGame and creates mPriceList. Some entry points return early while cpGame is null,
 * and others use it directly. Login results set mUid, which the analytics calls then read. A
 * successful logout reopens the login screen, so a fresh "login" message follows every completed
 * logout.
 */
package com.fenvatia.wf;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.SkuDetails;
import com.fenvatia.game.CommonTools;
import com.unity3d.player.UnityPlayer;
import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.ads.AdsCallBack;
import com.calvonia.mars.ads.AdsManager;
import com.calvonia.mars.ads.AdsPlatData;
import com.calvonia.mars.base.GooglePlayConnectCallBack;
import com.calvonia.mars.base.MarsCallBack;
import com.calvonia.mars.base.MarsInitCallBack;
import com.calvonia.mars.base.MarsLogoutCallBack;
import com.calvonia.mars.base.MarsUser;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.ui.pay.QueryPriceCallBack;
import com.calvonia.mars.utils.GoogleUtil;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WfSdk {
    /**
     * Set to true by a type-2 role report and set back to false whenever login or logout starts.
     */
    private static boolean mIsInGame = false;
    /**
     * Starts true, so the first showSDKLogin call asks for auto login. The first successful login
     * sets it to false, so later logins, such as the one after a logout, do not auto-login.
     */
    private static boolean mIsAutoLogin = true;
    /**
     * Makes sure the PlayAds("", true) call in ReportRoleInfo runs only on the first type-2
     * report.
     */
    private static boolean mIsLoadAds = false;
    /**
     * Activity handed to InitSDK. It stays null until InitSDK runs.
     */
    private static Activity cpGame;
    /**
     * Uid from the latest successful login. It is empty until the first one, and the register and
     * login-success events send it as is.
     */
    private static String mUid = "";
    private static String mAid = "";
    /**
     * Maps a SKU to the numeric part of its price text. It is null until InitSDK runs, and only
     * InitSDK replaces it, so entries pile up across calls to QueryPayPrice.
     */
    private static Map<String, String> mPriceList;

    //sdk初始化
    public static final void InitSDK(Activity mCpGame, MarsInitCallBack back) {
        // The logged 2 is the same game id passed to InitMarsSDK below.
        Log.d("ceaponFire3D", "==========initSDK=======BuildConfig.APP_ID ====" + 2);
        cpGame = mCpGame;
        mPriceList = new HashMap<>();
        // The init callback goes straight to MarsSDK, so the caller sees the init result only
        // through back.
        MarsSDK.InitMarsSDK(cpGame, "2", back);//更换游戏id
        MarsSDK.setAmsRoot("https://ams-server.example:843/ams");
        // Keys are AdsManager platform constants, and each value pairs an app id with an ad unit
        // or placement id for that network.
        HashMap<Integer, AdsPlatData> adsPlatDataMap = new HashMap<>();
        adsPlatDataMap.put(AdsManager.admob, new AdsPlatData("YOUR_ADMOB_APP_ID", "YOUR_ADMOB_AD_UNIT_ID"));
        adsPlatDataMap.put(AdsManager.fb, new AdsPlatData("YOUR_FB_APP_ID", "YOUR_FB_PLACEMENT_ID"));
        adsPlatDataMap.put(AdsManager.unity, new AdsPlatData("YOUR_UNITY_GAME_ID", "Rewarded_Android"));
        MarsSDK.InitAds(cpGame, adsPlatDataMap, new AdsCallBack() {

            @Override
            public void OnClick(String adKey, int platId) {
                // The catch only prints a stack trace, and whatever fields were already put are
                // still sent to Unity. All four ad callbacks below follow the same pattern.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "clickad");
                    jo.put("code", "success");
                    jo.put("key", adKey);
                    jo.put("platid", platId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }

            // A started ad is reported as "loadad", not "playad", so Unity reads the event name to
            // tell start from finish.
            @Override
            public void onPlay(String adKey, int platId) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "loadad");
                    jo.put("code", "success");
                    jo.put("key", adKey);
                    jo.put("platid", platId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }

            // A finished rewarded view is "playad" with code "success", and a cancel is "playad"
            // with code "cancel". Unity tells them apart only by code.
            @Override
            public void onReward(String adKey, int platId) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "playad");
                    jo.put("code", "success");
                    jo.put("key", adKey);
                    jo.put("platid", platId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }

            // No key or platid is sent here, so Unity cannot tell from this message which ad was
            // cancelled.
            @Override
            public void onCancel() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "playad");
                    jo.put("code", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }
        });

    }

    //登录请求
    public static final void LoginRequest() {
        // Before InitSDK this does nothing and sends no message. Otherwise the result arrives
        // later as a "login" message from doLogin.
        if (cpGame == null) {
            return;
        }
        doLogin();
    }

    //支付请求
    public static final void PayRequest(String roleId, String serverId, String itemId, String roleName, int roleLevel, String productId, int price, String itemName, String mGoogleProductId) {
    	if (cpGame == null) {
            return;
        }
        // Prefixes "购买" to itemName to make the goods name shown by the SDK.
        String goodsName = "购买" + itemName;
        Log.d("ceaponFire3D", "===========PayRequest========succ!!!");
        // Whole-unit price to cents: price 6 gives "600". The product is an int, so a price above
        // 21474836 wraps to a negative value.
        String total_fee = String.valueOf(price * 100);
        // Fields are joined with "-": serverId "s1", roleId "1001", itemId "wss_6" and productId
        // "p6" give "s1-1001-wss_6-p6". A dash inside a field makes the parts ambiguous.
        String ext_info = String.format("%s-%s-%s-%s", serverId, roleId, itemId, productId);
        // Fills MarsSDK's user data before the preorder so the order carries role, item, server,
        // amount, name and ext_info.
        MarsData mMarsData = MarsSDK.getUserData();
        mMarsData.setAid(roleId);
        mMarsData.setPid(itemId);
        mMarsData.setServerId(serverId);
        mMarsData.setTotal_fee(total_fee);
        mMarsData.setGoodsName(goodsName);
        mMarsData.setExt_info(ext_info);
        // A preorder is requested for the Google product id first, and GooglePay starts only if it
        // succeeds. Either way a toast shows the outcome, and no message goes to Unity from here.
        MarsSDK.getGooglePreorder(mGoogleProductId, new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                Toast.makeText(cpGame, "收到预下单回调成功", Toast.LENGTH_SHORT).show();
                // The product id is set on the user data just before the Google purchase flow
                // starts.
                MarsSDK.getUserData().setProductId(mGoogleProductId);
                MarsSDK.GooglePay(cpGame, mGoogleProductId);
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(cpGame, "收到预下单回调失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //注销请求
    public static final void LogoutRequest() {
        if (cpGame == null) {
            return;
        }
        // "logout" success goes to Unity right after the SDK logout starts, without waiting for
        // its callback.
        doLogout();

        JSONObject jo = new JSONObject();
        try {
            jo.put("eventName", "logout");
            jo.put("code", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(jo.toString());
    }

    /**
     * Only a successful SDK logout leads anywhere: it calls doLogin again. Cancel and error leave
     * the player logged out, and Unity is not told.
     */
    private static void doLogout() {
        mIsInGame=false;
        MarsSDK.doMarsSDKLogout(cpGame, new MarsLogoutCallBack() {
            @Override
            public void onLogoutSuccess(int errorCode) {
                doLogin();
            }

            @Override
            public void onLogoutCancel() {

            }

            @Override
            public void onLogoutError(int errorCode) {

            }
        });
    }

    //退出游戏
    public static void SdkExitRequest() {
        // Does not close anything. It only tells Unity that an exit was requested, and it works
        // even before InitSDK.
        Log.d("ceaponFire3D", "===SdkExitRequest====");
        JSONObject jo = new JSONObject();
        try {
            jo.put("eventName", "exitrequest");
            jo.put("code", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(jo.toString());
    }

    //获取设备id
    public static String GetDeviceId() {
        // Returns null before InitSDK and an empty string when READ_PHONE_STATE is missing. On API
        // 26 and above the id comes from getUniqueID, and below that from TelephonyManager.
        if (cpGame == null) {
            return null;
        }
        String mDeviceId = null;
        if (ActivityCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            //有READ_PHONE_STATE权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //大于8.0
                mDeviceId = getUniqueID(cpGame);
            } else {
                //小于8.0
                TelephonyManager telephonyManager = (TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE);
                mDeviceId = telephonyManager.getDeviceId();
            }
        }

        // A null id from the telephony service becomes "", so after InitSDK the caller never gets
        // null.
        if (mDeviceId == null) {
            mDeviceId = "";
        }
        Log.i("ceaponFire3D", "=========GetDeviceId==mDeviceId=====" + mDeviceId);
        return mDeviceId;
    }

    /**
     * Order number = roleId + 12-digit yyyyMMddHHmm + 3 digits + 3 random digits (100–999). When
     * the millisecond field has fewer than 3 digits (0–99), a random 100–999 replaces it. So
     * roleId "1001" always gives an 22-character number.
     */
    private static String getOrderNo(String roleId) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        synchronized (dateFormat) {
            String orderNo = roleId;
            Date date = new Date();
            String s = Calendar.getInstance().get(Calendar.MILLISECOND) + "";
            if (s.length() < 3) {
                s = (new Random().nextInt(900) + 100) + "";
            }
            String user = (new Random().nextInt(900) + 100) + "";
            orderNo += dateFormat.format(date) + s + user;
            return orderNo;
        }
    }

    //上报角色信息，最后一个参数为上报类型
    public static void ReportRoleInfo(String aid, String serverId, String serverName, String roleId, String roleName, String roleLevel, String remainCoin, String roleCreateTime, String reportType) {
        // Integer.valueOf throws NumberFormatException on non-numeric text, and it is not caught
        // here. Types 0, 1, 3, 4 and unknown values do nothing.
        int itype = Integer.valueOf(reportType);
        switch (itype) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                mIsInGame = true;   //is in game
                mAid = aid;
                // The flag is set as soon as the Runnable is posted, not when it runs. A second
                // type-2 report cannot queue another preload.
                if (mIsLoadAds == false) {
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MarsSDK.PlayAds("", true);
                        }
                    });
                    mIsLoadAds = true;
                }

                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                // Type 5 asks MarsSDK to handle purchases that were not yet consumed.
                MarsSDK.CheckUnconsumeOrders(cpGame);
                break;
            // Types 6 and 7 open the URL that the game sends as serverName. Any failure to start an
            // activity is swallowed.
            case 6:
            case 7:{
                //打开第三个参数中的链接
                String juhe_url = String.valueOf(serverName);
                Intent intent = new Intent();
                intent.setData(Uri.parse(juhe_url));
                try {
                    cpGame.startActivity(intent);
                } catch (Exception x) {
                }
            }
            break;
        }
    }

    /**
     * Starts login like LoginRequest, but skips the cpGame check.
     */
    public static void LoadingComple() {
        doLogin();
    }

    /**
     * Each login result sends one "login" message. On success it adds uid, userName and token,
     * while the error code is only logged.
     */
    private static void doLogin() {
        mIsInGame=false;
        MarsSDK.showSDKLogin(mIsAutoLogin, new MarsCallBack() {

            @Override
            public void onLoginSuccess(MarsUser mu, int loginType) {
                mIsAutoLogin = false;
                String uid = mu.getUid();
                String userName = mu.getUserName();
                String token = mu.getToken();
                Log.d("ceaponFire3D", "=========LoginRequest========onSuccess=======userName=" + userName);
                // Stored for doRegisterEvent and doLoginSuccEvent.
                mUid = uid;

                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "login");
                    jo.put("code", "success");
                    jo.put("uid", uid);
                    jo.put("userName", userName);
                    jo.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }

            @Override
            public void onError(int errorCode) {
                Log.d("ceaponFire3D", "=========LoginRequest========onError===========" + errorCode);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "login");
                    jo.put("code", "error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }

            @Override
            public void onCancel() {
                Log.d("ceaponFire3D", "=========LoginRequest========onCancel===========");
                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "login");
                    jo.put("code", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }
        });
    }

    /**
     * Of the lifecycle hooks, only onResume, onPause and onDestroy pass anything to MarsSDK. The
     * rest, including onActivityResult and onNewIntent, have empty bodies.
     */
    public static void onActivityResult(Activity context, int arg0, int arg1, Intent arg2) {
    }

    public static void onNewIntent(Intent intent) {

    }

    public static void onResume(Activity InActivity) {
        MarsSDK.onResume();
    }

    public static void onPause(Activity InActivity) {
        MarsSDK.onPause();
    }

    public static void onRestart(Activity InActivity) {

    }

    public static void onStop(Activity InActivity) {
    }

    public static void onDestroy(Activity InActivity) {
        MarsSDK.onDestroy();
    }

    public static void doPurchaseEvent() {
	}

    /**
     * Reads the application label from the PackageManager, and + "" turns the CharSequence into a
     * String. Returns null for a null context or when any Throwable is thrown.
     */
    public static String getAppName(Context mContext) {
        if (null == mContext) {
            return null;
        }
        try {
            return mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()) + "";
        } catch (Throwable e) {
            Log.i("sdk", "getAppName >> e:" + e.toString());
        }
        return null;
    }

    /**
     * Expects JSON such as {"key":"..."} and plays that ad with false, where the type-2 preload
     * uses "" and true. Bad JSON or a missing key is only logged. The ad's outcome comes later
     * through the AdsCallBack set in InitSDK.
     */
    public static void loadAds(String message) {
        try {

            JSONObject msgjo = new JSONObject(message);
            String akey = msgjo.getString("key");
            MarsSDK.PlayAds(akey, false);
        } catch (Exception e) {
            Log.d("ceaponFire3D", "loadAd=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Before any login succeeds, mUid is "", so these events send an empty uid.
     */
    public static void doRegisterEvent() {
        MarsSDK.mAFHelper.doRegister(mUid);
    }

    public static void doLoginSuccEvent() {
        MarsSDK.mAFHelper.doLogin(mUid);
    }

    /**
     * Returns a version-3 (MD5, name-based) UUID of the ANDROID_ID bytes, so the same ANDROID_ID
     * always gives the same result. An empty id, or the one value excluded here, falls through to
     * getUUID.
     */
    public static String getUniqueID(Context context) {
        String androidid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidid) && !"9774d56d682e549c".equals(androidid)) {
            try {
                return UUID.nameUUIDFromBytes(androidid.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // uniqueID starts out null, so getUUID runs every time the ANDROID_ID path did not return.
        String uniqueID = null;

        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = getUUID();
        }

        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = UUID.randomUUID().toString();
        }
        return uniqueID;
    }

    /**
     * Builds "35" followed by 13 digits, each the length mod 10 of one Build string. For example,
     * a 7-character BOARD adds 7 and a 12-character MODEL adds 2. The result therefore depends
     * only on the device build, plus its serial number where that can be read.
     */
    private static String getUUID() {
        String id = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        String serial;
        try {
            // On API 26 and above the serial needs READ_PHONE_STATE. Without it the serial is "",
            // whose hashCode is 0, so the low half of the UUID depends only on that constant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0以上特殊处理
                if (ActivityCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    serial = Build.getSerial();
                } else {
                    serial = "";
                }
            } else {
                serial = Build.SERIAL;
            }
            // The int hashCodes are widened to long with sign extension. So the top 32 bits of
            // each half are all 0s or all 1s.
            return new UUID(id.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // If anything in the try throws, the literal "serial" stands in for the serial, which
            // still gives a stable id.
            serial = "serial";
            return new UUID(id.hashCode(), serial.hashCode()).toString();
        }
    }

    /**
     * Queries 12 fixed product ids using cpGame and a connect callback. If the callback fires, the
     * query runs again with MyActivity and no connect callback. Each result sends one "payprice"
     * message whose "datas" field is a Lua-style table string, for example { ["wss_6"] = "$0.99",
     * }.
     */
    public static void QueryPayPrice(Activity MyActivity) {
        Log.d("ceaponFire3D", "===QueryPayPrice====");
        final String[] list = new String[]{"wss_6", "wss_8", "wss_15", "wss_18", "wss_25", "wss_30", "wss_68", "wss_98", "wss_128", "wss_198", "wss_328", "wss_648"};
        Log.e("TAG_LOG", "QueryPrize " + list.toString());
        QueryPriceCallBack queryPriceCallBack = new QueryPriceCallBack() {
            @Override
            public void onResult(List<SkuDetails> skuDetailsList) {
                String luaStr = "{ ";

                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    String info = skuDetails.getOriginalJson();
                    Log.e("TAG_LOG", "QueryPrize " + sku + " " + price + " " + info);
                    // Price text is put in unescaped, every entry ends with a comma, and an empty
                    // result list gives "{  }".
                    luaStr += "[\"" + sku + "\"] = \"" + price + "\",";
                    // Takes the first number in the price text: "$0.99" gives "0.99" and "US$6.99"
                    // gives "6.99". With grouping separators, "1,299.00" gives just "1". When
                    // nothing matches, the SKU stays in luaStr but does not go into mPriceList.
                    Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                    Matcher m = p.matcher(price);
                    if (m.find()) {
                        mPriceList.put(sku, m.group());
                    }
                }

                luaStr += " }";
                // Copies every entry so far into MarsSDK's table, including ones from earlier
                // queries.
                MarsSDK.mmPriceList.putAll(mPriceList);

                Log.e("TAG_LOG", "luaStr " + luaStr);

                JSONObject jo = new JSONObject();
                try {
                    jo.put("eventName", "payprice");
                    jo.put("code", "success");
                    jo.put("datas", luaStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(jo.toString());
            }
        };

        GooglePlayConnectCallBack connectCallBack = new GooglePlayConnectCallBack() {
            @Override
            public void onConnect() {
                GoogleUtil.QueryPrice(MyActivity, Arrays.asList(list), queryPriceCallBack, null);
            }
        };

        GoogleUtil.QueryPrice(cpGame, Arrays.asList(list), queryPriceCallBack, connectCallBack);
    }


    public static void UpdateGameForce(String InUrl, String InMarketPkg, String InTargetPkg)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the store page for InMarketPkg, handled only by the app InTargetPkg.
            intent.setData(Uri.parse("market://details?id=" + InMarketPkg)); //跳转到应用商店这样子的界面
            intent.setPackage(InTargetPkg); //限定跳入的商店
            //存在手机里没安装应用市场的情况，跳转会包异常，做一个接收判断
            if (intent.resolveActivity(cpGame.getPackageManager()) != null) {
                cpGame.startActivity(intent);
            } else { //没有应用市场，通过浏览器打开传入的链接
                // The fallback opens InUrl in one named browser activity. If that is missing,
                // startActivity throws ActivityNotFoundException, which is printed below.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(InUrl));
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                cpGame.startActivity(intent);
            }
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }
    
}
