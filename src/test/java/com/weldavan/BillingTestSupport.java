/*
 * Seeds the billing database and waits for asynchronous results. sku and purchase build the
 * entities, store writes them, and waitFor polls until screens or LiveData catch up.
 */
package com.weldavan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Fills the billing database the way BillingManager does, off the main thread, and waits for the screens. */
final class BillingTestSupport {
    private BillingTestSupport() {
    }

    static SkuDetails2 sku(String id, String type, String description) {
        // Every product gets the price $1.99. originalJson repeats the id as the title along with
        // the type and description, so screens that read either the fields or the JSON agree.
        SkuDetails2 sku = new SkuDetails2();
        sku.skuId = id;
        sku.skuType = type;
        sku.skuPrice = "$1.99";
        sku.originalJson = "{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"$1.99\",\"title\":\"" + id
                + "\",\"description\":\"" + description + "\"}";
        return sku;
    }

    static PurchaseDetails purchase(String token, String skuId, long time) {
        PurchaseDetails purchase = new PurchaseDetails();
        purchase.purchaseToken = token;
        purchase.orderId = "GPA." + token;
        purchase.skuId = skuId;
        purchase.purchaseTime = time;
        return purchase;
    }

    static void store(android.content.Context context, SkuDetails2[] skus, PurchaseDetails... purchases) throws InterruptedException {
        // Both inserts run on one worker thread, and join waits for it, so the rows are written
        // before the caller opens a screen. purchases may be empty.
        Thread writer = new Thread(() -> {
            AppDatabase.getInstance(context).getBillingDao().insertSkuDetails(Arrays.asList(skus));
            AppDatabase.getInstance(context).getBillingDao().insertPurchases(Arrays.asList(purchases));
        });
        writer.start();
        writer.join();
    }

    /** Lets Room's background queries and the main looper run until the condition holds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of idling, checking and a 20 ms sleep (about four seconds of
        // sleep), then gives up with false so the caller's assertTrue fails. The sleep lets
        // background threads progress while the main looper is paused.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
