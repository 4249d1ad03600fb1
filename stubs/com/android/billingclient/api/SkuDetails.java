// Stand-in for Google Play Billing (com.android.billingclient): one product as the store lists it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/** Made by {@link BillingClient} from a line of billing_products.properties. */
public final class SkuDetails {
    private final String sku;
    private final String price;
    private final String originalJson;

    /**
     * @param amount   the price as written in the data file, e.g. "0.99"
     * @param currency the ISO currency code, e.g. "USD"
     * @param symbol   put before the amount in the formatted price, e.g. "US$"
     */
    SkuDetails(String sku, String type, String amount, String currency, String symbol) {
        this.sku = sku;
        this.price = symbol + amount;
        long micros = new BigDecimal(amount).movePointRight(6).longValueExact();
        try {
            this.originalJson = new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("price", price)
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", currency)
                    .put("title", sku)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, e.g. "US$0.99". */
    public String getPrice() {
        return price;
    }

    /** JSON with productId, type, price, price_amount_micros, price_currency_code and title. */
    public String getOriginalJson() {
        return originalJson;
    }
}
