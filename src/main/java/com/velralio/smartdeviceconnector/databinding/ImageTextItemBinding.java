/*
 * Typed binding for the image_text_item layout that exposes five views as final fields (an image,
 * three text views and a CustomImageView) and keeps an OptionItemViewModel for the layout's
 * expressions. Inflation and binding go through ViewDataBinding with the image_text_item layout
 * id, using DataBindingUtil's default component unless one is supplied.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;

public abstract class ImageTextItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final CustomImageView customImageView;

  @Bindable
  protected OptionItemViewModel viewModel;

  /**
   * Called by a subclass after it has located all five views; _localFieldCount sets how many
   * observables that subclass can track.
   */
  protected ImageTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView firstTextView, TextView secondTextView, TextView thirdTextView,
      CustomImageView customImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.customImageView = customImageView;
  }

  /**
   * Left abstract because this class has no rebinding logic, so storing the model and refreshing
   * the views falls to the subclass.
   */
  public abstract void setViewModel(@Nullable OptionItemViewModel viewModel);

  @Nullable
  public OptionItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.image_text_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root gets no parent layout params
    // and is not attached anywhere.
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.image_text_item, null, false, component);
  }

  public static ImageTextItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageTextItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds when view is the root of an image_text_item layout.
    return (ImageTextItemBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.image_text_item);
  }
}
