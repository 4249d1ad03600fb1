package com.calvonia.mars.base;

/**
 * Google Play 连接回调
 */
public interface GooglePlayConnectCallBack {
    void onConnect();
}
