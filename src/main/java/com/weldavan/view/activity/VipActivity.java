/*
 * Sets up the VIP screen: it inflates the data-bound layout, binds it to HomeVM and adds both view
 * models as observers of the activity's lifecycle.
 */
package com.weldavan.view.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.example.lib_googleiab.R;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingActivityHomeBinding;
import com.weldavan.viewmodel.BillingVM;
import com.weldavan.viewmodel.HomeVM;

/**
 * The VIP hub: the store and, once premium is bought, the purchases. Its billing manager brings
 * the store's products and purchases into the billing database.
 */
public class VipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibGoogleiabBillingActivityHomeBinding binding = DataBindingUtil.setContentView(this, R.layout.lib_googleiab_billing_activity_home);

        // ViewModelProvider scoped to this activity returns the same instances across
        // configuration changes. Only homeVM is bound to the layout; billingVM acts only through
        // its lifecycle observer.
        HomeVM homeVM = new ViewModelProvider(this).get(HomeVM.class);
        BillingVM billingVM = new ViewModelProvider(this).get(BillingVM.class);

        binding.setViewModel(homeVM);
        binding.setLifecycleOwner(this);

        getLifecycle().addObserver(homeVM);
        getLifecycle().addObserver(billingVM);
    }
}
