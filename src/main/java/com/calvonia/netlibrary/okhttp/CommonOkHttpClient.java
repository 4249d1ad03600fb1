package com.calvonia.netlibrary.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;
import com.calvonia.netlibrary.okhttp.request.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs through OkHttp. The answer comes back on the main thread: a JSON object to onSuccess;
 * a network error, a bad status or an answer that is not JSON to onFailure, with the body text
 * where there is one (the screens read "err_desc" from it) or the error's message.
 */
public class CommonOkHttpClient {
    private static final String TAG = "CommonOkHttpClient";
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void postRequest(String url, RequestParams params, DisposeDataListener listener, Object tag) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).tag(tag).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    deliverFailure(listener, text.isEmpty() ? "HTTP " + response.code() : text);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    mMainHandler.post(() -> {
                        try {
                            listener.onSuccess(json);
                        } catch (JSONException e) {
                            Log.e(TAG, "onSuccess: " + e.getMessage());
                        }
                    });
                } catch (JSONException e) {
                    deliverFailure(listener, text);
                }
            }
        });
    }

    private static void deliverFailure(DisposeDataListener listener, String reason) {
        mMainHandler.post(() -> listener.onFailure(reason));
    }
}
