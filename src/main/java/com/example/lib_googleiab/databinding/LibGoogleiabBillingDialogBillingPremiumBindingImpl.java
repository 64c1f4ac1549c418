/*
 * Keeps the premium dialog's buy button wired to the current BillingPremiumVM. No observable
 * fields are watched, so the only triggers are a new view model (bit 0x1) and a full refresh
 * (0x2). Either one makes executeBindings point the reused OnClickListenerImpl at the view model
 * and attach it, or clear the handler when the view model is null.
 */
package com.example.lib_googleiab.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.example.lib_googleiab.BR;
import com.example.lib_googleiab.R;
import com.weldavan.viewmodel.BillingPremiumVM;

/**
 * Binding of lib_googleiab_billing_dialog_billing_premium: the buy button calls
 * viewModel.onBuyClick; the description is set by the dialog itself.
 */
public class LibGoogleiabBillingDialogBillingPremiumBindingImpl extends LibGoogleiabBillingDialogBillingPremiumBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The description has an id rather than a binding tag, so mapBindings finds it by id and puts
    // it at index 2. Its tag is not cleared in the constructor.
    sViewsWithIds.put(R.id.text_description, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  private OnClickListenerImpl mViewModelOnBuyClickAndroidViewViewOnClickListener;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public LibGoogleiabBillingDialogBillingPremiumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three bound views: the root at 0, the button at 1 by tag and the description at 2 by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LibGoogleiabBillingDialogBillingPremiumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, so no field change can ever trigger a rebind here.
    super(bindingComponent, root, 0, (Button) bindings[1], (TextView) bindings[2]);
    this.btnBillingBuy.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((BillingPremiumVM) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable BillingPremiumVM ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Using |= keeps any full-refresh bit that is still pending.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BillingPremiumVM viewModel = mViewModel;
    View.OnClickListener viewModelOnBuyClickAndroidViewViewOnClickListener = null;

    // Both bits lead to the same work, so a single mask 0x3 covers them.
    if ((dirtyFlags & 0x3L) != 0) {
      if (viewModel != null) {
        viewModelOnBuyClickAndroidViewViewOnClickListener = (((mViewModelOnBuyClickAndroidViewViewOnClickListener == null)
            ? (mViewModelOnBuyClickAndroidViewViewOnClickListener = new OnClickListenerImpl())
            : mViewModelOnBuyClickAndroidViewViewOnClickListener).setValue(viewModel));
      }
      // Set on every dirty pass, including with a null view model, so clearing the view model
      // removes the click handler instead of leaving the old one in place.
      this.btnBillingBuy.setOnClickListener(viewModelOnBuyClickAndroidViewViewOnClickListener);
    }
  }

  public static class OnClickListenerImpl implements View.OnClickListener {
    private BillingPremiumVM value;

    public OnClickListenerImpl setValue(BillingPremiumVM value) {
      this.value = value;
      // Returns null for a null view model so setOnClickListener clears the handler, which means
      // an attached listener always has a value for onClick to call.
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      this.value.onBuyClick(arg0);
    }
  }
}
