/*
 * Receives the events GooglePay raises: setup success, completed purchases, user cancellation, and
 * any other billing response code.
 */
package com.calvonia.mars.ui.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface OnPurchaseCallBack {
    void onConnect();

    void onPaySuccess(List<Purchase> purchases);

    void onUserCancel();

    void responseCode(@BillingClient.BillingResponseCode int responseCode);
}
