/*
 * Keeps a bit set of pending work and consumes it in executeBindings to push visibility values and
 * item lists into the views. Bits are set by setViewModel, by invalidateAll, and by change
 * callbacks from four observables on the view model. Those callbacks arrive in onFieldChange,
 * which dispatches by registration slot to a handler that ORs in one bit. executeBindings reads
 * and clears the bits under the instance lock, re-registers the observables it reads, and updates
 * only the views whose mask matches.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * Binds PjsDeviceRegisterViewModel to the list screen. Each dirty bit marks one input: 0x1
 * deviceListVisibility, 0x2 methodListVisibility, 0x4 methodItems, 0x8 deviceItems, 0x10 the view
 * model itself and 0x20 a full refresh.
 */
public class PjsListActivityBindingImpl extends PjsListActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  /**
   * Maps six view ids to slots 5 through 10 of the array built by mapBindings. Slots 0 through 4
   * are filled by mapBindings from the layout itself.
   */
  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(AppResources.IdIds.backIcon, 5);
    viewIdMap.put(AppResources.IdIds.addIcon, 6);
    viewIdMap.put(AppResources.IdIds.menuIcon, 7);
    viewIdMap.put(AppResources.IdIds.footerLayout, 8);
    viewIdMap.put(AppResources.IdIds.emptyText, 9);
    viewIdMap.put(AppResources.IdIds.countText, 10);
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x20, which
   * every mask in executeBindings includes, so the first pass binds everything.
   */
  private long dirtyFlags = -1L;

  public PjsListActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the size of the view array that the private constructor indexes.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, INCLUDES, viewIdMap));
  }
  private PjsListActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 is the number of observable slots used with updateRegistration, numbered 0 through 3.
    super(bindingComponent, root, 4
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.RelativeLayout) bindings[1]
        , (com.velralio.smartdeviceconnector.view.wiget.PjsListActivityListView) bindings[2]
        , (com.velralio.smartdeviceconnector.view.wiget.PjsListActivityListView) bindings[4]
        , (android.widget.ScrollView) bindings[0]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[9]
        );
    this.titleText.setTag(null);
    this.headerLayout.setTag(null);
    this.connectionMethodList.setTag(null);
    this.itemList.setTag(null);
    this.contentScroll.setTag(null);
    // Tags the root with this binding so later lookups on the same view return it.
    setRootTag(root);
    // Schedules the first executeBindings as a full refresh.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR, because 0x20 alone already selects every update block, so
        // older bits add nothing.
        dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including one queued by a change callback whose rebind
        // has not run yet.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the same id that setViewModel passes to notifyPropertyChanged. Any other id returns
    // false to signal that the variable does not belong to this layout.
    if (2 == variableId) {
      setViewModel((com.velralio.smartdeviceconnector.viewmodel.PjsDeviceRegisterViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.PjsDeviceRegisterViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
        // 0x10 appears in all four masks, so a new model rebinds both visibilities and both lists
        // and re-registers every slot.
        dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot number is the one that updateRegistration used for that observable. 0 is
    // deviceListVisibility, 1 is methodListVisibility, 2 is methodItems and 3 is deviceItems.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelCount((androidx.databinding.ObservableInt) object, fieldId);
      case 1 :
        return onChangeViewModelIndex((androidx.databinding.ObservableInt) object, fieldId);
      case 2 :
        return onChangeConnectionMethods((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel>) object, fieldId);
      case 3 :
        return onChangeItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelCount(androidx.databinding.ObservableInt ViewModelCount, int fieldId) {
    // Only fieldId 0 sets the bit and returns true. Any other id leaves the flags unchanged and
    // reports no change; the other three handlers follow the same rule.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIndex(androidx.databinding.ObservableInt ViewModelIndex, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeConnectionMethods(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel> ConnectionMethods, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItems(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel> Items, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and clearing inside one lock means a change arriving during this pass sets a fresh
    // bit for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    com.velralio.smartdeviceconnector.viewmodel.PjsDeviceRegisterViewModel viewModel = this.viewModel;
    androidx.databinding.ObservableInt viewModelDeviceListObs = null;
    androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel> viewModelConnectionMethods = null;
    // Both unboxed values default to 0 when the model or its observable is null. setVisibility(0)
    // is View.VISIBLE, so a missing model leaves titleText and headerLayout visible.
    int androidxDatabindingViewDataBindingSafeUnboxViewModelDeviceListObs = 0;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelMethodListObs = 0;
    androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel> viewModelItems = null;
    androidx.databinding.ObservableInt viewModelMethodListObs = null;

    // 0x3f covers all six bits. When it is zero, no registration is refreshed and no view is
    // touched.
    if ((dirtyFlags & 0x3fL) != 0) {



        if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.deviceListVisibility
                    viewModelDeviceListObs = viewModel.deviceListVisibility;
                }
                // Called even with null so the slot follows the current model. Swapping or
                // clearing the model drops the listener on the old observable.
                updateRegistration(0, viewModelDeviceListObs);


                if (viewModelDeviceListObs != null) {
                    // read viewModel.deviceListVisibility.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelDeviceListObs = viewModelDeviceListObs.get();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    // read viewModel.methodListVisibility
                    viewModelMethodListObs = viewModel.methodListVisibility;
                }
                updateRegistration(1, viewModelMethodListObs);


                if (viewModelMethodListObs != null) {
                    // read viewModel.methodListVisibility.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelMethodListObs = viewModelMethodListObs.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    // read viewModel.methodItems
                    viewModelConnectionMethods = viewModel.methodItems;
                }
                updateRegistration(2, viewModelConnectionMethods);
        }
        if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    // read viewModel.deviceItems
                    viewModelItems = viewModel.deviceItems;
                }
                updateRegistration(3, viewModelItems);
        }
    }
    // Example: a deviceListVisibility change sets only 0x1. 0x1 & 0x31 is nonzero, while 0x1 &
    // 0x32, 0x34 and 0x38 are all zero, so only titleText is updated.
    if ((dirtyFlags & 0x31L) != 0) {

        this.titleText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelDeviceListObs);
    }
    if ((dirtyFlags & 0x32L) != 0) {

        // headerLayout follows methodListVisibility, which is slot 1 and bit 0x2.
        this.headerLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelMethodListObs);
    }
    if ((dirtyFlags & 0x34L) != 0) {

        // The observable list itself is handed over. Slot 2 watches it, so a change with fieldId 0
        // sets 0x4 and passes the list again.
        this.connectionMethodList.setConnectionMethods(viewModelConnectionMethods);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        // With a null model viewModelItems stays null, so setItems receives null;
        // connectionMethodList above gets null the same way.
        this.itemList.setItems(viewModelItems);
    }
  }
}
