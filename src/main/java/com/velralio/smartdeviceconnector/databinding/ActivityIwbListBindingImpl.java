/*
 * Keeps the device-list screen in step with an IwbDeviceRegisterViewModel. Three visibility ints
 * drive titleText, headerLayout and tertiaryText, and two observable lists are handed to
 * deviceList and sharedDeviceList. onFieldChange turns each observable change into one low bit.
 * executeBindings takes and clears the bits, re-reads only the groups they select, and writes only
 * the matching views, so a change to one list leaves every visibility alone.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.IwbListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

/**
 * Binding for the device-list screen; bit 0x1-0x10 track five observables on the model, 0x20 the
 * model itself, 0x40 a full invalidate.
 */
public class ActivityIwbListBindingImpl extends IwbListActivityBinding {
  /**
   * There are no included layouts, so mapBindings receives null for them.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdMapping;

  static {
    includedLayouts = null;
    viewIdMapping = new SparseIntArray();
    // These views have no bindings but still get slots 6 to 11 in the bindings array so the
    // constructor can hand them to the base class.
    viewIdMapping.put(AppResources.IdIds.secondaryText, 6);
    viewIdMapping.put(AppResources.IdIds.leftIcon, 7);
    viewIdMapping.put(AppResources.IdIds.topIcon, 8);
    viewIdMapping.put(AppResources.IdIds.footerLayout, 9);
    viewIdMapping.put(AppResources.IdIds.tertiaryText, 10);
    viewIdMapping.put(AppResources.IdIds.rightIcon, 11);
  }

  /**
   * This starts with all bits set, but the constructor's invalidateAll replaces it with 0x40
   * before the first pass.
   */
  private long dirtyFlags = -1L;

