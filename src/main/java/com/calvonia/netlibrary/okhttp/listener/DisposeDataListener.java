package com.calvonia.netlibrary.okhttp.listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果回调, called on the main thread.
 */
public interface DisposeDataListener {
    void onSuccess(JSONObject responseObj) throws JSONException;

    void onFailure(Object reasonObj);
}
