/*
 * Applies a SaveDestinationViewModel to the backup/restore screen by handing its items list to the
 * list view and routing list clicks to its onItemClick through a reusable listener. Setters and
 * list-change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock and redoes only the view updates whose bits are set.
 * The items list is watched as local field 0, so a change in its contents refreshes the list
 * without touching the click listener.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.BackupRestoreActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SaveDestinationViewModel;

public class BackupRestoreActivityBindingImpl extends BackupRestoreActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Views that have ids but no expressions get fixed slots 2 and 3 in the array mapBindings
    // fills; slot 0 is the root and slot 1 the list view.
    sViewsWithIds.put(AppResources.IdIds.container, 2);
    sViewsWithIds.put(AppResources.IdIds.image_view, 3);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  private ItemClickListener mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener;

  /**
   * Bit 0x1 is the observed items list, 0x2 the view model and 0x4 a full invalidation; starting
   * at -1 keeps every bit set until the first executeBindings.
   */
  private long mDirtyFlags = -1;

  public BackupRestoreActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BackupRestoreActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (BackupRestoreActivityListView) bindings[1]
        , (RelativeLayout) bindings[2]
        , (ImageView) bindings[3]
        );
    this.listView.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings to apply everything, even before any view model is set.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (2 == variableId) {
      setViewModel((SaveDestinationViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SaveDestinationViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Property id 2 is the same id setVariable accepts for this model.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((ObservableList<ItemViewModel>) _localFieldObj, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModel(ObservableList<ItemViewModel> ViewModel, int fieldId) {
    // Only fieldId 0 marks the list dirty; any other id is reported as not handled.
    if (fieldId == 0) {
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SaveDestinationViewModel viewModel = this.viewModel;
    ItemClickListener viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = null;
    ObservableList<ItemViewModel> viewModelItems = null;

    // 0x7 covers all three bits, so the items reference is re-read and re-registered whenever the
    // list, the model or everything changed; a null model registers null, which stops watching the
    // previous list.
    if ((dirtyFlags & 0x7L) != 0) {



        if (viewModel != null) {
          // read viewModel.items
          viewModelItems = viewModel.items;
        }
        updateRegistration(0, viewModelItems);
    }
    // The listener depends only on the model, so a list change alone skips it: 0x1 & 0x6 is 0.
    if ((dirtyFlags & 0x6L) != 0) {



        // One ItemClickListener is created lazily and then only retargeted on later rebinds.
        if (viewModel != null) {
          // read viewModel::onItemClick
          viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = (((mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener == null) ? (mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = new ItemClickListener()) : mViewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener).withViewModel(viewModel));
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      this.listView.setOnItemClickListener(viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.listView.setItems(viewModelItems);
    }
  }
  // Listener Stub Implementations
  // callback impls
  public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    private SaveDestinationViewModel value;
    public ItemClickListener withViewModel(SaveDestinationViewModel value) {
      this.value = value;
      // Returning null for a null model makes executeBindings clear the list's click listener
      // instead of installing one whose onItemClick would dereference null.
      return (value == null) ? null : this;
    }
    @Override
    public void onItemClick(android.widget.AdapterView arg0, android.view.View arg1, int arg2,
        long arg3) {
      this.value.onItemClick(arg0, arg1, arg2, arg3);
    }
  }
}
