/*
 * Binds one store row to a StoreItemVM by watching its title, description and purchased
 * ObservableFields. Each field change or a new view model sets a dirty bit. executeBindings
 * re-reads every field but writes only the views whose bits are set. The bits are 0x1 title, 0x2
 * description, 0x4 purchased, 0x8 view model and 0x10 full refresh. One reused OnClickListenerImpl
 * forwards buy clicks to the current view model.
 */
package com.example.lib_googleiab.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.example.lib_googleiab.BR;
import com.weldavan.viewmodel.StoreItemVM;

/**
 * Binding of lib_googleiab_billing_adapter_store_item: icon and title from viewModel.title, the
 * description, and the buy button, enabled while viewModel.purchased is false.
 */
public class LibGoogleiabBillingAdapterStoreItemBindingImpl extends LibGoogleiabBillingAdapterStoreItemBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final ImageView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  /**
   * Created on first use and then reused; a rebind only changes the view model it points to.
   */
  private OnClickListenerImpl mViewModelOnBuyClickAndroidViewViewOnClickListener;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public LibGoogleiabBillingAdapterStoreItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five bound views, all found by tag; index 4 is the buy button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LibGoogleiabBillingAdapterStoreItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observed fields: local id 0 is the title, 1 the description and 2 purchased.
    super(bindingComponent, root, 3, (Button) bindings[4]);
    this.btnProductBuy.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x10L;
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
      setViewModel((StoreItemVM) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable StoreItemVM ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-value changes from ObservableField.set are taken, and the id becomes the bit. For
    // example, purchased (id 2) sets 1L << 2 = 0x4. Ids outside 0 to 2 are ignored.
    if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 3) {
      synchronized(this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    StoreItemVM viewModel = mViewModel;
    ObservableField<String> viewModelTitle = null;
    ObservableField<String> viewModelDescription = null;
    ObservableField<Boolean> viewModelPurchased = null;
    String viewModelTitleGet = null;
    String viewModelDescriptionGet = null;
    boolean viewModelPurchasedNot = false;
    View.OnClickListener viewModelOnBuyClickAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x1fL) != 0) {
      if (viewModel != null) {
        viewModelTitle = viewModel.title;
        viewModelDescription = viewModel.description;
        viewModelPurchased = viewModel.purchased;
        // The listener is re-pointed on any pass that has a view model, but it reaches the button
        // only under mask 0x18 below.
        viewModelOnBuyClickAndroidViewViewOnClickListener = (((mViewModelOnBuyClickAndroidViewViewOnClickListener == null)
            ? (mViewModelOnBuyClickAndroidViewViewOnClickListener = new OnClickListenerImpl())
            : mViewModelOnBuyClickAndroidViewViewOnClickListener).setValue(viewModel));
      }
      // Moves the three registrations to the current view model's fields. A null view model drops
      // them all, so the old fields no longer flag this row.
      updateRegistration(0, viewModelTitle);
      updateRegistration(1, viewModelDescription);
      updateRegistration(2, viewModelPurchased);
      if (viewModelTitle != null) {
        viewModelTitleGet = viewModelTitle.get();
      }
      if (viewModelDescription != null) {
        viewModelDescriptionGet = viewModelDescription.get();
      }
      // The button is enabled while purchased is not true. A null field or null value unboxes to
      // false and gives true; purchased.set(true) gives false.
      viewModelPurchasedNot = !safeUnbox(viewModelPurchased != null ? viewModelPurchased.get() : null);
    }
    // 0x19 covers title, view model or full refresh. The icon is chosen from the title string, so
    // the icon and the title text move together.
    if ((dirtyFlags & 0x19L) != 0) {
      StoreItemVM.setImage(this.mboundView1, viewModelTitleGet);
      this.mboundView2.setText(viewModelTitleGet);
    }
    // 0x1a covers description, view model or full refresh.
    if ((dirtyFlags & 0x1aL) != 0) {
      this.mboundView3.setText(viewModelDescriptionGet);
    }
    // 0x1c covers purchased, view model or full refresh. A purchase alone gives flags 0x4, which
    // updates just the enabled state, because 0x4 & 0x19 and 0x4 & 0x1a are both 0.
    if ((dirtyFlags & 0x1cL) != 0) {
      this.btnProductBuy.setEnabled(viewModelPurchasedNot);
    }
    // 0x18 means only a new view model or a full refresh re-attaches the listener; field changes
    // never touch it. A null view model leaves the local null, which clears the click handler.
    if ((dirtyFlags & 0x18L) != 0) {
      this.btnProductBuy.setOnClickListener(viewModelOnBuyClickAndroidViewViewOnClickListener);
    }
  }

  public static class OnClickListenerImpl implements View.OnClickListener {
    private StoreItemVM value;

    public OnClickListenerImpl setValue(StoreItemVM value) {
      this.value = value;
      // Returns null for a null view model so the button's handler is cleared, which means an
      // attached listener always has a value to call.
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      this.value.onBuyClick(arg0);
    }
  }
}
