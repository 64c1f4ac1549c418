/*
 * Binds one purchase row to a PurchaseItemVM by watching its title and detail ObservableFields. A
 * field change or a new view model sets a dirty bit. executeBindings then re-reads both fields and
 * rewrites only the views whose bits are set. The bits are 0x1 title, 0x2 detail, 0x4 view model
 * and 0x8 full refresh.
 */
package com.example.lib_googleiab.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.example.lib_googleiab.BR;
import com.weldavan.viewmodel.PurchaseItemVM;

/**
 * Binding of lib_googleiab_billing_adapter_purchase_item: icon and title from viewModel.title,
 * and viewModel.detail.
 */
public class LibGoogleiabBillingAdapterPurchaseItemBindingImpl extends LibGoogleiabBillingAdapterPurchaseItemBinding {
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

  private long mDirtyFlags = 0xffffffffffffffffL;

  public LibGoogleiabBillingAdapterPurchaseItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four bound views, all found by tag: the root, the icon, the title text and the detail text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LibGoogleiabBillingAdapterPurchaseItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observed fields: local id 0 is the title and local id 1 is the detail.
    super(bindingComponent, root, 2);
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
      // A full refresh is bit 0x8, which every mask in executeBindings includes.
      mDirtyFlags = 0x8L;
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
      setViewModel((PurchaseItemVM) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable PurchaseItemVM ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-value changes count, which is how ObservableField.set reports itself. The local
    // id maps straight to its bit; for example, a detail change (id 1) sets 1L << 1 = 0x2. Ids
    // outside 0 and 1 are ignored.
    if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 2) {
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
    PurchaseItemVM viewModel = mViewModel;
    ObservableField<String> viewModelTitle = null;
    ObservableField<String> viewModelDetail = null;
    String viewModelTitleGet = null;
    String viewModelDetailGet = null;

    // Any bit re-reads both fields, so each view gets the current text even when only the other
    // field changed.
    if ((dirtyFlags & 0xfL) != 0) {
      if (viewModel != null) {
        viewModelTitle = viewModel.title;
        viewModelDetail = viewModel.detail;
      }
      // Re-pointing the registrations to the current view model's fields stops the previous view
      // model's fields from flagging this row. A null view model clears both registrations.
      updateRegistration(0, viewModelTitle);
      updateRegistration(1, viewModelDetail);
      if (viewModelTitle != null) {
        viewModelTitleGet = viewModelTitle.get();
      }
      if (viewModelDetail != null) {
        viewModelDetailGet = viewModelDetail.get();
      }
    }
    // 0xd covers title, view model or full refresh. A detail change alone (0x2) gives 0x2 & 0xd =
    // 0 and leaves the icon and title untouched.
    if ((dirtyFlags & 0xdL) != 0) {
      // The icon is chosen from the title string, so both update together. A null title reaches
      // setImage as null.
      PurchaseItemVM.setImage(this.mboundView1, viewModelTitleGet);
      this.mboundView2.setText(viewModelTitleGet);
    }
    // 0xe covers detail, view model or full refresh; for example, flags 0x2 give 0x2 & 0xe = 0x2.
    if ((dirtyFlags & 0xeL) != 0) {
      this.mboundView3.setText(viewModelDetailGet);
    }
  }
}
