/*
 * Holds typed references to the five views of a top menu screen, among them a header image and a
 * TopMenuMfpFragmentListView, plus the JobMethodMenuViewModel bound to it. Every static bind and
 * inflate overload ends in ViewDataBinding with the layout id from
 * AppResources.LayoutIds.TOP_MENU_LAYOUT, and the result is cast to this type. The non-deprecated
 * overloads fill in DataBindingUtil's default component first. Setting the view model is deferred
 * to a subclass.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuMfpFragmentListView;

public abstract class TopMenuLayoutBinding extends ViewDataBinding {
    /**
     * Nothing in this class assigns this field, so getViewModel returns only what a subclass's
     * setViewModel stored.
     */
    @androidx.databinding.Bindable
    protected com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel viewModel;

    @androidx.annotation.NonNull
    public final RelativeLayout contentLayout;

    @androidx.annotation.NonNull
    public final TopMenuMfpFragmentListView fragmentListView;

    @androidx.annotation.NonNull
    public final CustomImageView headerImage;

    @androidx.annotation.NonNull
    public final RelativeLayout rootLayout;

    @androidx.annotation.NonNull
    public final TextView text;

    /**
     * The parameter order (rootLayout, contentLayout, headerImage, text, fragmentListView) differs
     * from the field order. Callers must pass the views by position as listed here, because both
     * RelativeLayout arguments share a type and could be swapped silently.
     */
    protected TopMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, RelativeLayout contentLayout, CustomImageView headerImage, TextView text, TopMenuMfpFragmentListView fragmentListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.fragmentListView = fragmentListView;
        this.headerImage = headerImage;
        this.rootLayout = rootLayout;
        this.text = text;
    }

    @Nullable
    public com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel getViewModel() {
        return viewModel;
    }

    public static TopMenuLayoutBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TopMenuLayoutBinding bind(@androidx.annotation.NonNull View view, @Nullable Object component) {
        // The layout id comes from AppResources rather than R. Because of the cast, a
        // ClassCastException follows if the returned binding is not a TopMenuLayoutBinding.
        return (TopMenuLayoutBinding)ViewDataBinding.bind(component, view, AppResources.LayoutIds.TOP_MENU_LAYOUT);
    }

    @androidx.annotation.NonNull
    public static TopMenuLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static TopMenuLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach flag and only adds the default component before
        // reaching inflateInternal.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static TopMenuLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (TopMenuLayoutBinding)ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.TOP_MENU_LAYOUT, root, attachToRoot, component);
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static TopMenuLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated view stays detached and gets no
        // layout parameters from a parent.
        return (TopMenuLayoutBinding)ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.TOP_MENU_LAYOUT, null, false, component);
    }

    /**
     * The subclass implements this. It is the only path shown by which viewModel gains a value.
     */
    public abstract void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel viewModel);
}
