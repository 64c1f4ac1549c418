// Stand-in for the old in-app billing helper (com.android.iab.IabHelper over the Play Store's
// billing service, not served by Maven Central). The store's service is not rebuilt: set-up and
// inventory queries succeed, nothing is owned, and every purchase request is answered "billing
// unavailable", that is unpaid. Only a test's own call to setPaidSkus makes the store answer an
// item as bought.
package com.android.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** The items the store answers as bought; empty unless a test sets it. */
    private static final Set<String> paidSkus = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store answers these items as bought (none: unpaid). */
    public static void setPaidSkus(String... skus) {
        paidSkus.clear();
        paidSkus.addAll(Arrays.asList(skus));
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> {
            if (disposed) return;
            setupDone = true;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        // This is always false here; the sample helper tracks a running operation and throws
        // IllegalStateException when another one starts.
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        handler.post(() -> {
            if (disposed) return;
            Inventory inventory = new Inventory();
            if (moreSkus != null) {
                for (String sku : moreSkus) {
                    // Details are made for every listed SKU even when querySkuDetails is false,
                    // and purchases only among the listed SKUs; the sample helper fetches details
                    // only when asked and lists every owned item.
                    inventory.skuDetails.put(sku, new SkuDetails(sku));
                    if (paidSkus.contains(sku)) {
                        inventory.purchases.put(sku, new Purchase(sku));
                    }
                }
            }
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        handler.post(() -> {
            if (disposed) return;
            // No call here checks that set-up has finished; the sample helper throws
            // IllegalStateException in that case.
            if (paidSkus.contains(sku)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(() -> {
            if (disposed) return;
            paidSkus.remove(purchase.getSku());
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        });
    }

    /** No purchase screen is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }
}