  public ActivityIwbListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the total slot count: six bound views in slots 0-5 plus the six mapped ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMapping));
  }

  private ActivityIwbListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 5 must equal the number of observables registered in
    // executeBindings (ids 0-4).
    super(bindingComponent, root, 5
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.RelativeLayout) bindings[1]
        , (IwbListActivityListView) bindings[3]
        , (IwbListActivityListView) bindings[5]
        , (android.widget.ScrollView) bindings[0]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[2]
        );
    // Clearing the binding tags lets the same views be reused without the framework mistaking them
    // for another binding.
    this.titleText.setTag(null);
    this.headerLayout.setTag(null);
    this.deviceList.setTag(null);
    this.sharedDeviceList.setTag(null);
    this.scrollContainer.setTag(null);
    this.tertiaryText.setTag(null);
    setRootTag(root);
    // Requests the first full pass. With no model set yet, that pass leaves every visibility at 0
    // and hands null to both lists.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x40 is set; every mask in executeBindings includes 0x40 through 0x7f or the
        // 0x6x groups, so all views refresh.
        dirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value, including the initial -1, means a pass is still owed.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Variable id 2 is the model id in this app's BR table; any other id is reported as not
    // handled.
    if (2 == variableId) {
      setViewModel((com.velralio.smartdeviceconnector.viewmodel.IwbDeviceRegisterViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.IwbDeviceRegisterViewModel viewModel) {
    // The model is stored before the bit is set, so the requested pass reads the new model.
    this.mViewModel = viewModel;
    synchronized(this) {
      // Bit 0x20 belongs to every group mask, so swapping the model re-reads all five observables.
      dirtyFlags |= 0x20L;
    }
    // Observers of this binding are told about the change under the same id 2 accepted by
    // setVariable.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids follow the updateRegistration order: 0 empty list, 1 no-support, 2 method list, 3
    // method entries, 4 device entries.
    switch (localFieldId) {
      case 0 :
        return onChangeTotal((ObservableInt) object, fieldId);
      case 1 :
        return onChangeItemCount((ObservableInt) object, fieldId);
      case 2 :
        return onChangeSelected((ObservableInt) object, fieldId);
      case 3 :
        return onChangeConnectionMethods((ObservableList<ConnectionItemViewModel>) object, fieldId);
      case 4 :
        return onChangeItems((ObservableList<ConnectionItemViewModel>) object, fieldId);
    }
    return false;
  }
  /**
   * Local id 0 is emptyListVisibility, so bit 0x1 refreshes only titleText's visibility.
   */
  private boolean onChangeTotal(ObservableInt Total, int fieldId) {
    // fieldId 0 means the observable's whole value changed; other property ids are ignored.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Local id 1 is noSupportVisibility; bit 0x2 refreshes only tertiaryText.
   */
  private boolean onChangeItemCount(ObservableInt ItemCount, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Local id 2 is methodListVisibility; bit 0x4 drives headerLayout.
   */
  private boolean onChangeSelected(ObservableInt Selected, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Local id 3 is methodEntries; bit 0x8 sends that list to deviceList.setConnectionMethods again.
   */
  private boolean onChangeConnectionMethods(ObservableList<ConnectionItemViewModel> ConnectionMethods, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Local id 4 is deviceEntries; bit 0x10 sends that list to sharedDeviceList.setItems again.
   */
  private boolean onChangeItems(ObservableList<ConnectionItemViewModel> Items, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock, so changes arriving during binding start a
    // fresh pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // The model is read once, so a concurrent setViewModel cannot mix two models within one pass.
    com.velralio.smartdeviceconnector.viewmodel.IwbDeviceRegisterViewModel viewModel = mViewModel;
    ObservableInt viewModelNoSupportVisibility = null;
    ObservableInt viewModelMethodListVisibility = null;
    ObservableList<ConnectionItemViewModel> viewModelMethodEntries = null;
    int viewModelEmptyListVisibilitymTotal0 = 0;
    int viewModelNoSupportVisibilitymTotal = 0;
    ObservableList<ConnectionItemViewModel> viewModelDeviceEntries = null;
    int viewModelMethodListVisibilitymTotal = 0;
    ObservableInt viewModelEmptyListVisibility = null;

    // 0x7f is the union of all seven bits, so with none set no observable is touched.
    if ((dirtyFlags & 0x7fL) != 0) {


        // 0x61 = emptyListVisibility bit, the model bit and the invalidate bit; the same triple
        // appears in each group.
        if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.emptyListVisibility
                    viewModelEmptyListVisibility = viewModel.emptyListVisibility;
                }
                // Registers even when null, which drops the listener on the previous observable.
                updateRegistration(0, viewModelEmptyListVisibility);


                if (viewModelEmptyListVisibility != null) {
                    // read viewModel.emptyListVisibility.get()
                    viewModelEmptyListVisibilitymTotal0 = viewModelEmptyListVisibility.get();
                }
        }
        if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.noSupportVisibility
                    viewModelNoSupportVisibility = viewModel.noSupportVisibility;
                }
                updateRegistration(1, viewModelNoSupportVisibility);


                if (viewModelNoSupportVisibility != null) {
                    // read viewModel.noSupportVisibility.get()
                    viewModelNoSupportVisibilitymTotal = viewModelNoSupportVisibility.get();
                }
        }
        if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.methodListVisibility
                    viewModelMethodListVisibility = viewModel.methodListVisibility;
                }
                updateRegistration(2, viewModelMethodListVisibility);


                if (viewModelMethodListVisibility != null) {
                    // read viewModel.methodListVisibility.get()
                    viewModelMethodListVisibilitymTotal = viewModelMethodListVisibility.get();
                }
        }
        // Example: flags of 0x08 after a methodEntries change match only 0x68. The list is
        // re-registered and passed to setConnectionMethods, while the three visibilities keep
        // their values.
        if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.methodEntries
                    viewModelMethodEntries = viewModel.methodEntries;
                }
                updateRegistration(3, viewModelMethodEntries);
        }
        // Both lists are registered and forwarded as they are; their contents are not read while
        // binding.
        if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.deviceEntries
                    viewModelDeviceEntries = viewModel.deviceEntries;
                }
                updateRegistration(4, viewModelDeviceEntries);
        }
    }
    if ((dirtyFlags & 0x61L) != 0) {

        // A null model or observable leaves the value at 0, which is View.VISIBLE.
        this.titleText.setVisibility(viewModelEmptyListVisibilitymTotal0);
    }
    if ((dirtyFlags & 0x64L) != 0) {

        // headerLayout takes its visibility from methodListVisibility.
        this.headerLayout.setVisibility(viewModelMethodListVisibilitymTotal);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        // Passing null clears the list when the model or its entries are missing.
        this.deviceList.setConnectionMethods(viewModelMethodEntries);
    }
    if ((dirtyFlags & 0x70L) != 0) {

        this.sharedDeviceList.setItems(viewModelDeviceEntries);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        // tertiaryText follows noSupportVisibility. This branch does not depend on the others, so
        // its position in the sequence does not matter.
        this.tertiaryText.setVisibility(viewModelNoSupportVisibilitymTotal);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.emptyListVisibility
      flag 1 (0x2L): viewModel.noSupportVisibility
      flag 2 (0x4L): viewModel.methodListVisibility
      flag 3 (0x8L): viewModel.methodEntries
      flag 4 (0x10L): viewModel.deviceEntries
      flag 5 (0x20L): viewModel
      flag 6 (0x40L): invalidate all
    flag mapping end*/
}
