/*
 * Abstract data binding for the settingList layout. It holds final references to the layout's
 * views and the bindable CopyMethodViewModel, and it offers static inflate and bind factories.
 * Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * settingList layout id and casts the result to this type. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). A subclass builds the views from a bindings array,
 * implements setViewModel and pushes model values into the views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel;

/**
 * Binding for the setting list layout; subclasses keep the viewModel field and push its values
 * into these views.
 */
public abstract class ActivityMfpCopySettingBinding extends ViewDataBinding {
  /**
   * All view fields are assigned exactly once in the constructor and are never reassigned, so
   * callers can hold them for the binding's whole life.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomImageView toggleView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final SettingKeyListView settingKeyList;

  @NonNull
  public final RelativeLayout itemLayoutOne;

  @NonNull
  public final RelativeLayout itemLayoutTwo;

  @NonNull
  public final CustomImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final RelativeLayout itemLayoutThree;

  @NonNull
  public final RelativeLayout itemLayoutFour;

  @NonNull
  public final TextView itemSubtitle;

  @NonNull
  public final RelativeLayout itemLayoutFive;

  /**
   * Read by getViewModel; only setViewModel in a subclass writes it, and null is allowed.
   */
  @Bindable
  protected CopyMethodViewModel viewModel;

  /**
   * Each view argument is stored unchanged in the final field of the same name, so argument order
   * must match the field list.
   */
  protected ActivityMfpCopySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerLayout, ImageView headerIcon, RelativeLayout contentLayout,
      CustomImageView toggleView, ImageView arrowIcon, RelativeLayout iconLayout,
      SettingKeyListView settingKeyList, RelativeLayout itemLayoutOne,
      RelativeLayout itemLayoutTwo, CustomImageView itemImage, TextView itemTitle,
      RelativeLayout itemLayoutThree, RelativeLayout itemLayoutFour, TextView itemSubtitle,
      RelativeLayout itemLayoutFive) {
    // The local field count goes to the base class unchanged. It must equal the number of
    // observable fields the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.headerIcon = headerIcon;
    this.contentLayout = contentLayout;
    this.toggleView = toggleView;
    this.arrowIcon = arrowIcon;
    this.iconLayout = iconLayout;
    this.settingKeyList = settingKeyList;
    this.itemLayoutOne = itemLayoutOne;
    this.itemLayoutTwo = itemLayoutTwo;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemLayoutThree = itemLayoutThree;
    this.itemLayoutFour = itemLayoutFour;
    this.itemSubtitle = itemSubtitle;
    this.itemLayoutFive = itemLayoutFive;
  }

  /**
   * Implementations store the model in viewModel and schedule a rebind. The views change only when
   * that rebind runs.
   */
  public abstract void setViewModel(@Nullable CopyMethodViewModel viewModel);

  @Nullable
  public CopyMethodViewModel getViewModel() {
    // Returns null until setViewModel has been called, and afterwards whatever value, null
    // included, was last passed.
    return viewModel;
  }

  /**
   * Inflates with the default binding component and no parent, so the root is never attached.
   */
  @NonNull
  public static ActivityMfpCopySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated two-argument overload, which calls inflateInternal with a null
    // parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMfpCopySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through, so the parent can supply layout
    // parameters even when the root is not attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form; the cast holds only while
   * settingList is mapped to this binding class.
   */
  @Deprecated
  @NonNull
  public static ActivityMfpCopySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityMfpCopySettingBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.settingList, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static ActivityMfpCopySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityMfpCopySettingBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.settingList, null, false, component);
  }

  /**
   * Binds an already inflated view; the view must come from the settingList layout or the cast
   * fails.
   */
  public static ActivityMfpCopySettingBinding bind(@NonNull View view) {
    // Uses the default component, so any adapters that need a custom component are not available
    // on this path.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMfpCopySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for the view under the settingList layout id. The cast fails
    // if the view belongs to another layout.
    return (ActivityMfpCopySettingBinding) ViewDataBinding.bind(component, view,
        AppResources.LayoutIds.settingList);
  }
}
