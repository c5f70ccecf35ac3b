/*
 * Declares the views of the print server list item as public final fields, each set once by the
 * constructor, plus the bindable view model field. Static factories create it: the inflate
 * variants go through inflateInternal with adapter_print_server_list_item, and bind attaches to a
 * view already inflated from it. The non-deprecated factories pass DataBindingUtil's default
 * component to the deprecated ones. Observing the model and rewriting the views are left to a
 * subclass, which supplies setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel;

/**
 * Base binding for the list item layout that shows a PrintServerItemViewModel; the generated subclass
 * fills in setViewModel and the binding expressions.
 */
abstract public class AdapterPrintServerListItemBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so it points at the same view
   * for the binding's whole life.
   */
  @NonNull
  public final TextView titleText;
  @NonNull
  public final CustomImageView iconImage;
  @NonNull
  public final ImageView imageView1;
  @NonNull
  public final ImageView imageView2;
  @NonNull
  public final ImageView imageView3;
  @NonNull
  public final ImageView imageView4;
  @NonNull
  public final ImageView imageView5;
  @NonNull
  public final ImageView imageView6;
  @NonNull
  public final ImageView imageView7;
  @NonNull
  public final TextView textView1;
  @NonNull
  public final TextView textView2;
  @NonNull
  public final RelativeLayout layout1;
  @NonNull
  public final RadioButton radioButton;
  @NonNull
  public final ImageView imageView8;
  @NonNull
  public final RelativeLayout layout2;
  /**
   * Written by the subclass's setViewModel and read by getViewModel; it stays null until a model
   * is set.
   */
  @Bindable
  protected PrintServerItemViewModel mViewModel;

  /**
   * The views come in the order the layout gives them, and each must match its field type.
   */
  protected AdapterPrintServerListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CustomImageView iconImage, ImageView imageView1, ImageView imageView2,
      ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6,
      ImageView imageView7, TextView textView1, TextView textView2, RelativeLayout layout1,
      RadioButton radioButton, ImageView imageView8, RelativeLayout layout2) {
    // _localFieldCount is the number of observable slots the base class tracks; the subclass
    // passes 16.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.layout1 = layout1;
    this.radioButton = radioButton;
    this.imageView8 = imageView8;
    this.layout2 = layout2;
  }

  @NonNull
  public static AdapterPrintServerListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the app's default binding component; the same layout can also be inflated without a
    // parent through the single-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterPrintServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout parameters of a container are not applied until the
    // caller adds the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdapterPrintServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is returned as this binding type, so the layout must resolve to a subclass of it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_print_server_list_item, root,
        attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AdapterPrintServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Having no parent and false for attachToRoot means the caller has to add the returned root
    // view to a container itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_print_server_list_item, null, false,
        component);
  }

  /**
   * Attaches to a view that is already inflated, using the default binding component.
   */
  public static AdapterPrintServerListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterPrintServerListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view was not inflated from listItemLayout.
    return (AdapterPrintServerListItemBinding) ViewDataBinding.bind(component, view, R.layout.adapter_print_server_list_item);
  }

  @Nullable
  public PrintServerItemViewModel getViewModel() {
    // May return null when no model has been set or a null model was passed.
    return mViewModel;
  }

  /**
   * Subclasses store the model and schedule a rebind; a null model is allowed.
   */
  public abstract void setViewModel(@Nullable PrintServerItemViewModel viewModel);
}
