package com.weldavan.viewmodel;

import android.app.Application;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.example.lib_googleiab.R;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.view.activity.BaseActivity;
import com.weldavan.view.activity.StoreActivity;
import com.weldavan.view.activity.ViewPurchasesActivity;
import com.weldavan.view.fragment.dialog.BillingPremiumDialog;

import iab.billing.network.NetworkUtils;

/**
 * View model for Home screen
 */

public class HomeVM extends AndroidViewModel implements LifecycleObserver {
    /**
     * Replaced by the database LiveData during construction; the empty one set just before is only
     * a placeholder.
     */
    private LiveData<Boolean> purchased;

    public HomeVM(@NonNull Application application) {
        super(application);

        purchased = new MutableLiveData<>();

        loadPurchaseStatus();
    }

    /**
     * Set lock icon to the button based on purchase status
     *
     * @param button Button to set icon
     * @param locked purchase status; the lock icon is shown when false
     */
    private static void setLockIcon(Button button, Boolean locked) {
        // A true value means purchased and clears every compound drawable; false shows the lock at
        // the end.
        if (locked) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    R.drawable.lib_googleiab_ic_lock_outline_white,
                    0);
        }
    }

    /**
     * Set drawable icon for buttons {@link android.R.attr#drawableEnd} property
     *
     * @param button Button to set drawable
     * @param locked purchase status; the lock icon is shown when false
     */
    @BindingAdapter("android:drawableEnd")
    public static void setDrawableEnd(@NonNull Button button, @NonNull Boolean locked) {
        // Wired to the layout attribute, so the bound expression must be a non-null Boolean; null
        // would throw on unboxing.
        setLockIcon(button, locked);
    }

    /**
     * Set drawable icon for buttons {@link android.R.attr#drawableRight} property
     *
     * @param button Button to set drawable
     * @param locked purchase status; the lock icon is shown when false
     */
    @BindingAdapter("android:drawableRight")
    public static void setDrawableRight(@NonNull Button button, @NonNull Boolean locked) {
        setLockIcon(button, locked);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        //Release database
        AppDatabase.destroyInstance();
    }

    /**
     * Load purchase status from database
     */
    private void loadPurchaseStatus() {
        // Emits the purchase flag asynchronously; until then getValue returns null.
        this.purchased = AppDatabase.getInstance(getApplication()).getBillingDao().hasPurchase("strong.item01");
    }

    /**
     * Check if user has purchased previously
     *
     * @param view button view
     * @return true or false
     */
    private boolean canViewPurchases(View view) {
        Boolean purchased = this.purchased.getValue();

        // Null means the status has not loaded yet, and the click is ignored.
        if (purchased != null) {
            // Without a connection the purchase dialog could not load a purchase, so an error is
            // shown instead.
            if (!purchased && !NetworkUtils.connected) {
                BaseActivity.showSnackbar(view, R.string.err_no_internet);

                return false;
            } else if (!purchased) {
                // Not purchased but online: offer the premium purchase instead of opening the
                // list.
                BillingPremiumDialog.show(view.getContext());

                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Return purchase status
     *
     * @return purchase status
     */
    @NonNull
    public LiveData<Boolean> getPurchased() {
        if (purchased == null) {
            purchased = new MutableLiveData<>();
        }

        return purchased;
    }

    /**
     * Start corresponding activities depending on selected option
     *
     * @param view button view
     */
    public void onClick(@NonNull View view) {
        int id = view.getId();

        if (id == R.id.btn_buy_from_store) {
            // The store is always reachable; only the purchases list is gated by purchase status.
            StoreActivity.start(view.getContext());
        } else if (id == R.id.btn_view_your_purchases) {
            if (canViewPurchases(view)) {
                ViewPurchasesActivity.start(view.getContext());
            }
        }
    }
}
