/*
 * Declares the typed binding for the fragment_top_menu_pjs layout. It keeps final references to
 * the header and body layouts, the logo, the title text and the fragment list view, plus the
 * bindable view model, whose setter a concrete subclass supplies. The static factories either
 * inflate that layout or bind an existing view through ViewDataBinding, then cast the result to
 * this type. The shorter variants fill in DataBindingUtil's default component.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuPjsFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.PjsMenuViewModel;

public abstract class TopMenuPjsBinding extends ViewDataBinding {

    @Bindable
    protected PjsMenuViewModel viewModel;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final RelativeLayout bodyLayout;
    @NonNull
    public final CustomImageView logoView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TopMenuPjsFragmentListView fragmentListView;

    /**
     * The view arguments arrive already found in the inflated layout; _localFieldCount tells the
     * base class how many observable fields the subclass registers.
     */
    protected TopMenuPjsBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout headerLayout, RelativeLayout bodyLayout, CustomImageView logoView, TextView titleText,
                                TopMenuPjsFragmentListView fragmentListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.logoView = logoView;
        this.titleText = titleText;
        this.fragmentListView = fragmentListView;
    }

    /**
     * Left to the concrete binding, which decides how a new view model reaches the views.
     */
    public abstract void setViewModel(@Nullable PjsMenuViewModel viewModel);

    @Nullable
    public PjsMenuViewModel getViewModel() {
        // Null until a view model has been set.
        return viewModel;
    }

    @NonNull
    public static TopMenuPjsBinding inflateLayout(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return inflateLayoutDefault(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TopMenuPjsBinding inflateLayoutInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateLayoutWith(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TopMenuPjsBinding inflateLayoutWith(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast throws ClassCastException if the binding created for this layout is not a
        // TopMenuPjsBinding.
        return (TopMenuPjsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_top_menu_pjs, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TopMenuPjsBinding inflateLayoutDefault(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (TopMenuPjsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_top_menu_pjs, null, false, component);
    }

    public static TopMenuPjsBinding bindView(@NonNull View view) {
        return bindViewTo(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TopMenuPjsBinding bindViewTo(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from fragment_top_menu_pjs instead of inflating a new one.
        return (TopMenuPjsBinding) ViewDataBinding.bind(component, view, R.layout.fragment_top_menu_pjs);
    }
}
