/*
 * Wraps the Play Billing client behind static methods, so one client, its connection flag and the
 * host Activity are shared across the app. init builds the client, registers the purchase-update
 * listener that turns billing results into OnPurchaseCallBack events, and starts the connection.
 * Every other public method needs init first and throws IllegalArgumentException otherwise. Most
 * of them restart the connection when the flag is false, then query SKU details, launch the
 * purchase flow, consume or acknowledge a purchase, or query purchases and history. Purchase
 * outcomes never come back from launchBillingFlow itself; they arrive through the listener set in
 * init.
 */
package com.calvonia.mars.ui.pay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 谷歌内购支付
 */
public class GooglePay {
    private static final String TAG = GooglePay.class.getName();
    /**
     * Null until init; every public method except init throws IllegalArgumentException while it is
     * still null.
     */
    private static BillingClient billingClient;
    /**
     * Set true only when setup reports OK and set false on disconnect; methods read it to decide
     * whether to call connectionService again.
     */
    private static boolean mIsServiceConnected = false;
    /**
     * Stored by init and needed by launchBillingFlow to host the purchase screen, so
     * launchBillingFlow also fails while it is null.
     */
    private static Activity mActivity;

    /**
     * Initialize the billing client and connect to the billing service
     *
     * @param listener
     */
    public static void init(Activity activity, OnPurchaseCallBack listener) {
        // The PurchasesUpdatedListener built here receives the result of every purchase started by
        // launchBillingFlow for the life of this client.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> purchases) {
                        Log.d(TAG, "onPurchasesUpdated: ");
                        // Response OK with a null list does not count as success: it falls to the
                        // last branch and is reported as responseCode(OK).
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            listener.onPaySuccess(purchases);
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            listener.onUserCancel();
                        } else {
                            listener.responseCode(billingResult.getResponseCode());
                        }
                    }
                }).enablePendingPurchases()
                .build();
        mActivity = activity;
        // onConnect is reached only for an OK setup, because connectionService forwards nothing
        // else; a disconnect is ignored here apart from the flag reset.
        connectionService(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onConnect();
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Connect billing service
     *
     * @param listener
     */
    public static void connectionService(BillingClientStateListener listener) {
        // Each call starts a new connection attempt; the caller's listener may be null, in which
        // case only the flag is updated.
        if (billingClient == null)
            throw new IllegalArgumentException("Please call init(); first!");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A setup result other than OK leaves the flag false and does not call the
                // caller's listener at all.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (listener != null) {
                        listener.onBillingSetupFinished(billingResult);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
                if (listener != null) {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    /**
     * Query for SKU details
     *
     * @param type
     * @param listener
     * @param skuList
     */
    public static void querySkuDetailsAsync(final @BillingClient.SkuType String type,
                                            final SkuDetailsResponseListener listener, String... skuList) {
        if (billingClient == null)
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");

        // Unlike the List overload, this one does not wait for setup: the query is sent right
        // after the connection is started. The varargs are wrapped with Arrays.asList.
        if (!mIsServiceConnected) {
            connectionService(null);
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(type)
                .setSkusList(Arrays.asList(skuList))
                .build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Query for SKU details
     *
     * @param type
     * @param listener
     * @param skuList
     */
    public static void querySkuDetailsAsync(final @BillingClient.SkuType String type,
                                            final SkuDetailsResponseListener listener, List<String> skuList) {
        if (billingClient == null)
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");

        // When disconnected, the query is deferred to the setup callback. If setup does not return
        // OK, that callback never runs, so the query is not sent and the listener is never called.
        if (!mIsServiceConnected) {
            Log.e(TAG, "not mIsServiceConnected ");
            connectionService(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.e(TAG, "onBillingSetupFinished-----------------> ");
                    querySkuDetailsAsyncEx(type, listener, skuList);
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            querySkuDetailsAsyncEx(type, listener, skuList);
        }
    }


    /**
     * Query for SKU details
     *
     * @param type
     * @param listener
     * @param skuList
     */
    private static void querySkuDetailsAsyncEx(final @BillingClient.SkuType String type,
                                               final SkuDetailsResponseListener listener, List<String> skuList) {
        // Shared tail of the List overload; by this point the client is expected to be connected
        // or just set up.
        if (billingClient == null)
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(type)
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * 支付
     *
     * @param skuDetails
     * @return
     */
    public static BillingResult launchBillingFlow(SkuDetails skuDetails) {
        // Returns only the immediate result of opening the purchase screen; whether the user paid,
        // cancelled or failed is reported later through the OnPurchaseCallBack given to init.
        if (mActivity == null || billingClient == null)
            throw new IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        // The reconnect is started but not awaited, so the flow is launched on the current client
        // state.
        if (!mIsServiceConnected) {
            connectionService(null);
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow(mActivity, flowParams);
        return responseCode;
    }

    /**
     * Check is service supported
     *
     * @param feature
     * @return
     */
    public static boolean isFeatureSupported(String feature) {
        if (billingClient == null)
            throw new IllegalArgumentException("isFeatureSupported(); error . Please call init(); first!");

        if (!mIsServiceConnected) {
            connectionService(null);
        }
        BillingResult responseCode = billingClient.isFeatureSupported(feature);
        // Any code other than OK, including one from a client that is not yet connected, yields
        // false and is logged with the debug message.
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        Log.e(TAG, "isFeatureSupported: isFeatureSupported = false , errorMsg : " + responseCode.getDebugMessage());
        return false;
    }

    /**
     * Consume product
     *
     * @param purchase
     * @param listener
     */
    public static void consumeAsync(Purchase purchase, final ConsumeResponseListener listener) {
        if (billingClient == null)
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");

        if (!mIsServiceConnected) {
            connectionService(null);
        }

        // When a consumable is purchased or a
        // subscription renewed, the client must send the purchase token to
        // Google Play to get confirmation that it was successfully received.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Only a PURCHASED purchase that is not yet acknowledged is consumed; for a pending or
            // acknowledged purchase nothing is sent and the listener is never called.
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }

    /**
     * 消耗品
     *
     * @param purchaseToken
     * @param listener
     */
    public static void consumeBySkuAsync(String purchaseToken, final ConsumeResponseListener listener) {
        // Consumes the token as given, with no state or acknowledgement check, so the caller must
        // pass a token from a completed purchase.
        if (null == billingClient) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService(null);
        }

        // When a consumable is purchased or a
        // subscription renewed, the client must send the purchase token to
        // Google Play to get confirmation that it was successfully received.
        {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * 非消耗产品 用于确认订单
     *
     * @param purchase
     * @param listener
     */
    public static void acknowledgePurchase(Purchase purchase, final AcknowledgePurchaseResponseListener listener) {
        if (billingClient == null)
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");

        if (!mIsServiceConnected) {
            connectionService(null);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The same rule as consumeAsync applies: nothing is sent, and the listener is not
            // called, unless the purchase is PURCHASED and unacknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }
    }

    /**
     * Synchronous and does not check the connection flag; returns the purchase list only for an OK
     * response, and null for any other code.
     */
    public static List<Purchase> queryPurchases(final @BillingClient.SkuType String type) {
        if (billingClient == null)
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(type);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            return purchaseList;
        }
        return null;
    }

    /**
     * 异步查询购买历史
     *
     * @param type
     * @param listener
     */
    public static void queryPurchaseHistoryAsync(final @BillingClient.SkuType String type,
                                                 final PurchaseHistoryResponseListener listener) {
        if (billingClient == null)
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");

        List<String> skuList = new ArrayList<>();
        // The result goes straight to the caller's listener; no connection check or reconnect is
        // done first.
        billingClient.queryPurchaseHistoryAsync(type, listener);
    }

}
