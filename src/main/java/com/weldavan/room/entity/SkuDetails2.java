/*
 * Room table of store products keyed by sku_id. Price and type are kept as columns, and the full
 * product JSON holds anything else.
 */
package com.weldavan.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the store, as Play Billing described it.
 */
@Entity(tableName = "billing_sku_details", indices = {@androidx.room.Index("sku_id")})
public class SkuDetails2 {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "sku_id")
    public String skuId;

    @NonNull
    @ColumnInfo(name = "sku_type")
    public String skuType;

    @NonNull
    @ColumnInfo(name = "sku_price")
    public String skuPrice;

    @NonNull
    @ColumnInfo(name = "original_json")
    public String originalJson;

    /**
     * The product's description, read from the store's JSON (it has no column of its own).
     */
    public String getDescription() {
        try {
            // optString gives "" when the field is missing, and JSON that fails to parse also ends
            // as "" through the catch below.
            return new JSONObject(originalJson).optString("description");
        } catch (JSONException e) {
            return "";
        }
    }
}
