// Stand-in for Google Play Billing (com.android.billingclient): a connection to a pretend Play Store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandIns;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The store answers from billing_products.properties and never takes payment: a launched purchase
 * ends as USER_CANCELED unless a test called {@link #payNextPurchase()}. Owned purchases are kept
 * by token in static state, since every client is a connection to the same store. Asynchronous
 * answers are posted to the main looper.
 */
public final class BillingClient {
    private static final String PRODUCTS_FILE = "billing_products.properties";
    private static final String CURRENCY_KEY = "currency";
    private static final String SYMBOL_KEY = "currency_symbol";

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static Properties products;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: makes the next launchBillingFlow paid, so it reports OK with one new owned
     * purchase. Only tests call it; nothing in the app or the program's start does.
     */
    public static void payNextPurchase() {
        synchronized (owned) {
            payNext = true;
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        log("connect -> OK");
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public BillingResult isFeatureSupported(String feature) {
        log("feature " + feature + " -> OK");
        return result(BillingResponseCode.OK, "");
    }

    /** Answers OK with the known in-app products asked for; unknown ids are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        Properties p = products();
        String currency = p.getProperty(CURRENCY_KEY, "USD");
        String symbol = p.getProperty(SYMBOL_KEY, "US$");
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkus()) {
            String amount = isProductId(sku) ? p.getProperty(sku) : null;
            if (amount != null && SkuType.INAPP.equals(params.getType())) {
                found.add(new SkuDetails(sku, SkuType.INAPP, amount.trim(), currency, symbol));
            }
        }
        log("query " + String.join(",", params.getSkus()) + " -> " + found.size() + " products");
        post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Returns OK (the flow started). The outcome goes to the PurchasesUpdatedListener: USER_CANCELED
     * with no list, or, after {@link #payNextPurchase()}, OK with the new purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Purchase purchase = null;
        synchronized (owned) {
            if (payNext) {
                payNext = false;
                purchase = new Purchase(sku, "token-" + UUID.randomUUID(), false);
                owned.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            log("launch " + sku + " -> unpaid (USER_CANCELED)");
            BillingResult canceled = result(BillingResponseCode.USER_CANCELED, "Stand-in store: purchase not paid");
            post(() -> listener.onPurchasesUpdated(canceled, null));
        } else {
            log("launch " + sku + " -> paid token=" + purchase.getPurchaseToken());
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Removes an owned purchase: OK, or ITEM_NOT_OWNED for a token the store does not hold. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        boolean wasOwned;
        synchronized (owned) {
            wasOwned = owned.remove(token) != null;
        }
        BillingResult answer = ownedResult(wasOwned);
        log("consume " + token + " -> " + (wasOwned ? "OK" : "ITEM_NOT_OWNED"));
        post(() -> consumeListener.onConsumeResponse(answer, token));
    }

    /** Marks an owned purchase acknowledged: OK, or ITEM_NOT_OWNED for an unknown token. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener ackListener) {
        String token = params.getPurchaseToken();
        boolean wasOwned;
        synchronized (owned) {
            wasOwned = owned.computeIfPresent(token, (t, p) -> new Purchase(p.getSku(), t, true)) != null;
        }
        BillingResult answer = ownedResult(wasOwned);
        log("acknowledge " + token + " -> " + (wasOwned ? "OK" : "ITEM_NOT_OWNED"));
        post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    /** Answers at once with the owned, unconsumed purchases (all of them are in-app). */
    public Purchase.PurchasesResult queryPurchases(@SkuType String type) {
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(type)) {
            synchronized (owned) {
                list.addAll(owned.values());
            }
        }
        log("purchases " + type + " -> " + list.size() + " owned");
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    /** The stand-in keeps no history: answers OK with an empty list. */
    public void queryPurchaseHistoryAsync(@SkuType String type, PurchaseHistoryResponseListener historyListener) {
        log("history " + type + " -> 0 records");
        post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""),
                new ArrayList<>()));
    }

    private static BillingResult ownedResult(boolean wasOwned) {
        return wasOwned
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Stand-in store: purchase token not owned");
    }

    private static BillingResult result(int code, String debugMessage) {
        return new BillingResult(code, debugMessage);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void log(String what) {
        StandIns.log("billing", what);
    }

    private static boolean isProductId(String key) {
        return !CURRENCY_KEY.equals(key) && !SYMBOL_KEY.equals(key);
    }

    /** Loads billing_products.properties from the class path once. */
    private static synchronized Properties products() {
        if (products == null) {
            Properties p = new Properties();
            try (InputStream in = BillingClient.class.getClassLoader().getResourceAsStream(PRODUCTS_FILE)) {
                if (in == null) {
                    throw new IllegalStateException(PRODUCTS_FILE + " is not on the class path");
                }
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + PRODUCTS_FILE, e);
            }
            products = p;
        }
        return products;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted and ignored: the stand-in never makes pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("a PurchasesUpdatedListener must be set");
            }
            return new BillingClient(listener);
        }
    }

    /** Response codes of {@link BillingResult#getResponseCode()}. */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
