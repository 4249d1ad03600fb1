package com.calvonia.netlibrary.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数, sent in the order they were put.
 */
public class RequestParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value == null ? "" : value);
    }
}
