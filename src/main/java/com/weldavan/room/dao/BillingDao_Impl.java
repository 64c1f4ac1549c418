/*
 * Implements BillingDao on a RoomDatabase. Both inserts run a list through an
 * EntityInsertionAdapter inside one transaction. Each read binds its arguments into a pooled
 * RoomSQLiteQuery once and hands a Callable to the InvalidationTracker, whose LiveData re-runs
 * that Callable when a listed table changes. The SKU-with-purchases read works in two phases: it
 * gathers the selected sku_ids as map keys and fills their lists through the relationship helper,
 * then builds one result per SKU row from the same cursor.
 */
package com.weldavan.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.room.entity.SkuWithPurchases;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BillingDao_Impl implements BillingDao {
  /**
   * Database that every query and transaction here runs on; both insertion adapters are bound to
   * it in the constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SkuDetails2> __insertionAdapterOfSkuDetails2;

  private final EntityInsertionAdapter<PurchaseDetails> __insertionAdapterOfPurchaseDetails;

  public BillingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Positions 1 to 4 in bind follow the column list in createQuery, so reordering only one of
    // them puts values in the wrong columns.
    this.__insertionAdapterOfSkuDetails2 = new EntityInsertionAdapter<SkuDetails2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `billing_sku_details` (`sku_id`,`sku_type`,`sku_price`,`original_json`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetails2 value) {
        // A null field is bound as SQL NULL rather than passed to bindString; the schema declares
        // every column of this table NOT NULL.
        if (value.skuId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.skuId);
        }
        if (value.skuType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.skuType);
        }
        if (value.skuPrice == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuPrice);
        }
        if (value.originalJson == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.originalJson);
        }
      }
    };
    this.__insertionAdapterOfPurchaseDetails = new EntityInsertionAdapter<PurchaseDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `billing_purchase_details` (`purchase_token`,`order_id`,`sku_id`,`purchase_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchaseDetails value) {
        if (value.purchaseToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.purchaseToken);
        }
        if (value.orderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.orderId);
        }
        if (value.skuId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuId);
        }
        // purchaseTime is bound directly with bindLong, with no null branch like the text fields
        // above.
        stmt.bindLong(4, value.purchaseTime);
      }
    };
  }

  @Override
  public void insertPurchases(final List<PurchaseDetails> purchases) {
    // The whole list goes in one transaction: if any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the call. insertSkuDetails follows the
    // same shape.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPurchaseDetails.insert(purchases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSkuDetails(final List<SkuDetails2> skuDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSkuDetails2.insert(skuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Boolean> hasPurchase(final String skuID) {
    final String _sql = "select exists(select * from billing_purchase_details where sku_id = ?)";
    // The statement is acquired and bound once, with one argument slot for skuID, and reused for
    // every re-run of the Callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (skuID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID);
    }
    // Only billing_purchase_details is watched, so the result is recomputed after writes to that
    // table; false means the Callable does not open its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details"}, false, new Callable<Boolean>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Boolean call() throws Exception {
        final Boolean _result;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // EXISTS yields a single row of 0 or 1, so any purchase with this sku_id gives true
            // and none gives false; null appears only if no row or a NULL value comes back.
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    });
  }

  @Override
  public LiveData<List<SkuWithPurchases>> getSkusWithPurchases() {
    final String _sql = "select * from billing_sku_details where sku_id != 'strong.item01'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched because the result depends on both; true marks the query as
    // transactional, matching the transaction opened in call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details","billing_sku_details"}, true, new Callable<List<SkuWithPurchases>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<SkuWithPurchases> call() throws Exception {
        // The SKU read and the purchase lookup run in one transaction, so both see the same
        // database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
            final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
            // First pass: each distinct sku_id becomes a key mapped to one empty list; a repeated
            // key reuses the list already stored.
            final ArrayMap<String, ArrayList<PurchaseDetails>> _collectionPurchases = new ArrayMap<String, ArrayList<PurchaseDetails>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfSkuId);
              ArrayList<PurchaseDetails> _tmpPurchasesCollection = _collectionPurchases.get(_tmpKey);
              if (_tmpPurchasesCollection == null) {
                _tmpPurchasesCollection = new ArrayList<PurchaseDetails>();
                _collectionPurchases.put(_tmpKey, _tmpPurchasesCollection);
              }
            }
            // Rewind to before the first row so the second pass below reads every SKU row again.
            _cursor.moveToPosition(-1);
            // Fills the lists in this map in place with purchases whose sku_id matches a key; keys
            // without purchases keep empty lists.
            BillingDao_Impl.this.__fetchRelationshipbillingPurchaseDetailsAscomNewbillingRoomEntityPurchaseDetails(_collectionPurchases);
            final List<SkuWithPurchases> _result = new ArrayList<SkuWithPurchases>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final SkuWithPurchases _item;
              final SkuDetails2 _tmpSkuDetails;
              _tmpSkuDetails = new SkuDetails2();
              _tmpSkuDetails.skuId = _cursor.getString(_cursorIndexOfSkuId);
              _tmpSkuDetails.skuType = _cursor.getString(_cursorIndexOfSkuType);
              _tmpSkuDetails.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
              _tmpSkuDetails.originalJson = _cursor.getString(_cursorIndexOfOriginalJson);
              final ArrayList<PurchaseDetails> _tmpPurchasesCol;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfSkuId);
              _tmpPurchasesCol = _collectionPurchases.get(_tmpKey_1);
              _item = new SkuWithPurchases();
              _item.skuDetails = _tmpSkuDetails;
              // Falls back to a new empty list, so purchases is non-null even when the key has no
              // entry.
              if (_tmpPurchasesCol == null) {
                _item.purchases = new ArrayList<PurchaseDetails>();
              } else {
                _item.purchases = _tmpPurchasesCol;
              }
              _result.add(_item);
            }
            // Marked successful only after the full list is built; an exception before this ends
            // the transaction without success.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<SkuDetails2> getSkuDetails(final String skuID) {
    final String _sql = "select * from billing_sku_details where sku_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (skuID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID);
    }
    // Watches only billing_sku_details, so new or replaced SKU rows re-run the query for this id.
    return __db.getInvalidationTracker().createLiveData(new String[]{"billing_sku_details"}, false, new Callable<SkuDetails2>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public SkuDetails2 call() throws Exception {
        final SkuDetails2 _result;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
          final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
          // Only the first row is read; with no matching sku_id the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new SkuDetails2();
            _result.skuId = _cursor.getString(_cursorIndexOfSkuId);
            _result.skuType = _cursor.getString(_cursorIndexOfSkuType);
            _result.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
            _result.originalJson = _cursor.getString(_cursorIndexOfOriginalJson);
          } else {
            _result = null;
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    });
  }

  /**
   * Loads purchase rows whose sku_id is a key of the map and appends each to that key's list,
   * mutating the caller's lists rather than returning anything. An empty map returns at once
   * without querying.
   */
  private void __fetchRelationshipbillingPurchaseDetailsAscomNewbillingRoomEntityPurchaseDetails(
      final ArrayMap<String, ArrayList<PurchaseDetails>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are split into chunks of 999 and fetched one chunk at a time.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<PurchaseDetails>> _tmpInnerMap = new ArrayMap<String, ArrayList<PurchaseDetails>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // For example, 2,500 keys run as calls of 999, 999 and then 502, the remainder sent by the
      // check after the loop.
      while (_mapIndex < _limit) {
        // Chunk maps hold the same list objects as the caller's map, so filling a chunk fills the
        // caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipbillingPurchaseDetailsAscomNewbillingRoomEntityPurchaseDetails(_tmpInnerMap);
          // A fresh map starts the next chunk; the previous one has already been passed down.
          _tmpInnerMap = new ArrayMap<String, ArrayList<PurchaseDetails>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipbillingPurchaseDetailsAscomNewbillingRoomEntityPurchaseDetails(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `purchase_token`,`order_id`,`sku_id`,`purchase_time` FROM `billing_purchase_details` WHERE `sku_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, so three keys give IN (?,?,?); the argument count below matches it.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys bind to positions 1..n in key-set iteration order; a null key is bound as NULL, which
    // IN never matches.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "sku_id");
      // If the result lacks sku_id, no row can be matched to a key, so the lists are left as they
      // were.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndex(_cursor, "purchase_token");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndex(_cursor, "order_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndex(_cursor, "sku_id");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndex(_cursor, "purchase_time");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose sku_id has no list in the map are skipped.
        final ArrayList<PurchaseDetails> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PurchaseDetails _item_1;
          _item_1 = new PurchaseDetails();
          // Each field is set only when its column is present; a missing column leaves the field's
          // default.
          if (_cursorIndexOfPurchaseToken != -1) {
            _item_1.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
          }
          if (_cursorIndexOfOrderId != -1) {
            _item_1.orderId = _cursor.getString(_cursorIndexOfOrderId);
          }
          if (_cursorIndexOfSkuId != -1) {
            _item_1.skuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          if (_cursorIndexOfPurchaseTime != -1) {
            _item_1.purchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
