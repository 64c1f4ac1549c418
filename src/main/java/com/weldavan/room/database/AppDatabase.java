/*
 * Defines the Room database over the SKU and purchase tables at schema version 2. It keeps one
 * instance in a static field, built on the first getInstance call and reused after that.
 * destroyInstance clears the field, so the next getInstance builds a new database object.
 */
package com.weldavan.room.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.weldavan.room.dao.BillingDao;
import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;

@Database(entities = {SkuDetails2.class, PurchaseDetails.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    @NonNull
    public abstract BillingDao getBillingDao();

    private static AppDatabase instance = null;

    public static void destroyInstance() {
        instance = null;
    }

    @NonNull
    public static AppDatabase getInstance(@NonNull Context context) {
        if (instance == null) {
            // migration1To2 covers version 1 to 2; from any version without a migration path,
            // fallbackToDestructiveMigration drops and recreates the tables, losing their rows.
            instance = Room
                    .databaseBuilder(context, AppDatabase.class, "InAppBilling")
                    .fallbackToDestructiveMigration()
                    .addMigrations(migration1To2)
                    .build();
        }
        return instance;
    }

    static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `billing_sku_details` ADD `purchase_time` TEXT");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_sku_details_sku_id` ON `billing_sku_details` (`sku_id`)");
        }
    };

}
