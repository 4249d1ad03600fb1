// Stand-in for Google Play Billing (com.android.billingclient): what a product details query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final String type;
    private final List<String> skus;

    private SkuDetailsParams(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getType() {
        return type;
    }

    List<String> getSkus() {
        return skus;
    }

    public static final class Builder {
        private String type;
        private List<String> skus = new ArrayList<>();

        private Builder() {
        }

        public Builder setType(@BillingClient.SkuType String type) {
            this.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public SkuDetailsParams build() {
            if (type == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            return new SkuDetailsParams(type, skus);
        }
    }
}
