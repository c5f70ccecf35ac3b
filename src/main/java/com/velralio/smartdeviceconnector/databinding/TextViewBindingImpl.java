/*
 * Keeps titleView's text in step with the view model's title field. Bits in dirtyFlags record a
 * title change (0x1), a model replacement (0x2) and invalidate all (0x4). Any of these bits makes
 * executeBindings re-read the title, re-register its observable in slot 0 and set the text. A null
 * model or title therefore sets the text to null.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel;

/**
 * Binds MenuItemTitleViewModel.title to titleView.
 */
public class TextViewBindingImpl extends TextViewBinding  {
  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @androidx.annotation.Nullable
  private static final SparseIntArray viewsWithIds = null;
  // views
  @androidx.annotation.NonNull
  private final RelativeLayout rootLayout;

  public TextViewBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent,
      @androidx.annotation.NonNull View root) {
    // 2 is the bindings array length: slot 0 is the root and slot 1 is titleView. viewsWithIds is
    // null because no view is reached by id alone.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
  }

  private TextViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, slot 0, watches the title field.
    super(bindingComponent, root, 1,
        (TextView) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Binding tags are cleared after mapping. setRootTag then records this binding on the root so
    // a later bind can find it.
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // updates Observable Field-s and appropriate listeners
  private boolean onChangeViewModelName(ObservableField<String> viewModelName, int fieldId) {
    // Only field id 0, the whole-object change, marks the title dirty. Other ids return false and
    // cause no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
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
    // In this layout, variable id 1 is the view model; any other id is reported as not set.
    if (1 == variableId) {
      setViewModel((MenuItemTitleViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns 0x4 instead of ORing, since the 0x7 mask in executeBindings covers it along with
      // the other two bits.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public void setViewModel(@androidx.annotation.Nullable MenuItemTitleViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    // Bit 0x2 makes the next pass re-read title from the new model and move the slot 0 listener to
    // its field.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelName((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a title change during the pass sets a fresh bit
    // and schedules another pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String viewModelNameGet = null;
    androidx.databinding.ObservableField<String> viewModelName = null;
    MenuItemTitleViewModel viewModel = this.viewModel;

    // 0x7 covers all three bits, so any pending change re-reads the title and rewrites the one
    // view.
    if ((dirtyFlags & 0x7L) != 0) {


      if (viewModel != null) {
        // read MenuItemTitleViewModel.title
        viewModelName = viewModel.title;
      }
      // A null title or model unregisters slot 0, so changes on an old model's title no longer
      // reach this binding.
      updateRegistration(0, viewModelName);


      if (viewModelName != null) {
        // read MenuItemTitleViewModel.title.get()
        viewModelNameGet = viewModelName.get();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x7L) != 0) {
      // api target 1

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelNameGet);
    }
  }
  // dirty flag
  private  long dirtyFlags = -1;
  /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
