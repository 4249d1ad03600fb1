package com.fenvatia.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.fenvatia.wf.WfSdk;
import com.unity3d.player.UnityPlayer;
import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.MarsInitCallBack;
import com.calvonia.mars.base.MarsLogoutCallBack;
import com.calvonia.mars.base.MarsUser;

import nativeread.reset.com.nativeread.NativeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    protected AssetManager assetManager;
    protected UnityPlayer mUnityPlayer;

    /**
     * The native library loads once, when the class is first used, so NativeHelper is ready before
     * any instance calls SetAssetManager.
     */
    static
    {
        System.loadLibrary("NativeLib");
    }

    public void SetAssetManager(){
        NativeHelper.SetAssetManager(getAssets());
    }

    Context mContext = null;
    ImageManage mImgManage = null;
    PhonePower mPower = null;
    private static InstallApk mApk = null;
    Activity cpGame = null;
    MarsUser mUser = new MarsUser();
    boolean bolInit = false;
    private View bgView = null;

    private String packageName = "";

    private  String VersionCode = "0";
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        Log.d("Unity", "SetAssetManager");
        // The asset manager goes to the native side before super.onCreate, ahead of anything else
        // in start-up.
        SetAssetManager();
        ApplicationInfo ai = getApplicationInfo();
        packageName = ai.packageName;
        Log.i("ceaponFire3D", "sPackageName: " + packageName);
         // A window feature must be requested before any content is set, so this stays above
         // setContentView.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        mContext = this; //当前运行的Activity;
        cpGame = this;
        mImgManage = new ImageManage(cpGame);
        mPower    = new PhonePower(cpGame);
        mApk      = new InstallApk(cpGame);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // This is set only once the player exists and is the content view. Lifecycle callbacks
        // check it so they never reach a player that was never built.
        bolInit = true;

        // This is cached as text for GetVersionCode. It stays "0" if the package lookup fails.
        VersionCode= String.valueOf(getVersionCode(this));
        // This must run after setContentView, because the splash is added as a child of
        // mUnityPlayer.
        onShowSplash();
        WfSdk.InitSDK(cpGame, new MarsInitCallBack()
        {
            @Override
            public void onSplashOver()
            {
            }
        });
    }

    public void onShowSplash() {
        // While a splash is showing, further calls do nothing. CloseSplash clears bgView so a
        // later call can show it again.
        if (bgView != null) {
            return;
        }

        try {
            Resources res = UnityPlayer.currentActivity.getResources();
            bgView = LayoutInflater.from(UnityPlayer.currentActivity).inflate(R.layout.logo_view, null);
            // The splash fills the display in pixels, for example 1080 x 2340 on a 1080 x 2340
            // screen.
            mUnityPlayer.addView(bgView, res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ceaponFire3D", "onShowSplash Err : e=" + e.getMessage());
        }
    }

    public  void CloseSplash(){
        Log.e("ceaponFire3D", "---------------------->CloseSplash " );
        // The view is removed on the UI thread, so this can be called from any thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUnityPlayer.removeView(bgView);
                bgView=null;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This replaces the stored intent, so later getIntent calls see the newest one rather than
        // the launch intent.
        setIntent(intent);
        WfSdk.onNewIntent(intent);
    }


    // Quit Unity
    @Override protected void onDestroy ()
    {
        super.onDestroy();
        // quit is only called if onCreate got as far as building the player.
        if(bolInit){
            if (mUnityPlayer != null) {
                mUnityPlayer.quit();
            }
        }
        setUserUniqueID(null);
        WfSdk.onDestroy(this);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        if(bolInit) {
            if (mUnityPlayer != null) {
                mUnityPlayer.pause();
            }
        }

        WfSdk.onPause(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        if(bolInit) {
            if (mUnityPlayer != null) {
                mUnityPlayer.resume();
            }
        }

        WfSdk.onResume(this);
    }

    // Low memory is only logged
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if(bolInit && mUnityPlayer != null) {
            Log.i("ceaponFire3D", "mUnityPlayer to onLowMemory: ");
        }
    }

    // Only TRIM_MEMORY_RUNNING_CRITICAL is logged
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if(bolInit && mUnityPlayer != null && level == TRIM_MEMORY_RUNNING_CRITICAL) {
            Log.i("ceaponFire3D", "mUnityPlayer to onTrimMemory: ");
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(bolInit) {
            if (mUnityPlayer != null) {
                mUnityPlayer.configurationChanged(newConfig);
            }
        }
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(bolInit) {
            if (mUnityPlayer != null) {
                mUnityPlayer.windowFocusChanged(hasFocus);
            }
        }
    }

    // Force event injection of ACTION_MULTIPLE key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(bolInit) {
            if (mUnityPlayer != null) {
                // Only ACTION_MULTIPLE is injected here. Other key events go to super, which sends
                // them on to onKeyDown and onKeyUp.
                if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                    return mUnityPlayer.injectEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
      // There is no bolInit check here, so this relies on onCreate having set mUnityPlayer before
      // any key event arrives.
      return mUnityPlayer.injectEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
          return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {

        return mUnityPlayer.injectEvent(event);
    }


    // The back key is ignored here
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        WfSdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WfSdk.onRestart(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the image manager first and then to the SDK, whatever its request
        // code. Each must ignore codes it does not own.
        mImgManage.getRealPathFromUri(mContext,requestCode,resultCode,data);
        WfSdk.onActivityResult(cpGame, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called, so only the image manager sees permission results.
        mImgManage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    public void OnChannelId()
    {
        Log.i("ceaponFire3D", "u3d use java func OnOperate channelId ");
        String cid="4900";
        String sChannelSign = "android";

        JSONObject json = new JSONObject();
        try {
            json.put("eventName", "channel");
            // cid must stay numeric, because a NumberFormatException is not caught by the
            // JSONException handler. "4900" becomes 4900.
            json.put("channelId", Integer.parseInt(cid));
            json.put("channelSign", sChannelSign);
            json.put("fullChannelId", getApplication().getPackageName());
            json.put("deviceId", WfSdk.GetDeviceId());
            json.put("platform", "1");
            json.put("gameid", "2");

            String dis_url = "https://service.example:843/game-ams";
            String log_url = "https://service.example/game-datapush/api/appstatics/pushdata" ;
            String sPacketType = "1" ;
            String sgc_version = "1" ;
            String sgame_versionCode = "14" ;
            String sGameVersionName = "100" ;
            String sforce_update_url = "https://play.google.com/store/apps/details?id=com.calvonia.wss.fanti" ;

            json.put("ams_url",dis_url);//版本检测
            json.put("log_url",log_url);//日志打点
            json.put("packtype",sPacketType);//背包类型
            json.put("gamever",sgc_version);//内部版本
            json.put("versioncodebegin",sgame_versionCode);//强更开始
            json.put("curversionbegin",sGameVersionName);//当前大版本
            json.put("force_update_url",sforce_update_url);//跳转地址
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is sent even after a JSONException, carrying only the keys put before the failure.
        CommonTools.onSendMsgToUnity(json.toString());
    }

    public void OnInstallApk(String sPathApk)
    {
        mApk.OnInstallApk(sPathApk);
    }

    public String OnMonitorBatteryState()
    {
        return mPower.MonitorBatteryState();
    }

    public  String OnGetDeviceID(){
        String mDeviceId = WfSdk.GetDeviceId();
        Log.d("ceaponFire3D", "=========mDeviceId========mDeviceId ="+mDeviceId);
        return  mDeviceId;
    }

    //选择图片命令
    public void TakePhotoImage()
    {
       mImgManage.TakePhotoImage();
    }

    public final void InitSDK()
    {
    }

    public  final  void LoginRequest()
    {
        WfSdk.LoginRequest();
        MarsSDK.mAFHelper.doLogin(mUser.getUid()); //af平台;
    }

    public  final  void  LogoutRequest()
    {
        WfSdk.LogoutRequest();
    }

    public  final  void  SwitchRequest()
    {
    }

    public void ExitRequest()
    {
        Log.d("ceaponFire3D", "===ExitRequset====");
        WfSdk.SdkExitRequest();
    }

    public void OnExitRequest()
    {
        Log.d("ceaponFire3D", "===OnExitRequest====");
        MarsSDK.doMarsSDKLogout(this, new MarsLogoutCallBack() {
            @Override
            public void onLogoutCancel() {

            }

            @Override
            public void onLogoutSuccess(int type) {

            }

            @Override
            public void onLogoutError(int type) {
            }
        });
        // The process ends as soon as the logout call returns. The callbacks are empty, so nothing
        // waits for them.
        System.exit(0);
    }

    public  final  void  setLoginFailed()
    {
    }

   

    public void QueryPayPrice()
    {
        WfSdk.QueryPayPrice(cpGame);
    }

     /**
      * Every key must be present. "yuan" must be an integer string, so "30" gives 30. playerlvl
      * must be an int. Any missing key or bad number is logged and the payment is not sent.
      */
     public static final void HandRequest(String jsData)
     {
         try
         {
             JSONObject jsExcel = new JSONObject(jsData);

             String aid = jsExcel.getString("aid");
             String serverid = jsExcel.getString("serverid");
             String pid = jsExcel.getString("pid");
             String productId = jsExcel.getString("productId");
             String productName = jsExcel.getString("productName");
             String yuan = jsExcel.getString("yuan");
             // A decimal amount such as "0.99" throws here and drops the request.
             int ncount = Integer.parseInt(yuan);
             String playername = jsExcel.getString("playername"); //角色名称
             int playerlvl = jsExcel.getInt("playerlvl"); //角色等级
             String iosproductId = jsExcel.getString("iosproductId");
             Log.d("ceaponFire3D", "PayRequest========aid" + aid+";serverid"+serverid+";pid"+pid
                     +":yuan"+ncount+";skuId="+iosproductId);
             WfSdk.PayRequest(aid,serverid,pid,playername,playerlvl,productId,
                     ncount,productName,iosproductId);
         } catch (Exception e) {
             Log.d("ceaponFire3D", "PayRequest=====errrrrr===" + e.getMessage());
             e.printStackTrace();
         }
    }

    public void  setRegisterWithAccountID()
    {
        Log.d("ceaponFire3D", "=====setRegisterWithAccountID===");
        WfSdk.doRegisterEvent();
    }

    public void  setLoginSuccessBusiness()
    {
        Log.d("ceaponFire3D", "=====setLoginSuccessBusiness===");
        WfSdk.doLoginSuccEvent();
    }

    public  final static void  setTouTiaoPurchase(String nCount)
    {
        WfSdk.doPurchaseEvent();
    }

    public  final static void setTouTiaoUseRegister(String strMethod)
    {
    }

    public final static void setUpLoadParam(String jsData)
    {
        try
        {
            JSONObject jsExcel = new JSONObject(jsData);

            jsExcel.getString("eventName");
            jsExcel.getString("pushData");

        } catch (Exception e) {
            Log.d("ceaponFire3D", "UpLoadParam=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    public  void  setUserUniqueID(String nCount)
    {
    }

    public static void  PlayAds(String adsId, boolean istest)
    {

    }

    public  byte[] GetLogoByte()
    {
        return mImgManage.getFromRawLogo();
    }

    public boolean CheckHasPermission(String sPermission)
    {
        return PermissionsRequest.hasPermission(this,sPermission);
    }

    public final void ReportRoleInfo(String jsData)
    {
        Log.d("ceaponFire3D", "ReportRoleInfo===start!!!");
        try
        {
            // The key names are camelCase and differ from those in HandRequest ("serverId" rather
            // than "serverid"). "roleCtiem" must match the sender's spelling exactly.
            JSONObject jsExcel = new JSONObject(jsData);

            // 服务器id、服务器名称、角色id、 角色名称、角色等级、角色剩余充值币数、角色创建时间、上报类型
            String aid = jsExcel.getString("aid");
            String serverid = jsExcel.getString("serverId");
            String servername = jsExcel.getString("serverName");
            String roleid = jsExcel.getString("roleId");
            String rolename = jsExcel.getString("roleName");
            String rolelevel = jsExcel.getString("roleLevel");
            String remainCoin = jsExcel.getString("remainCoin");
            String roleCtiem = jsExcel.getString("roleCtiem");
            String reportType = jsExcel.getString("reportType");

            // All values are passed as strings, exactly as received. A missing key stops the
            // report before this call.
            WfSdk.ReportRoleInfo(aid,serverid,servername,roleid,rolename,rolelevel,remainCoin,roleCtiem,reportType);

        } catch (Exception e) {
            Log.d("ceaponFire3D", "ReportRoleInfo=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    public  final void LoadingComple()
    {
        Log.d("ceaponFire3D", "LoadingComple");
        WfSdk.LoadingComple();
    }

    public static final void loadAd(String adData)
    {
        Log.d("ceaponFire3D", "loadAd===start!!!"+adData);
        WfSdk.loadAds(adData);
    }

    public final String GetVersionCode()
    {
        Log.d("ceaponFire3D","GetVersionCode:"+VersionCode);

        return VersionCode;
    }

    /**
     * 获取当前本地apk的版本
     */
    public static int getVersionCode(Context mContext) {
        // This stays 0 when the package cannot be found.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public void UpdateGameForce() {
        Log.d("ceaponFire3D", "UpdateGameForce() returned:---------> " + getPackageName());
        String versionurl="https://play.google.com/store/apps/details?id=com.calvonia.wss.fanti";
        // "com.android.vending" is the package name of the Google Play Store app. It is passed
        // together with the store URL and this app's package name.
        WfSdk.UpdateGameForce(versionurl,getPackageName(),"com.android.vending");
    }

}
