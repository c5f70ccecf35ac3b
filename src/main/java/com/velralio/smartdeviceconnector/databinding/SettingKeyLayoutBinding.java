/*
 * Binds the layout named by AppResources.LayoutIds.SETTING_KEY to an IwbSendViewModel and exposes
 * nineteen final view references. These include a Gallery, a SettingKeyListView and two
 * CustomImageViews alongside plain image, text and RelativeLayout views. Construction hands every
 * view to the protected constructor, which stores them once after ViewDataBinding is initialised.
 * The static inflate and bind overloads all end in ViewDataBinding calls carrying the SETTING_KEY
 * id. The overloads without a component parameter fill it with
 * DataBindingUtil.getDefaultComponent(). The view model is written only through the abstract
 * setter and read through getViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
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
import com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel;

public abstract class SettingKeyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomImageView previewImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final CustomImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final Gallery galleryView;

  @NonNull
  public final SettingKeyListView settingKeyList;

  @NonNull
  public final RelativeLayout keyLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final RelativeLayout actionLayout;

  @Bindable
  protected IwbSendViewModel viewModel;

  /**
   * Parameter order must match the subclass's call exactly: many parameters share the
   * RelativeLayout, ImageView or CustomImageView type, so swapping two of them still compiles but
   * points fields such as headerLayout and footerLayout at the wrong views.
   */
  protected SettingKeyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, RelativeLayout headerLayout, RelativeLayout contentLayout,
      CustomImageView previewImage, ImageView thumbnailImage, RelativeLayout toolbarLayout,
      RelativeLayout bodyLayout, CustomImageView logoImage, TextView titleText,
      RelativeLayout footerLayout, RelativeLayout leftPanel, RelativeLayout rightPanel,
      Gallery galleryView, SettingKeyListView settingKeyList, RelativeLayout keyLayout,
      TextView descriptionText, ImageView arrowImage, RelativeLayout buttonLayout,
      RelativeLayout actionLayout) {
    // The superclass is set up first so the binding component, root view and local field count are
    // in place before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.previewImage = previewImage;
    this.thumbnailImage = thumbnailImage;
    this.toolbarLayout = toolbarLayout;
    this.bodyLayout = bodyLayout;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.galleryView = galleryView;
    this.settingKeyList = settingKeyList;
    this.keyLayout = keyLayout;
    this.descriptionText = descriptionText;
    this.arrowImage = arrowImage;
    this.buttonLayout = buttonLayout;
    this.actionLayout = actionLayout;
  }

  public abstract void setViewModel(@Nullable IwbSendViewModel viewModel);

  @Nullable
  public IwbSendViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static SettingKeyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with a null parent and attachToRoot
    // false, leaving the root detached and without parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingKeyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, LayoutInflater uses root only to build
    // layout params and does not add the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingKeyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The SETTING_KEY id picks the layout; the component argument may be null, as its annotation
    // allows.
    return (SettingKeyLayoutBinding)ViewDataBinding.<SettingKeyLayoutBinding>inflate(inflater, AppResources.LayoutIds.SETTING_KEY, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SettingKeyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SettingKeyLayoutBinding)ViewDataBinding.<SettingKeyLayoutBinding>inflate(inflater, AppResources.LayoutIds.SETTING_KEY, null, false, component);
  }

  public static SettingKeyLayoutBinding bind(@NonNull View view) {
    // The supplied view must be the root of a SETTING_KEY layout, because the same id is passed on
    // to ViewDataBinding.bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingKeyLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingKeyLayoutBinding)bind(component, view, AppResources.LayoutIds.SETTING_KEY);
  }
}
