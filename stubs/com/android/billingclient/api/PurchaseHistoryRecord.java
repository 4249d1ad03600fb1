// Stand-in for Google Play Billing (com.android.billingclient): an entry of the purchase history.
package com.android.billingclient.api;

/** The stand-in keeps no history, so none is ever made; it exists for the listener's signature. */
public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }
}
