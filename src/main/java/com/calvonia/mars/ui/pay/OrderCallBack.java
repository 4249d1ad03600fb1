/*
 * Receives one call per stored order from PreferencesUtils.foreachToken, carrying that order's
 * fields.
 */
package com.calvonia.mars.ui.pay;

public interface OrderCallBack {
 void onVisit(String orderid, String token, String productid, int status);
}
