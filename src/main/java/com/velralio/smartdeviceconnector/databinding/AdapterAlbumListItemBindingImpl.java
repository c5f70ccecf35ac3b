/*
 * Shows one folder row: the model's name goes to a title TextView and its thumbnail bitmap goes to
 * a CustomImageView. setViewModel, the two change handlers and invalidateAll each set a dirty bit
 * under a lock and request a rebind. executeBindings then takes and clears the bits, re-reads and
 * re-registers each observable whose mask they hit, and pushes the values to the views. No
 * listeners are attached, so the row only displays data.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a folder row showing a thumbnail and a name; bits 0x1 name, 0x2 thumbnail, 0x4
 * model, 0x8 full invalidate.
 */
public class AdapterAlbumListItemBindingImpl extends ImageTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdMapping;

  static {
    includedLayouts = null;
    viewIdMapping = null;
  }

  /**
   * The -1 is set once the superclass constructor returns, and it is replaced by 0x8 when the
   * constructor body calls invalidateAll. Every access goes through a lock on this.
   */
  private long dirtyFlags = -1L;

  @NonNull
  private final RelativeLayout rootLayout;

  public AdapterAlbumListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: root layout at 0, image at 1, title at 2; no id mapping is needed since every
    // view is bound.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMapping));
  }

  private AdapterAlbumListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Two local fields match the two observables registered in executeBindings.
    super(bindingComponent, root, 2
        , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Tags on the captured views are cleared, and setRootTag ties this binding to the root view.
    this.imageView.setTag(null);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting just 0x8 forces both groups (masks 0xd and 0xe) to run on the next pass.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a pass is still pending. Only executeBindings clears the flags.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Variable id 1 is the model here; other ids are left unhandled.
    if (1 == variableId) {
      setViewModel((com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Bit 0x4 is in both 0xd and 0xe, so a new model refreshes name and thumbnail.
      dirtyFlags |= 0x4L;
    }
    // Property id 1 matches the variable id accepted in setVariable.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot used in updateRegistration: 0 for the name field and 1 for the
    // thumbnail field.
    switch (localFieldId) {
      case 0 :
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeImage((ObservableField<Bitmap>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
    // Only field id 0 marks bit 0x1; any other id returns false and schedules nothing.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeImage(ObservableField<Bitmap> Image, int fieldId) {
    // The same rule applies to the thumbnail, which marks bit 0x2.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing in one locked step means a change that lands during binding sets bits
      // for the next pass rather than being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel viewModel = this.viewModel;
    java.lang.String viewModelName = null;
    android.graphics.Bitmap viewModelThumbnail = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelName1 = null;
    androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelThumbnail1 = null;

    if ((dirtyFlags & 0xfL) != 0) {


        // 0xd = name bit 0x1 + model bit 0x4 + invalidate bit 0x8.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName1 = viewModel.name;
                }
                // Registering null when there is no model drops the listener on the previous
                // model's name field.
                updateRegistration(0, viewModelName1);


                if (viewModelName1 != null) {
                    // read viewModel.name.get()
                    viewModelName = viewModelName1.get();
                }
        }
        // 0xe = thumbnail bit 0x2 + model bit 0x4 + invalidate bit 0x8.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.thumbnail
                    viewModelThumbnail1 = viewModel.thumbnail;
                }
                // For example, with only 0x1 set, 0x1 & 0xe = 0, so the thumbnail is neither
                // re-registered nor rebound.
                updateRegistration(1, viewModelThumbnail1);


                if (viewModelThumbnail1 != null) {
                    // read viewModel.thumbnail.get()
                    viewModelThumbnail = viewModelThumbnail1.get();
                }
        }
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // A null thumbnail is forwarded as is when the model or field is absent.
        com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageBitmap(this.imageView, viewModelThumbnail);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // A null name clears the title text.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelName);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.name
      flag 1 (0x2L): viewModel.thumbnail
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): invalidate all
    flag mapping end*/
}
