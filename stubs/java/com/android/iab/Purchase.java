// Stand-in for the old in-app billing helper's Purchase (not served by Maven Central).
package com.android.iab;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // The sample helper prints the purchase JSON instead.
        return "PurchaseInfo:" + sku;
    }
}
