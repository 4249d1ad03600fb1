package com.calvonia.mars.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.ui.login.p003accountlogin;
import com.calvonia.mars.ui.login.p007loginselect;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ComUtil {
    private static final String TAG = "ComUtil";
    private static final String USER_FILE = "mars_user.json";
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * The permissions the permission screen asks for that are not granted yet.
     */
    public static List<String> getPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(MarsSDK.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * The saved accounts as JSON text, or "" when nothing is saved.
     */
    public static String doLoadUserDataFromFile(Context context) {
        File file = new File(context.getFilesDir(), USER_FILE);
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "doLoadUserDataFromFile " + e.getMessage());
            return "";
        }
    }

    /**
     * Saves the account that just logged in: "account_id" lists the uids ("id1#id2"), "oldUserId"
     * is the last one used, "oldNorUserId" the last account-password login, and each uid holds
     * "name#password#login_model#email#token" with name and password from ext_info ("name#password").
     */
    public static void doSaveUserDataToFile(Context context, String uid, String token, String ext_info) {
        MarsData userData = MarsSDK.getUserData();
        String model = context instanceof p003accountlogin ? "1"
                : context instanceof p007loginselect ? userData.getLogin_model() : "0";
        try {
            String saved = doLoadUserDataFromFile(context);
            JSONObject json = saved.isEmpty() ? new JSONObject() : new JSONObject(saved);
            String ids = json.optString("account_id");
            if (ids.isEmpty()) {
                ids = uid;
            } else if (!Arrays.asList(ids.split("#")).contains(uid)) {
                ids = ids + "#" + uid;
            }
            json.put("account_id", ids);
            json.put("oldUserId", uid);
            if ("1".equals(model)) {
                json.put("oldNorUserId", uid);
            }
            json.put(uid, ext_info + "#" + model + "#" + userData.getEmail() + "#" + token);
            Files.write(new File(context.getFilesDir(), USER_FILE).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            Log.e(TAG, "doSaveUserDataToFile " + e.getMessage());
        }
    }

    /**
     * Opens the saved-accounts screen, which logs in by itself when isReqAutoLogin is set.
     */
    public static void doAutoLogin(Boolean isReqAutoLogin) {
        Intent intent = new Intent(MarsSDK.getContext(), p007loginselect.class);
        intent.putExtra("isReqAutoLogin", isReqAutoLogin ? 1 : 0);
        ActManager.Instance().forwardActivity(MarsSDK.getContext(), intent);
    }

    /**
     * Shows the server's err_desc, if it sent one.
     */
    public static void doShowErrMess(Context context, JSONObject jo) {
        String desc = jo.optString("err_desc");
        if (!desc.isEmpty()) {
            Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * prefix + yyyyMMddHHmmss + 4 random digits.
     */
    public static String getCPOrderNo(String prefix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return prefix + time + (new Random().nextInt(9000) + 1000);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The first IPv4 address of this device that is not loopback, or "0.0.0.0".
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getIPAddress " + e.getMessage());
        }
        return "0.0.0.0";
    }

    /**
     * "WIFI", "MOBILE" and so on, or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAddressMAC(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null || wifi.getConnectionInfo().getMacAddress() == null) {
            return "";
        }
        return wifi.getConnectionInfo().getMacAddress();
    }
}
