/*
 * Holds typed references to the views of the settingKeyLayout layout and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. Each factory ends
 * in a ViewDataBinding call that returns the concrete binding for that layout, whose constructor
 * passes the views into this class's constructor. A subclass implements setViewModel, and
 * getViewModel only reads back mViewModel.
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

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel;

abstract public class SettingKeyBinding3 extends ViewDataBinding {
  @NonNull
  public final ImageView imageView1;
  @NonNull
  public final RelativeLayout layout1;
  @NonNull
  public final RelativeLayout layout2;
  @NonNull
  public final ImageView imageView2;
  @NonNull
  public final CustomImageView imageView3;
  @NonNull
  public final SettingKeyListView settingKeyList;
  @NonNull
  public final RelativeLayout layout3;
  @NonNull
  public final RelativeLayout layout4;
  @NonNull
  public final CustomImageView imageView4;
  @NonNull
  public final TextView textView1;
  @NonNull
  public final RelativeLayout layout5;
  @NonNull
  public final RelativeLayout layout6;
  @NonNull
  public final View divider;
  @NonNull
  public final RelativeLayout layout7;
  @NonNull
  public final TextView textView2;
  @NonNull
  public final RelativeLayout layout8;
  @NonNull
  public final RelativeLayout layout9;
  @NonNull
  public final RelativeLayout layout10;
  @Bindable
  protected PrintPreviewViewModel mViewModel;

  /**
   * Only stores the views; _localFieldCount, passed to the base, sets how many observable fields
   * the subclass can register.
   */
  protected SettingKeyBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView1, RelativeLayout layout1, RelativeLayout layout2, ImageView imageView2,
      CustomImageView imageView3, SettingKeyListView settingKeyList, RelativeLayout layout3,
      RelativeLayout layout4, CustomImageView imageView4, TextView textView1,
      RelativeLayout layout5, RelativeLayout layout6, View divider, RelativeLayout layout7,
      TextView textView2, RelativeLayout layout8, RelativeLayout layout9,
      RelativeLayout layout10) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView1 = imageView1;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.settingKeyList = settingKeyList;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.imageView4 = imageView4;
    this.textView1 = textView1;
    this.layout5 = layout5;
    this.layout6 = layout6;
    this.divider = divider;
    this.layout7 = layout7;
    this.textView2 = textView2;
    this.layout8 = layout8;
    this.layout9 = layout9;
    this.layout10 = layout10;
  }

  @NonNull
  public static SettingKeyBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingKeyBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingKeyBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed on to the new binding; with attachToRoot false the root only
    // supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.settingKeyLayout, root,
        attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SettingKeyBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.settingKeyLayout, null,
        false, component);
  }

  public static SettingKeyBinding3 bind(@NonNull View view) {
    // Works on a view already inflated from settingKeyLayout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingKeyBinding3 bind(@NonNull View view, @Nullable Object component) {
    // Unlike inflate, creates no views; it maps the existing hierarchy onto this class's fields.
    return (SettingKeyBinding3) ViewDataBinding.bind(component, view, R.layout.settingKeyLayout);
  }

  @Nullable
  public PrintPreviewViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract so that the concrete binding for the layout decides how a new model is stored and
   * which views it refreshes.
   */
  public abstract void setViewModel(@Nullable PrintPreviewViewModel viewModel);
}
