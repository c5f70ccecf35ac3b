/*
 * Gives typed access to the views of the activity_iwb_list layout and holds its
 * IwbDeviceRegisterViewModel. The inflate overloads build a new view tree from that layout. The
 * bind overloads attach to a tree that already exists. Each overload that takes no binding
 * component passes DataBindingUtil's default component down to ViewDataBinding and casts the
 * result to this type. Callers then read the views from the final fields and set the view model
 * through setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.IwbListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.IwbDeviceRegisterViewModel;

public abstract class IwbListActivityBinding extends ViewDataBinding {

  // views
  @androidx.annotation.NonNull
  public final TextView titleText;
  @androidx.annotation.NonNull
  public final ImageView leftIcon;
  @androidx.annotation.NonNull
  public final ImageView rightIcon;
  @androidx.annotation.NonNull
  public final ImageView topIcon;
  @androidx.annotation.NonNull
  public final RelativeLayout headerLayout;
  @androidx.annotation.NonNull
  public final IwbListActivityListView deviceList;
  @androidx.annotation.NonNull
  public final IwbListActivityListView sharedDeviceList;
  @androidx.annotation.NonNull
  public final ScrollView scrollContainer;
  @androidx.annotation.NonNull
  public final RelativeLayout footerLayout;
  @androidx.annotation.NonNull
  public final TextView primaryText;
  @androidx.annotation.NonNull
  public final TextView secondaryText;
  @androidx.annotation.NonNull
  public final TextView tertiaryText;
  // variables
  @androidx.databinding.Bindable
  protected IwbDeviceRegisterViewModel mViewModel;

  /**
   * The class is abstract, so a concrete subclass finds each view in the tree and passes it in
   * this order, and each one is stored unchanged.
   */
  protected IwbListActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView titleText
      , ImageView leftIcon
      , ImageView rightIcon
      , ImageView topIcon
      , RelativeLayout headerLayout
      , IwbListActivityListView deviceList
      , IwbListActivityListView sharedDeviceList
      , ScrollView scrollContainer
      , RelativeLayout footerLayout
      , TextView primaryText
      , TextView secondaryText
      , TextView tertiaryText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.topIcon = topIcon;
    this.headerLayout = headerLayout;
    this.deviceList = deviceList;
    this.sharedDeviceList = sharedDeviceList;
    this.scrollContainer = scrollContainer;
    this.footerLayout = footerLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
  }

  /**
   * Concrete subclasses implement storing the model; the annotation allows null, and getViewModel
   * returns whatever mViewModel holds at the time.
   */
  public abstract void setViewModel(@androidx.annotation.Nullable IwbDeviceRegisterViewModel viewModel);

  @androidx.annotation.Nullable
  public IwbDeviceRegisterViewModel getViewModel() {
    return mViewModel;
  }

  @androidx.annotation.NonNull
  public static IwbListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // This goes through the overload below it that takes only a component, so it inflates with a
    // null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }


  @androidx.annotation.NonNull
  public static IwbListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot true, the new tree is added to root; with false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static IwbListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
    // inflateInternal returns a general ViewDataBinding, and the cast holds because the layout id
    // given here is activity_iwb_list.
    return (IwbListActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_iwb_list, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static IwbListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
    // A null root with attachToRoot false leaves the inflated tree detached, so the caller must
    // add binding.getRoot() to a parent.
    return (IwbListActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_iwb_list, null, false, bindingComponent);
  }

  public static IwbListActivityBinding bind(@androidx.annotation.NonNull View view) {
    // This uses the default component, so bind(view) acts like bind(view,
    // DataBindingUtil.getDefaultComponent()).
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IwbListActivityBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
    // The view passed in is expected to be the root of an activity_iwb_list tree, since the layout
    // id is fixed here and the result is cast to this type.
    return (IwbListActivityBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_iwb_list);
  }
}
