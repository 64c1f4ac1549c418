/*
 * Keeps the home screen's two buttons in step with a HomeVM. Setting the view model, or a change
 * in its purchased LiveData, sets a bit in mDirtyFlags, and requestRebind schedules
 * executeBindings. That pass reads and clears the bits under the lock and updates only the views
 * those bits touch. Bit 0x1 is purchased, 0x2 the view model and 0x4 a full refresh from
 * invalidateAll. One reused OnClickListenerImpl forwards clicks from both buttons to the current
 * view model.
 */
package com.example.lib_googleiab.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.example.lib_googleiab.BR;
import com.weldavan.viewmodel.HomeVM;

/**
 * Binding of lib_googleiab_billing_activity_home: both buttons call viewModel.onClick, and the
 * purchases button shows the lock while viewModel.purchased is false.
 */
public class LibGoogleiabBillingActivityHomeBindingImpl extends LibGoogleiabBillingActivityHomeBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  private OnClickListenerImpl mViewModelOnClickAndroidViewViewOnClickListener;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public LibGoogleiabBillingActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three bound views: index 0 is the root layout and 1 and 2 are the buttons. All are found by
    // their binding tags, since sViewsWithIds is null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LibGoogleiabBillingActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of observed fields: only viewModel.purchased, watched under local id 0.
    super(bindingComponent, root, 1, (Button) bindings[1], (Button) bindings[2]);
    // The tags were needed only to find the views in mapBindings, so they are cleared once the
    // views are held.
    this.btnBuyFromStore.setTag(null);
    this.btnViewYourPurchases.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Marks everything dirty, so the first pass sets the listeners and the drawable even before a
    // view model exists.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
      setViewModel((HomeVM) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable HomeVM ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local id 0 is the only one registered, by updateLiveDataRegistration in executeBindings.
        return onChangeViewModelPurchased((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelPurchased(LiveData<Boolean> ViewModelPurchased, int fieldId) {
    // Only a whole-value change (BR._all, which a LiveData update reports) marks purchased dirty.
    // Returning true tells the base class to schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means a change flagged while this pass runs leaves its
      // bit set for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeVM viewModel = mViewModel;
    View.OnClickListener viewModelOnClickAndroidViewViewOnClickListener = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelPurchasedGetValue = false;
    LiveData<Boolean> viewModelPurchased = null;
    Boolean viewModelPurchasedGetValue = null;

    // Any bit counts, so purchased is re-read on every pass and the drawable is always computed
    // from the current value.
    if ((dirtyFlags & 0x7L) != 0) {
      // Only a new view model or a full refresh re-targets the click listener. A purchased change
      // alone gives flags 0x1, and 0x1 & 0x6 = 0 skips it.
      if ((dirtyFlags & 0x6L) != 0) {
        if (viewModel != null) {
          // setValue re-points the single reused listener. Because that listener is already
          // attached to the buttons, clicks go to the new view model at once.
          viewModelOnClickAndroidViewViewOnClickListener = (((mViewModelOnClickAndroidViewViewOnClickListener == null)
              ? (mViewModelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl())
              : mViewModelOnClickAndroidViewViewOnClickListener).setValue(viewModel));
        }
      }
      if (viewModel != null) {
        viewModelPurchased = viewModel.getPurchased();
      }
      // Swaps the observed LiveData for the new view model's. With a null view model it drops the
      // old observation, so a replaced model stops triggering rebinds. LiveData updates reach the
      // binding only while it has a lifecycle owner.
      updateLiveDataRegistration(0, viewModelPurchased);
      if (viewModelPurchased != null) {
        viewModelPurchasedGetValue = viewModelPurchased.getValue();
      }
      // safeUnbox turns a null or unset value into false, so a missing view model or LiveData
      // gives the not-purchased state.
      androidxDatabindingViewDataBindingSafeUnboxViewModelPurchasedGetValue = safeUnbox(viewModelPurchasedGetValue);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.btnBuyFromStore.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
      this.btnViewYourPurchases.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // Runs on any dirty bit, including a view-model swap, so the drawable never lags the value
      // read above.
      HomeVM.setDrawableEnd(this.btnViewYourPurchases, androidxDatabindingViewDataBindingSafeUnboxViewModelPurchasedGetValue);
    }
  }

  public static class OnClickListenerImpl implements View.OnClickListener {
    private HomeVM value;

    public OnClickListenerImpl setValue(HomeVM value) {
      this.value = value;
      // Returning null for a null view model makes setOnClickListener(null) clear the buttons'
      // handler, so an attached listener always has a view model to call.
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      this.value.onClick(arg0);
    }
  }
}
