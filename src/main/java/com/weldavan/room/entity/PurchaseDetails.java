/*
 * Room table of purchases, one row per purchase token. The sku_id index serves lookups that join
 * purchases to their product.
 */
package com.weldavan.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A purchase of a product, as Play Billing reported it.
 */
@Entity(tableName = "billing_purchase_details", indices = {@androidx.room.Index("sku_id")})
public class PurchaseDetails {
    // As primary key, a second insert with the same token collides with the existing row.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "purchase_token")
    public String purchaseToken;

    @NonNull
    @ColumnInfo(name = "order_id")
    public String orderId;

    @NonNull
    @ColumnInfo(name = "sku_id")
    public String skuId;

    @ColumnInfo(name = "purchase_time")
    public long purchaseTime;
}
