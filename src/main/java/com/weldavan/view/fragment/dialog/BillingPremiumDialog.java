/*
 * Shows the premium product in a bottom-sheet dialog; static helpers open it and later find it
 * again by a shared fragment tag. onCreateView inflates the data-binding layout. onViewCreated
 * then gets BillingPremiumVM and BillingVM scoped to this fragment and gives the premium view
 * model the billing manager from BillingVM. It also registers both as lifecycle observers and
 * observes the premium product, so its description fills the text view. The binding field is set
 * before the observer can run, because onCreateView precedes onViewCreated.
 */
package com.weldavan.view.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.lib_googleiab.R;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingDialogBillingPremiumBinding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.viewmodel.BillingPremiumVM;
import com.weldavan.viewmodel.BillingVM;


/**
 * Fragment for premium purchase dialog
 */

public class BillingPremiumDialog extends BottomSheetDialogFragment {
    /**
     * Tag
     */
    private static final String TAG = BillingPremiumDialog.class.getName();

    /**
     * View binding object
     */
    private LibGoogleiabBillingDialogBillingPremiumBinding binding;

    /**
     * Observer to observe product changes
     */
    private Observer<SkuDetails2> productObserver = new Observer<SkuDetails2>() {
        @Override
        public void onChanged(@Nullable SkuDetails2 product) {
            // Null values are skipped, leaving the description text as it was.
            if (product != null) {
                binding.textDescription.setText(product.getDescription());

                binding.executePendingBindings();
            }
        }
    };

    /**
     * Show premium dialog
     *
     * @param context context
     */
    public static void show(@NonNull Context context) {
        // For any context that is not an AppCompatActivity, such as an application context,
        // nothing is shown, since the support fragment manager is reached only through that
        // activity.
        if (context instanceof AppCompatActivity) {
            BillingPremiumDialog fragment = new BillingPremiumDialog();

            // The style is set before show so the bottom-sheet theme is used when the dialog is
            // created.
            fragment.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.lib_googleiab_MyBottomSheetDialogTheme);
            fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.lib_googleiab_billing_dialog_billing_premium, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViewModels();
    }

    /**
     * Dismiss dialog
     *
     * @param context context
     */
    public static void dismiss(@NonNull Context context) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;

            // The lookup uses the same TAG that show passes, so only a dialog opened through show
            // is found.
            BillingPremiumDialog fragment = (BillingPremiumDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);

            // Dismisses only when a dialog was found and is still added; otherwise the call does
            // nothing.
            if (fragment != null && fragment.isAdded()) {
                fragment.dismiss();
            }
        }
    }

    /**
     * Instantiate, bind and setup view model used in this dialog
     */
    private void bindViewModels() {
        // Both view models are scoped to this fragment, so each dialog instance gets its own
        // BillingVM and therefore its own BillingManager.
        BillingPremiumVM billingPremiumVM = new ViewModelProvider(this).get(BillingPremiumVM.class);
        BillingVM billingVM = new ViewModelProvider(this).get(BillingVM.class);

        binding.setViewModel(billingPremiumVM);

        // This must happen before any buy click, because BillingPremiumVM.onBuyClick calls the
        // billing manager stored here.
        billingPremiumVM.setBillingManager(billingVM.getBillingManager());

        // Through these registrations BillingVM registers its network receiver on ON_CREATE, and
        // on ON_DESTROY destroys its manager and unregisters. BillingPremiumVM releases the
        // database instance on ON_DESTROY.
        getLifecycle().addObserver(billingPremiumVM);
        getLifecycle().addObserver(billingVM);
        // The view lifecycle owner removes the observer when the dialog's view is destroyed, so it
        // never writes to a binding whose view is gone.
        billingPremiumVM.getProduct().observe(this.getViewLifecycleOwner(), productObserver);
    }
}
