/*
 * Applies a SelectableItemListViewModel to a dialog. message drives the TextView's text and
 * messageVisibility its visibility, items fills the list view, and list clicks reach onItemClicked
 * through a reusable listener. Each watched observable and the model itself has its own bit in
 * mDirtyFlags, so a change to one observable refreshes only the views that depend on it. Setters
 * and change callbacks only set bits and request a rebind; executeBindings takes and clears the
 * bits under the lock, re-reads and re-registers what it needs, then updates the views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.SettingValueDialogListView;
import com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;

public class SettingValueDialogBindingImpl extends SettingValueDialogBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private ItemClickListener mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener;

  /**
   * Bits: 0x1 messageVisibility, 0x2 items, 0x4 message, 0x8 view model and 0x10 full
   * invalidation; -1 keeps all of them set until the first executeBindings.
   */
  private long mDirtyFlags = -1;

  public SettingValueDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SettingValueDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Three local fields are observed: count as 0, items as 1 and text as 2, matching the cases in
    // onFieldChange.
    super(bindingComponent, root, 3
        , (TextView) bindings[2]
        , (SettingValueDialogListView) bindings[1]
        , (LinearLayout) bindings[0]
        );
    this.textView.setTag(null);
    this.listView2.setTag(null);
    this.linearLayout.setTag(null);
    setRootTag(root);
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (2 == variableId) {
      setViewModel((SelectableItemListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SelectableItemListViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    // Property id 2 matches the id setVariable accepts for the model.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
    // Each observable sets only its own bit, and only for fieldId 0: visibility sets 0x1, items
    // 0x2 and message 0x4.
    switch (localFieldId) {
      case 0 :
        return onChangeCount((ObservableInt) _localFieldObj, fieldId);
      case 1 :
        return onChangeItems((ObservableList<MenuItemCellViewModel>) _localFieldObj, fieldId);
      case 2 :
        return onChangeText((ObservableField<String>) _localFieldObj, fieldId);
    }
    return false;
  }

  private boolean onChangeCount(ObservableInt ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItems(ObservableList<MenuItemCellViewModel> ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeText(ObservableField<String> ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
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
    SelectableItemListViewModel viewModel = this.viewModel;
    int viewModelCountG = 0;
    ObservableField<String> viewModelText = null;
    ObservableInt viewModelCount = null;
    String viewModelTextG = null;
    ItemClickListener viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = null;
    ObservableList<MenuItemCellViewModel> viewModelItems = null;

    if ((dirtyFlags & 0x1fL) != 0) {


        // 0x19 means visibility, model or invalidation. For example,
        // messageVisibility.set(View.GONE) sets only 0x1, so this block re-reads the int while the
        // listener and items blocks (0x18, 0x1a) are skipped.
        if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                  // read viewModel.messageVisibility
                  viewModelCount = viewModel.messageVisibility;
                }
                updateRegistration(0, viewModelCount);


                // With no model or no observable, viewModelCountG stays 0, which setVisibility
                // treats as View.VISIBLE.
                if (viewModelCount != null) {
                  // read viewModel.count.get()
                  viewModelCountG = viewModelCount.get();
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {



                // The listener depends only on the model, so it is refreshed just for bits 0x8 or
                // 0x10; one ItemClickListener is reused and only retargeted.
                if (viewModel != null) {
                  // read viewModel::onItemClicked
                  viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = (((mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener == null) ? (mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = new ItemClickListener()) : mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener).withViewModel(viewModel));
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {


                if (viewModel != null) {
                  // read viewModel.items
                  viewModelItems = viewModel.items;
                }
                // Registration index 1 must match the items case in onFieldChange; passing null
                // stops watching the old list.
                updateRegistration(1, viewModelItems);
        }
        if ((dirtyFlags & 0x1cL) != 0) {


                if (viewModel != null) {
                  // read viewModel.message
                  viewModelText = viewModel.message;
                }
                updateRegistration(2, viewModelText);


                if (viewModelText != null) {
                  // read viewModel.text.get()
                  viewModelTextG = viewModelText.get();
                }
        }
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, viewModelTextG);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // The int from messageVisibility is passed straight through, so it must be one of View's
      // visibility constants.
      this.textView.setVisibility(viewModelCountG);
    }
    if ((dirtyFlags & 0x18L) != 0) {

      this.listView2.setOnItemClickListener(viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      this.listView2.setItems(viewModelItems);
    }
  }
  // Listener Stub Implementations
  // callback impls
  public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    private SelectableItemListViewModel value;
    public ItemClickListener withViewModel(SelectableItemListViewModel value) {
      this.value = value;
      // A null model yields a null listener, which removes the list's click handling instead of
      // leaving one whose call would dereference null.
      return (value == null) ? null : this;
    }
    @Override
    public void onItemClick(android.widget.AdapterView arg0, android.view.View arg1, int arg2,
        long arg3) {
      this.value.onItemClicked(arg0, arg1, arg2, arg3);
    }
  }
}
