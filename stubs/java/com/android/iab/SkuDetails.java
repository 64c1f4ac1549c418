// Stand-in for the old in-app billing helper's SkuDetails (not served by Maven Central).
package com.android.iab;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // The sample helper prints the details JSON instead.
        return "SkuDetails:" + sku;
    }
}
