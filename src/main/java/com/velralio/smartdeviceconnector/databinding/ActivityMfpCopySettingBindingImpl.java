/*
 * Keeps the setting list views in step with a CopyMethodViewModel. Each of the model's eight
 * observable fields is registered as a local field. A change to one sets its own bit, setViewModel
 * sets 0x100 and invalidateAll sets 0x200, all under the object lock. executeBindings takes the
 * bits, re-reads and re-registers only the groups whose masks they hit, and then applies the
 * values to the views. Four PositionClickListener instances send view clicks back through
 * onItemClick by callback id, while list item clicks go through one reused ItemClickHandler.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel;
import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;

/**
 * Rebinds CopyMethodViewModel into the setting list views. Bits 0x1 to 0x80 of dirtyFlags mark the
 * eight observed fields, 0x100 marks a new view model and 0x200 marks the first full bind.
 */
public class ActivityMfpCopySettingBindingImpl extends ActivityMfpCopySettingBinding
    implements PositionClickListener.PositionClickHandler {
  /**
   * Null, so mapBindings sets up no included layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps each id-only view's resource id to its slot in the bindings array, so mapBindings can
   * place views that carry no binding tag.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Binding slots 11 to 17 hold views that are found by id only; slots 0 to 10 are views
    // carrying binding tags.
    viewsWithIds.put(AppResources.IdIds.itemLayoutOne, 11);
    viewsWithIds.put(AppResources.IdIds.contentLayout, 12);
    viewsWithIds.put(AppResources.IdIds.itemLayoutThree, 13);
    viewsWithIds.put(AppResources.IdIds.iconLayout, 14);
    viewsWithIds.put(AppResources.IdIds.headerIcon, 15);
    viewsWithIds.put(AppResources.IdIds.headerLayout, 16);
    viewsWithIds.put(AppResources.IdIds.itemLayoutFive, 17);
  }

  /**
   * Slots 0, 9 and 10 are not among the base class fields, so this class keeps its own references
   * to them.
   */
  @NonNull
  private final RelativeLayout headerLayout2;

  @NonNull
  private final TextView titleView;

  @NonNull
  private final ImageView iconView;

  /**
   * The four listeners are built once in the constructor and attached only in the 0x200 pass. Each
   * one forwards a click to onItemClick with its fixed callback id.
   */
  @Nullable
  private final View.OnClickListener clickListener1;

  @Nullable
  private final View.OnClickListener clickListener2;

  @Nullable
  private final View.OnClickListener clickListener3;

  @Nullable
  private final View.OnClickListener clickListener4;

  /**
   * Starts at -1, so every bit is set until invalidateAll runs in the constructor and replaces it
   * with 512.
   */
  private long dirtyFlags = -1;

  /**
   * Created on the first pass that has a model and reused after that. Only setValue changes where
   * it points.
   */
  private ItemClickHandler itemClickHandler;

  public ActivityMfpCopySettingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 18 slots, indexes 0 to 17, cover every view in the layout.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
  }

  private ActivityMfpCopySettingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 8 is the number of observed local fields, ids 0 to 7 in onFieldChange.
    super(bindingComponent, root, 8, (RelativeLayout) bindings[16],
        (ImageView) bindings[15], (RelativeLayout) bindings[12],
        (CustomImageView) bindings[6], (ImageView) bindings[4],
        (RelativeLayout) bindings[14], (SettingKeyListView) bindings[7],
        (RelativeLayout) bindings[11], (RelativeLayout) bindings[1],
        (CustomImageView) bindings[2], (TextView) bindings[3],
        (RelativeLayout) bindings[13], (RelativeLayout) bindings[8],
        (TextView) bindings[5], (RelativeLayout) bindings[17]);
    // Clears the binding tags read during mapping so these views are not taken for unbound tagged
    // views later.
    this.toggleView.setTag(null);
    this.arrowIcon.setTag(null);
    this.settingKeyList.setTag(null);
    // Slot 0 is the root view passed to mapBindings. The header layout exposed by the base class
    // comes from slot 16.
    this.headerLayout2 = (android.widget.RelativeLayout) bindings[0];
    this.headerLayout2.setTag(null);
    this.titleView = (android.widget.TextView) bindings[10];
    this.titleView.setTag(null);
    this.iconView = (android.widget.ImageView) bindings[9];
    this.iconView.setTag(null);
    this.itemLayoutTwo.setTag(null);
    this.itemImage.setTag(null);
    this.itemTitle.setTag(null);
    this.itemLayoutFour.setTag(null);
    this.itemSubtitle.setTag(null);
    // Links the root view to this binding, after the mapping tags on the child views have been
    // cleared.
    setRootTag(root);
    // The callback ids 1 to 4 must match the cases in onItemClick; toggleView gets 3,
    // itemLayoutTwo 1, iconView 4 and arrowIcon 2.
    this.clickListener1 = new PositionClickListener(this, 3);
    this.clickListener2 = new PositionClickListener(this, 1);
    this.clickListener3 = new PositionClickListener(this, 4);
    this.clickListener4 = new PositionClickListener(this, 2);
    // Called after the listeners are built, so the 0x200 pass that attaches them never sees a null
    // listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 512 is 0x200, the first-bind bit. Every group mask includes 0x200, so all groups run, and
      // the click listeners are attached once.
      dirtyFlags = 512;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only variable id 2 is accepted; any other id returns false without any change.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (2 == variableId) {
      // An object that is not a CopyMethodViewModel makes this cast throw ClassCastException
      // rather than return false.
      setViewModel((CopyMethodViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable CopyMethodViewModel viewModel) {
    // The model is stored before its dirty bit is set, so a pass that sees 0x100 also reads the
    // new model.
    this.viewModel = viewModel;
    synchronized (this) {
      // 0x100 is part of every group mask, so a new model rereads all eight fields and reregisters
      // their listeners.
      dirtyFlags |= 0x100L;
    }
    // Uses id 2, the same variable id that setVariable accepts.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids 0 to 7 match the updateRegistration calls in executeBindings, and each
    // handler sets bit 1 << id. For example, id 5 (the label) sets 1 << 5 = 0x20.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSelected((androidx.databinding.ObservableInt) object, fieldId);
      case 1 :
        return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeViewModelVisibility((androidx.databinding.ObservableInt) object, fieldId);
      case 3 :
        return onChangeViewModelItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel>) object, fieldId);
      case 4 :
        return onChangeViewModelIconResource((androidx.databinding.ObservableInt) object, fieldId);
      case 5 :
        return onChangeViewModelLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 6 :
        return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 7 :
        return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    // An unknown id returns false, so no rebind is scheduled.
    return false;
  }

  private boolean onChangeViewModelSelected(
      androidx.databinding.ObservableInt ViewModelSelected, int fieldId) {
    // Only a change to the whole value (field id 0) marks the matching bit; other property ids are
    // ignored and return false.
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      // Returning true tells the base class to schedule a rebind. The bit set just above decides
      // which group that rebind refreshes.
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelEnabled(
      androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVisibility(androidx.databinding.ObservableInt ViewModelVisibility,
      int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelItems(
      androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> ViewModelItems,
      int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelIconResource(
      androidx.databinding.ObservableInt ViewModelIconResource, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelLabel(
      androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelSubtitle(
      androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelTitle(
      androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared while locked, so changes that come in during the bind set
    // fresh bits for the next pass.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String viewModelSubtitleGet = null;
    java.lang.String viewModelTitleGet = null;
    java.lang.String viewModelLabelGet = null;
    int viewModelVisibilityGet = 0;
    int viewModelIconResourceGet = 0;
    // The model is read once, so every group in this pass uses the same instance even if
    // setViewModel runs meanwhile.
    com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel viewModel = this.viewModel;
    ItemClickHandler viewModelOnItemClickAndroidxDatabindingAdapterAdapterViewOnItemClickListener = null;
    androidx.databinding.ObservableInt viewModelVisibility = null;
    androidx.databinding.ObservableBoolean viewModelEnabled = null;
    androidx.databinding.ObservableInt viewModelIconResource = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
    androidx.databinding.ObservableInt viewModelSelected = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelLabel = null;
    androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> viewModelItems = null;
    // These defaults reach the views when the model or a field is null: 0 for ints, false for
    // enabled and null for strings.
    int viewModelSelectedGetValue = 0;
    boolean viewModelEnabledGet = false;

    // 0x3ff covers every dirty bit. If it is zero, nothing is read and every setter below is
    // skipped.
    if ((dirtyFlags & 0x3ffL) != 0) {

      // Example: setViewModel sets 0x100, and 0x100 & 0x301 = 0x100, so this group runs. A change
      // only to enabled sets 0x2, and 0x2 & 0x301 = 0, so it is skipped.
      if ((dirtyFlags & 0x301L) != 0) {

          if (viewModel != null) {
            // read viewModel.statusImageRes
            viewModelSelected = viewModel.statusImageRes;
          }
          // Registering a null releases the listener on the old model's field, so a replaced model
          // no longer triggers rebinds.
          updateRegistration(0, viewModelSelected);

          if (viewModelSelected != null) {
            // read viewModel.selected.get()
            viewModelSelectedGetValue = viewModelSelected.get();
          }
      }
      if ((dirtyFlags & 0x302L) != 0) {

          if (viewModel != null) {
            // read viewModel.enabled
            viewModelEnabled = viewModel.enabled;
          }
          updateRegistration(1, viewModelEnabled);

          if (viewModelEnabled != null) {
            // read viewModel.enabled.get()
            viewModelEnabledGet = viewModelEnabled.get();
          }
      }
      if ((dirtyFlags & 0x304L) != 0) {

          if (viewModel != null) {
            // read viewModel.messageVisibility
            viewModelVisibility = viewModel.messageVisibility;
          }
          updateRegistration(2, viewModelVisibility);

          if (viewModelVisibility != null) {
            // read viewModel.visibility.get()
            viewModelVisibilityGet = viewModelVisibility.get();
          }
      }
      // Mask 0x300 has no field bit, so the item handler is rebuilt only on a model change or a
      // full invalidation.
      if ((dirtyFlags & 0x300L) != 0) {

          // A single handler is reused; setValue returns null when there is no model, so the list
          // is left without an item listener.
          if (viewModel != null) {
            // read viewModel::onItemClick
            viewModelOnItemClickAndroidxDatabindingAdapterAdapterViewOnItemClickListener = (((itemClickHandler == null) ? (itemClickHandler = new ItemClickHandler()) : itemClickHandler).setValue(viewModel));
          }
      }
      // The items list is registered but never read here. The list object itself is handed to
      // settingKeyList below.
      if ((dirtyFlags & 0x308L) != 0) {

          if (viewModel != null) {
            // read viewModel.items
            viewModelItems = viewModel.items;
          }
          updateRegistration(3, viewModelItems);
      }
      if ((dirtyFlags & 0x310L) != 0) {

          if (viewModel != null) {
            // read viewModel.iconResId
            viewModelIconResource = viewModel.iconResId;
          }
          updateRegistration(4, viewModelIconResource);

          if (viewModelIconResource != null) {
            // read viewModel.iconResource.get()
            viewModelIconResourceGet = viewModelIconResource.get();
          }
      }
      if ((dirtyFlags & 0x320L) != 0) {

          if (viewModel != null) {
            // read viewModel.statusText
            viewModelLabel = viewModel.statusText;
          }
          updateRegistration(5, viewModelLabel);

          if (viewModelLabel != null) {
            // read viewModel.label.get()
            viewModelLabelGet = viewModelLabel.get();
          }
      }
      if ((dirtyFlags & 0x340L) != 0) {

          if (viewModel != null) {
            // read viewModel.methodName
            viewModelSubtitle = viewModel.methodName;
          }
          updateRegistration(6, viewModelSubtitle);

          if (viewModelSubtitle != null) {
            // read viewModel.subtitle.get()
            viewModelSubtitleGet = viewModelSubtitle.get();
          }
      }
      if ((dirtyFlags & 0x380L) != 0) {

          if (viewModel != null) {
            // read viewModel.messageText
            viewModelTitle = viewModel.messageText;
          }
          updateRegistration(7, viewModelTitle);

          if (viewModelTitle != null) {
            // read viewModel.title.get()
            viewModelTitleGet = viewModelTitle.get();
          }
      }
    }
    // With no model, enabled stays false and the toggle is disabled.
    if ((dirtyFlags & 0x302L) != 0) {
      this.toggleView.setEnabled(viewModelEnabledGet);
    }
    // This runs only on a full invalidate, since nothing else sets 0x200, so listeners are
    // attached once per invalidateAll.
    if ((dirtyFlags & 0x200L) != 0) {
      this.toggleView.setOnClickListener(clickListener1);
      this.arrowIcon.setOnClickListener(clickListener4);
      this.iconView.setOnClickListener(clickListener3);
      this.itemLayoutTwo.setOnClickListener(clickListener2);
    }
    if ((dirtyFlags & 0x301L) != 0) {
      // A null model leaves the value at 0, and that 0 is passed on to bindImageResource.
      com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.toggleView, viewModelSelectedGetValue);
    }
    if ((dirtyFlags & 0x300L) != 0) {
      // The value is null when there is no model, so any earlier item listener is removed from the
      // list.
      this.settingKeyList.setOnItemClickListener(viewModelOnItemClickAndroidxDatabindingAdapterAdapterViewOnItemClickListener);
    }
    if ((dirtyFlags & 0x308L) != 0) {
      // Null items are passed through when the model is null, so the list keeps no items from an
      // earlier model.
      this.settingKeyList.setItems(viewModelItems);
    }
    if ((dirtyFlags & 0x380L) != 0) {
      // A null model or field gives a null string, which the adapter applies to titleView as it
      // is.
      TextViewBindingAdapter.setText(this.titleView, viewModelTitleGet);
    }
    if ((dirtyFlags & 0x310L) != 0) {
      // As with the toggle, a missing model passes resource value 0 to bindImageResource.
      com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.itemImage, viewModelIconResourceGet);
    }
    // The label goes into itemSubtitle, and on the next step the subtitle goes into itemTitle.
    if ((dirtyFlags & 0x320L) != 0) {
      TextViewBindingAdapter.setText(this.itemSubtitle, viewModelLabelGet);
    }
    if ((dirtyFlags & 0x340L) != 0) {
      TextViewBindingAdapter.setText(this.itemTitle, viewModelSubtitleGet);
    }
    if ((dirtyFlags & 0x304L) != 0) {
      // The raw int goes straight to setVisibility. With no model it is 0, which is View.VISIBLE,
      // so the layout shows.
      this.itemLayoutFour.setVisibility(viewModelVisibilityGet);
    }
  }

  /**
   * Callback ids come from the PositionClickListener instances built in the constructor. With no
   * view model the click is dropped.
   */
  @Override
  public final void onItemClick(int callbackId, android.view.View callbackArg_0) {
    // A callback id outside 1 to 4 falls through every case and the click is ignored.
    switch (callbackId) {
      case 3: {
        // The model is read at click time, so a click after setViewModel reaches the new model
        // even before the rebind runs.
        com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.onMfpClick();
        }
        break;
      }
      case 1: {
        com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.onExecuteJob();
        }
        break;
      }
      case 4: {
        com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.onPlaceholder();
        }
        break;
      }
      case 2: {
        com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.onGuideButtonClick();
        }
        break;
      }
    }
  }

  /**
   * Sends list item clicks to the current view model. setValue must receive a non-null value
   * before any click, or onItemClick throws.
   */
  public static class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Written only by setValue. A null value is stored but leads to a null return from setValue.
     */
    private CopyMethodViewModel value;

    public ItemClickHandler setValue(CopyMethodViewModel value) {
      this.value = value;
      // Returning null for a null model means executeBindings never installs a handler that has no
      // model.
      return value == null ? null : this;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
      // Passes all four arguments through unchanged to the model's onItemClick.
      this.value.onItemClick(arg0, arg1, arg2, arg3);
    }
  }
}
