/*
 * Pushes PjsAdditionViewModel state into the pjs_addition_activity views: items go to the list,
 * summary to the message text, okEnabled to the button's enabled state, countText to the button
 * label, and button clicks go to publishSelection. Pending work is kept as bits in dirtyFlags.
 * Observable callbacks through onFieldChange, setViewModel and invalidateAll set bits and request
 * a rebind. executeBindings later takes and clears the bits under the lock and refreshes only the
 * views whose bits are set. Each pass re-registers the observables, so the listeners follow the
 * fields of the current view model.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.PjsAdditionActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.DeviceItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PjsAdditionViewModel;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.AppResources;

public class PjsAdditionActivityBindingImpl extends PjsAdditionActivityBinding implements PositionClickListener.PositionClickHandler {
  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @androidx.annotation.Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Maps ids of views that have no binding expression to slots 4 to 8 of the bindings array;
    // slots 0 to 3 hold the root and the views reached through binding tags.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(AppResources.IdIds.footer_layout, 4);
    viewsWithIds.put(AppResources.IdIds.bottom_layout, 5);
    viewsWithIds.put(AppResources.IdIds.title_view, 6);
    viewsWithIds.put(AppResources.IdIds.divider_view, 7);
    viewsWithIds.put(AppResources.IdIds.header_layout, 8);
  }
  // views
  @androidx.annotation.NonNull
  private final RelativeLayout rootLayout;
  // listeners
  @androidx.annotation.Nullable
  private final View.OnClickListener callback;

  public PjsAdditionActivityBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent,
      @androidx.annotation.NonNull View root) {
    // 9 is the length of the bindings array that mapBindings fills, which covers slots 0 to 8 as
    // read in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
  }

  private PjsAdditionActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 observable slots, one per registered field: 0 okEnabled, 1 summary, 2 items, 3 countText.
    // These match the cases in onFieldChange and the updateRegistration calls.
    super(bindingComponent, root, 4,
        (TextView) bindings[6],
        (View) bindings[7],
        (RelativeLayout) bindings[8],
        (PjsAdditionActivityListView) bindings[2],
        (TextView) bindings[1],
        (RelativeLayout) bindings[4],
        (RelativeLayout) bindings[5],
        (Button) bindings[3]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // The tags that located the bound views during mapping are cleared. setRootTag then records
    // this binding on the root, so a later bind on the same root finds it.
    this.rootLayout.setTag(null);
    this.itemListView.setTag(null);
    this.messageView.setTag(null);
    this.actionButton.setTag(null);
    setRootTag(root);
    // listeners
    callback = new PositionClickListener(this, 1);
    // Makes the first executeBindings write every view and attach the click listener.
    invalidateAll();
  }

  // updates Observable Field-s and appropriate listeners
  private boolean onChangeViewModelEnabled(ObservableBoolean viewModelEnabled, int fieldId) {
    // Field id 0 is the whole-object change id. Any other id returns false, which causes no
    // rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelText(ObservableField<String> viewModelText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelItems(ObservableList<DeviceItemViewModel> viewModelItems, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLabel(ObservableField<String> viewModelLabel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Any set bit means a pending refresh, including the initial -1 and the 0x20 from
    // invalidateAll.
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the viewModel variable id. Any other id returns false, so the caller knows this layout
    // has no such variable.
    if (2 == variableId) {
      setViewModel((PjsAdditionViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing. Every mask in executeBindings includes 0x20, so this one bit
      // alone refreshes all views and the click listener.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public void setViewModel(@androidx.annotation.Nullable PjsAdditionViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    // Bit 0x10 is part of every field mask, so swapping the model re-reads and re-registers all
    // four fields on the next pass.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration. Each cast depends on that slot always
    // being registered with the matching observable type.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeViewModelText((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeViewModelItems((ObservableList<DeviceItemViewModel>) object, fieldId);
      case 3 :
        return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a change that arrives during this pass sets fresh
    // bits and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String viewModelLabelGet = null;
    boolean viewModelEnabledGet = false;
    java.lang.String viewModelTextGet = null;
    androidx.databinding.ObservableField<String> viewModelLabel = null;
    PjsAdditionViewModel viewModel = this.viewModel;
    androidx.databinding.ObservableBoolean viewModelEnabled = null;
    androidx.databinding.ObservableList<DeviceItemViewModel> viewModelItems = null;
    androidx.databinding.ObservableField<String> viewModelText = null;

    // Each mask joins one field bit with 0x10 (model replaced) and 0x20 (invalidate all). For
    // example, 0x31 = 0x20|0x10|0x01, so a change to summary alone (0x02) skips this block.
    if ((dirtyFlags & 0x31L) != 0) {


      if (viewModel != null) {
        // read PjsAdditionViewModel.okEnabled
        viewModelEnabled = viewModel.okEnabled;
      }
      // A null observable unregisters slot 0. A different observable moves the listener to it, so
      // changes on a replaced model no longer mark this binding dirty.
      updateRegistration(0, viewModelEnabled);


      // With no model or no okEnabled field, the value stays false and the button is disabled.
      if (viewModelEnabled != null) {
        // read PjsAdditionViewModel.okEnabled.get()
        viewModelEnabledGet = viewModelEnabled.get();
      }
    }
    if ((dirtyFlags & 0x32L) != 0) {


      if (viewModel != null) {
        // read PjsAdditionViewModel.summary
        viewModelText = viewModel.summary;
      }
      updateRegistration(1, viewModelText);


      if (viewModelText != null) {
        // read PjsAdditionViewModel.summary.get()
        viewModelTextGet = viewModelText.get();
      }
    }
    // The list itself is handed on without a get call, and it is null when there is no model.
    if ((dirtyFlags & 0x34L) != 0) {


      // read PjsAdditionViewModel.items
      if (viewModel != null) {
        viewModelItems = viewModel.items;
      }
      // Keeps this binding registered on the list, so list changes set bit 0x4 through
      // onChangeViewModelItems.
      updateRegistration(2, viewModelItems);
    }
    if ((dirtyFlags & 0x38L) != 0) {


      if (viewModel != null) {
        // read PjsAdditionViewModel.countText
        viewModelLabel = viewModel.countText;
      }
      updateRegistration(3, viewModelLabel);


      if (viewModelLabel != null) {
        // read PjsAdditionViewModel.countText.get()
        viewModelLabelGet = viewModelLabel.get();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x34L) != 0) {
      // api target 1

      this.itemListView.setItems(viewModelItems);
    }
    // Null text is passed on when the model or its summary field is missing.
    if ((dirtyFlags & 0x32L) != 0) {
      // api target 1

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, viewModelTextGet);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      // api target 1

      this.actionButton.setEnabled(viewModelEnabledGet);
    }
    // Only invalidateAll sets 0x20, so the listener is attached on the first pass and again after
    // each later invalidateAll, not on every field change.
    if ((dirtyFlags & 0x20L) != 0) {
      // api target 1

      this.actionButton.setOnClickListener(callback);
    }
    // countText is the button label. It becomes null when the model or the field is absent.
    if ((dirtyFlags & 0x38L) != 0) {
      // api target 1

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, viewModelLabelGet);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onItemClick(int position, android.view.View clickedView) {
    // Event position (viewModel.publishSelection())
    PjsAdditionViewModel viewModel = this.viewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    // The model is read at click time, so a click with no model set does nothing, and a click
    // after a model swap goes to the new model.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {


      viewModel.publishSelection();
    }
  }
  // dirty flag
  private  long dirtyFlags = -1;
  /* flag mapping
        flag 0 (0x1L): viewModel.okEnabled
        flag 1 (0x2L): viewModel.summary
        flag 2 (0x4L): viewModel.items
        flag 3 (0x8L): viewModel.countText
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
