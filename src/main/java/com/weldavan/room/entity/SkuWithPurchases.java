/*
 * Room relation result: one product plus every PurchaseDetails row whose sku_id equals the
 * product's, as an empty list if none match.
 */
package com.weldavan.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A product with every purchase of it.
 */
public class SkuWithPurchases {
    @Embedded
    public SkuDetails2 skuDetails;

    @Relation(parentColumn = "sku_id", entityColumn = "sku_id")
    public List<PurchaseDetails> purchases;
}
