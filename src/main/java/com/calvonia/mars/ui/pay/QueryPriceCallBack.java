/*
 * Hands a list of SkuDetails to its implementer in a single call.
 */
package com.calvonia.mars.ui.pay;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QueryPriceCallBack {
    void onResult(List<SkuDetails> skuDetailsList);
}
