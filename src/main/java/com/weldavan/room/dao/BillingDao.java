/*
 * Declares the Room reads and writes for the billing SKU and purchase tables. The three reads
 * return LiveData that Room re-runs when the tables they read change. The two inserts take whole
 * lists and replace any row whose primary key already exists.
 */
package com.weldavan.room.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.room.entity.SkuWithPurchases;

import java.util.List;

@Dao
public interface BillingDao {

    @Query("select * from billing_sku_details where sku_id = :skuID")
    @Nullable
    LiveData<SkuDetails2> getSkuDetails(@NonNull String skuID);

    @Query("select exists(select * from billing_purchase_details where sku_id = :skuID)")
    @Nullable
    LiveData<Boolean> hasPurchase(@NonNull String skuID);

    /**
     * Every SKU except sku_id 'strong.item01' is returned, each paired with its purchases by a
     * second query run in the same transaction.
     */
    @Query("select * from billing_sku_details where sku_id != 'strong.item01'")
    @Nullable
    @Transaction
    LiveData<List<SkuWithPurchases>> getSkusWithPurchases();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSkuDetails(@NonNull List<SkuDetails2> skuDetails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPurchases(@NonNull List<PurchaseDetails> purchaseDetails);

}
