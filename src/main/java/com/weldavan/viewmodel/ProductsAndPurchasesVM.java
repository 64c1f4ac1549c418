/*
 * Supplies the list of products joined with their purchases from the app database as LiveData,
 * queried once in the constructor. When the ViewModel is cleared, onDestroy releases the shared
 * database instance.
 */
package com.weldavan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.weldavan.room.database.AppDatabase;

import com.weldavan.room.entity.SkuWithPurchases;

import java.util.List;

/**
 * Fetch products and purchase information from database
 */

public class ProductsAndPurchasesVM extends AndroidViewModel implements LifecycleObserver {
    private LiveData<List<SkuWithPurchases>> products;

    public ProductsAndPurchasesVM(@NonNull Application application) {
        super(application);

        loadProducts();
    }

    /**
     * Load products and purchases from database
     */
    private void loadProducts() {
        // The DAO result is stored and returned unchanged by getProducts.
        products = AppDatabase.getInstance(getApplication()).getBillingDao().getSkusWithPurchases();
    }

    @NonNull
    public LiveData<List<SkuWithPurchases>> getProducts() {
        // If the query result were null, this returns an empty LiveData that never emits.
        if (products == null) {
            products = new MutableLiveData<>();
        }

        return products;
    }

    /**
     * Releases the shared database instance when this ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // Database release is tied to onCleared; onDestroy carries no lifecycle annotation, so it
        // runs from here or from a direct call.
        onDestroy();
    }

    public void onDestroy() {
        // Release database
        AppDatabase.destroyInstance();
    }
}
