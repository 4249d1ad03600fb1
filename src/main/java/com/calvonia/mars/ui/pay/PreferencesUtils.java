/*
 * Keeps purchase orders as a JSON array string in MarsSDK.mContextSp under the key "orderlist".
 * Every method reads the whole string and parses it, falling back to an empty array when the
 * string is empty or malformed. It then scans or changes the array and, if it changed anything,
 * writes the whole array back with apply. An order is added by init with status preorder and no
 * token, and updateOrder later gives it a token and status. Orders are then looked up by token,
 * removed by order id, or visited with foreachToken, which also drops entries that lack a token.
 */
package com.calvonia.mars.ui.pay;

import static android.content.ContentValues.TAG;

import android.content.SharedPreferences;
import android.util.Log;

import com.calvonia.mars.MarsSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtils {

    /**
     * Statuses are stored as their ordinal, so preorder is 0, paid 1 and consumed 2; reordering or
     * inserting constants changes the meaning of records already saved.
     */
    public enum OrderStatus {
        preorder,
        paid,
        consumed
    }

    static String content = "googleorder";
    static String key = "orderlist";
    static String ID_ORDERID = "orderid";
    static String ID_STATUS = "status";
    static String ID_TOKEN = "token";
    static String ID_PRODUCTID = "productid";


    /**
     * Appends a record without checking for duplicates, so calling it twice with the same orderid
     * stores two entries, and updateOrder changes only the first of them.
     */
    public static void init(String orderid, String productid) throws JSONException {
        String arrayid = MarsSDK.mContextSp.getString(key, "");
        JSONArray jsonarr = null;
        JSONObject jsondata = new JSONObject();
        jsondata.put(ID_ORDERID, orderid);
        jsondata.put(ID_STATUS, OrderStatus.preorder.ordinal());
        jsondata.put(ID_PRODUCTID, productid);
        try {
            // A stored string that fails to parse is replaced by a new array, so the next write
            // discards the old contents.
            jsonarr = new JSONArray(arrayid.toString());
        } catch (Exception ex) {
            jsonarr = new JSONArray();
        }
        jsonarr.put(jsondata);
        SharedPreferences.Editor editor = MarsSDK.mContextSp.edit();
        editor.putString(key, jsonarr.toString());
        editor.apply();
    }



    /**
     * Scans in array order and returns the orderid of the first entry whose token equals the
     * argument; entries with no token are skipped, and null is returned when nothing matches or
     * parsing fails.
     */
    public static String getOrderIdByToken(String token) {
        String arrayid = MarsSDK.mContextSp.getString(key, "");
        JSONArray jsonarr = null;
        try {
            try {
                jsonarr = new JSONArray(arrayid.toString());
            } catch (Exception ex) {
                jsonarr = new JSONArray();
            }
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsondata = jsonarr.getJSONObject(i);
                if (jsondata.has(ID_TOKEN) && jsondata.getString(ID_TOKEN).equals(token)) {
                    return jsondata.getString(ID_ORDERID);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "getOrderIdByToken:" + ex.getMessage());
        }
        return null;
    }
    /**
     * Works like getOrderIdByToken but returns the productid, and returns an empty string rather
     * than null when no entry matches.
     */
    public static String getSkuIdByToken(String token) {
        String arrayid = MarsSDK.mContextSp.getString(key, "");
        JSONArray jsonarr = null;
        try {
            try {
                jsonarr = new JSONArray(arrayid.toString());
            } catch (Exception ex) {
                jsonarr = new JSONArray();
            }
            Log.e(TAG, "getSkuIdByToken:" + jsonarr.toString());
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsondata = jsonarr.getJSONObject(i);
                if (jsondata.has(ID_TOKEN) && jsondata.getString(ID_TOKEN).equals(token)) {
                    return jsondata.getString(ID_PRODUCTID);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "getSkuIdByToken ex:" + ex.getMessage());
        }
        return "";
    }


    /**
     * Changes only the first entry whose orderid matches. A product id is written only when it is
     * not empty, so the value stored by init is kept, and the array is written back even when
     * nothing matched.
     */
    public static void updateOrder(String orderid, String token, OrderStatus status, String productid) {
        String arrayid = MarsSDK.mContextSp.getString(key, "");
        JSONArray jsonarr = null;
        try {
            try {
                jsonarr = new JSONArray(arrayid.toString());
            } catch (Exception ex) {
                jsonarr = new JSONArray();
            }
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsondata = jsonarr.getJSONObject(i);
                if (jsondata.has(ID_ORDERID)) {
                    if (jsondata.getString(ID_ORDERID).equals(orderid)) {
                        jsondata.put(ID_TOKEN, token);
                        jsondata.put(ID_STATUS, status.ordinal());
                        if (!productid.isEmpty()) {
                            jsondata.put(ID_PRODUCTID, productid);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "updateOrder:" + ex.getMessage());
        }
        SharedPreferences.Editor editor = MarsSDK.mContextSp.edit();
        editor.putString(key, jsonarr.toString());
        editor.apply();
    }

    /**
     * If no entry holds the token, the lookup returns null, no orderid equals null, and the list
     * is written back unchanged.
     */
    public static void updateOrderByToken(String token, OrderStatus status) {
        updateOrder(getOrderIdByToken(token), token, status, "");
    }

    /**
     * Deletes stored entries whose orderid equals the argument, then writes the array back.
     */
    public static void removeToken(String orderid) {
        String arrayid = MarsSDK.mContextSp.getString(key, "");
        JSONArray jsonarr = null;
        try {
            try {
                jsonarr = new JSONArray(arrayid.toString());
            } catch (Exception ex) {
                jsonarr = new JSONArray();
            }
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsondata = jsonarr.getJSONObject(i);
                if (jsondata.has(ID_ORDERID)) {
                    if (jsondata.getString(ID_ORDERID).equals(orderid)) {
                        jsonarr.remove(i);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        SharedPreferences.Editor editor = MarsSDK.mContextSp.edit();
        editor.putString(key, jsonarr.toString());
        editor.apply();
    }





    /**
     * Entries with a missing or empty token are removed, and i-- keeps the loop on the element
     * that shifts into slot i. Each remaining entry is passed to the callback, with status
     * defaulting to 0 (preorder) and the other fields defaulting to an empty string. The pruned
     * array is saved after the loop.
     */
    public static void foreachToken(OrderCallBack orderCallBack)  {
        String arrayid = MarsSDK.mContextSp.getString(key, "");
        Log.e(TAG, "orderlist:" + arrayid);
        JSONArray jsonarr = null;
        try {
            try {
                jsonarr = new JSONArray(arrayid.toString());
            } catch (Exception ex) {
                jsonarr = new JSONArray();
            }
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsondata = jsonarr.getJSONObject(i);
                String orderid = "";
                if (jsondata.has(ID_ORDERID)) {
                    orderid = jsondata.getString(ID_ORDERID);
                }
                String token = "";
                if (jsondata.has(ID_TOKEN)) {
                    token = jsondata.getString(ID_TOKEN);
                }
                if (token.isEmpty()) {
                    jsonarr.remove(i);
                    i--;
                    continue;
                }
                int status = 0;
                if (jsondata.has(ID_STATUS)) {
                    status = jsondata.getInt(ID_STATUS);
                }
                String productid = "";
                if (jsondata.has(ID_PRODUCTID)) {
                    productid = jsondata.getString(ID_PRODUCTID);
                }
                orderCallBack.onVisit(orderid, token, productid, status);
            }
            SharedPreferences.Editor editor = MarsSDK.mContextSp.edit();
            editor.putString(key, jsonarr.toString());
            editor.apply();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


}
