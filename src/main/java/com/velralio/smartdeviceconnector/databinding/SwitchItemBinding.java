/*
 * Keeps a switch row in step with an AboutItemViewModel and forwards switch clicks back to it.
 * Four observable fields of the model are watched through local slots 0 to 3, and each change sets
 * one bit in dirtyFlags. Setting the model or invalidating sets a bit that covers every field.
 * executeBindings later takes the gathered bits, re-reads and re-registers only the affected
 * fields, and writes them into the switch and two texts. Clicks on the switch reach onItemClick.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public class SwitchItemBinding extends SwitchTextBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdMapping;

  static {
    includedLayouts = null;
    viewIdMapping = null;
  }

  /**
   * Pending updates as bits, named in the flag map at the end of the class; it starts at all ones
   * so work is pending before the first pass, and it is read and changed only under the instance
   * lock.
   */
  private long dirtyFlags = -1L;

  @NonNull
  private final RelativeLayout rootLayout;

  @Nullable
  private final View.OnClickListener clickListener;

  public SwitchItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Finds four views under root, stored by index as 0 root layout, 1 title, 2 summary and 3
    // switch, which the private constructor casts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMapping));
  }

  private SwitchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Here 4 is the number of observable slots that onFieldChange and updateRegistration use.
    super(bindingComponent, root, 4
        , (android.widget.Switch) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the tags that were used to find the views during mapping.
    this.switchView.setTag(null);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.summaryText.setTag(null);
    setRootTag(root);
    // Clicks arrive in onItemClick below, which ignores the position it is given.
    this.clickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
    // Sets the invalidate-all bit so the first pass fills every view and attaches the click
    // listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, since 0x20 alone matches every mask in executeBindings.
        dirtyFlags = 0x20L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 1 is accepted; any other id returns false and changes nothing, and a value
    // of another type fails the cast with ClassCastException.
    if (1 == variableId) {
      setViewModel((com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Bit 0x10 lies inside all four field masks, so a new model, even null, makes the next pass
      // re-read and re-register every field.
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match the first argument of updateRegistration: 0 visibility, 1 title, 2
    // version text, 3 the checked flag; any other slot reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeVisibility((ObservableInt) object, fieldId);
      case 1 :
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeSummary((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeChecked((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVisibility(ObservableInt Visibility, int fieldId) {
    // Only fieldId 0 marks the slot dirty; other ids return false and cause no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSummary(ObservableField<String> Summary, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeChecked(ObservableBoolean Checked, int fieldId) {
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
    long dirtyFlags = 0;
    // Takes and clears the bits under the lock, so changes that arrive during this pass set fresh
    // bits for another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel viewModel = this.viewModel;
    androidx.databinding.ObservableBoolean viewModelFlurryAgreed = null;
    boolean viewModelFlurryAgreedGet = false;
    androidx.databinding.ObservableField<java.lang.String> viewModelVersionText = null;
    java.lang.String viewModelTitleTextGet = null;
    java.lang.String viewModelVersionTextGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTitleText = null;
    androidx.databinding.ObservableInt viewModelVisibility = null;
    // These defaults apply when the model or a field is null: visibility 0, which is View.VISIBLE,
    // unchecked, and null texts.
    int viewModelVisibilityGet = 0;

    if ((dirtyFlags & 0x3fL) != 0) {


        // Example: a title-only change sets 0x2, which matches 0x32 but not 0x31, 0x34 or 0x38, so
        // only the title is re-read and only titleText is set.
        if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.visibility;
                }
                // Moves the slot-0 listener onto the current observable so its later changes reach
                // onChangeVisibility; with null the old registration is dropped.
                updateRegistration(0, viewModelVisibility);


                if (viewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibilityGet = viewModelVisibility.get();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.titleText
                    viewModelTitleText = viewModel.titleText;
                }
                updateRegistration(1, viewModelTitleText);


                if (viewModelTitleText != null) {
                    // read viewModel.titleText.get()
                    viewModelTitleTextGet = viewModelTitleText.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.versionText
                    viewModelVersionText = viewModel.versionText;
                }
                updateRegistration(2, viewModelVersionText);


                if (viewModelVersionText != null) {
                    // read viewModel.versionText.get()
                    viewModelVersionTextGet = viewModelVersionText.get();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.flurryAgreed
                    viewModelFlurryAgreed = viewModel.flurryAgreed;
                }
                updateRegistration(3, viewModelFlurryAgreed);


                if (viewModelFlurryAgreed != null) {
                    // read viewModel.flurryAgreed.get()
                    viewModelFlurryAgreedGet = viewModelFlurryAgreed.get();
                }
        }
    }
    if ((dirtyFlags & 0x31L) != 0) {

        this.switchView.setVisibility(viewModelVisibilityGet);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchView, viewModelFlurryAgreedGet);
    }
    // The listener depends on no model field, so it is attached only when the invalidate-all bit
    // is set.
    if ((dirtyFlags & 0x20L) != 0) {

        this.switchView.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x32L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleTextGet);
    }
    if ((dirtyFlags & 0x34L) != 0) {

        // The summary view shows the model's versionText.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, viewModelVersionTextGet);
    }
  }
  @Override
  public final void onItemClick(int position, android.view.View callbackArg_0) {
    // Reads the field once into a local, so the null check and the call below see the same model.
    com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel viewModel = this.viewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    viewModelJavaLangObjectNull = (viewModel) != (null);
    // Clicks with no model are ignored; neither the position nor the view argument is used.
    if (viewModelJavaLangObjectNull) {




        viewModel.toggleAgree();
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.visibility
      flag 1 (0x2L): viewModel.titleText
      flag 2 (0x4L): viewModel.versionText
      flag 3 (0x8L): viewModel.flurryAgreed
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): invalidate all
    flag mapping end*/
}
