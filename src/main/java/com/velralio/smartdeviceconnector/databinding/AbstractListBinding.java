/*
 * Binds a settings-row layout to a SettingItemViewModel without fixing how the model reaches the
 * views. It holds final references to twenty-four views of the layout and a bindable view-model
 * slot that concrete subclasses fill through setViewModel. The static inflate overloads build the
 * layout through ViewDataBinding.inflateInternal, and the bind overloads attach to a view that is
 * already inflated; both are keyed by AppResources.LayoutIds.n0. Each overload without a component
 * argument forwards to the one that takes DataBindingUtil.getDefaultComponent().
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.SettingItemViewModel;

public abstract class AbstractListBinding extends ViewDataBinding {
    /**
     * Current view model, protected so that subclass setViewModel implementations can store into
     * it; it stays null until one is set, which is why getViewModel is nullable.
     */
    @androidx.databinding.Bindable
    protected SettingItemViewModel mViewModel;

    @androidx.annotation.NonNull
    public final TextView mTextView0;
    @androidx.annotation.NonNull
    public final TextView mTextView1;
    @androidx.annotation.NonNull
    public final View mView0;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout0;
    @androidx.annotation.NonNull
    public final TextView mTextView2;
    @androidx.annotation.NonNull
    public final TextView mTextView3;
    @androidx.annotation.NonNull
    public final CustomImageView mImageView0;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout1;
    @androidx.annotation.NonNull
    public final ImageView mImageView1;
    @androidx.annotation.NonNull
    public final ImageView mImageView2;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout2;
    @androidx.annotation.NonNull
    public final ImageView mImageView3;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout3;
    @androidx.annotation.NonNull
    public final ImageView mImageView4;
    @androidx.annotation.NonNull
    public final SettingKeyListView mSettingKeyListView;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout4;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout5;
    @androidx.annotation.NonNull
    public final CustomImageView mImageView5;
    @androidx.annotation.NonNull
    public final TextView mTextView4;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout6;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout7;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout8;
    @androidx.annotation.NonNull
    public final TextView mTextView5;
    @androidx.annotation.NonNull
    public final RelativeLayout mLayout9;

    /**
     * The first three arguments go to ViewDataBinding, where _localFieldCount is the number of
     * observable slots the subclass will register. Every later argument is stored one-to-one in
     * the same-named final field, so callers must pass the views in exactly this order.
     */
    protected AbstractListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView mTextView0
        , TextView mTextView1
        , View mView0
        , RelativeLayout mLayout0
        , TextView mTextView2
        , TextView mTextView3
        , CustomImageView mImageView0
        , RelativeLayout mLayout1
        , ImageView mImageView1
        , ImageView mImageView2
        , RelativeLayout mLayout2
        , ImageView mImageView3
        , RelativeLayout mLayout3
        , ImageView mImageView4
        , SettingKeyListView mSettingKeyListView
        , RelativeLayout mLayout4
        , RelativeLayout mLayout5
        , CustomImageView mImageView5
        , TextView mTextView4
        , RelativeLayout mLayout6
        , RelativeLayout mLayout7
        , RelativeLayout mLayout8
        , TextView mTextView5
        , RelativeLayout mLayout9
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mTextView0 = mTextView0;
        this.mTextView1 = mTextView1;
        this.mView0 = mView0;
        this.mLayout0 = mLayout0;
        this.mTextView2 = mTextView2;
        this.mTextView3 = mTextView3;
        this.mImageView0 = mImageView0;
        this.mLayout1 = mLayout1;
        this.mImageView1 = mImageView1;
        this.mImageView2 = mImageView2;
        this.mLayout2 = mLayout2;
        this.mImageView3 = mImageView3;
        this.mLayout3 = mLayout3;
        this.mImageView4 = mImageView4;
        this.mSettingKeyListView = mSettingKeyListView;
        this.mLayout4 = mLayout4;
        this.mLayout5 = mLayout5;
        this.mImageView5 = mImageView5;
        this.mTextView4 = mTextView4;
        this.mLayout6 = mLayout6;
        this.mLayout7 = mLayout7;
        this.mLayout8 = mLayout8;
        this.mTextView5 = mTextView5;
        this.mLayout9 = mLayout9;
    }
    /**
     * Implementations decide how the model is stored and when the views refresh; the annotation
     * allows null, which leaves the views without a model.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable SettingItemViewModel viewModel);
    @androidx.annotation.Nullable
    public SettingItemViewModel getViewModel() {
        return mViewModel;
    }
    @androidx.annotation.NonNull
    public static AbstractListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated row is detached and its layout params are not
        // generated from any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    public static AbstractListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component so that callers who give a parent do not have to pass one
        // themselves.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static AbstractListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // Inflates the layout, attaching it to root only when attachToRoot is true. With false and
        // a non-null root, LayoutInflater still uses root to produce the row's layout params.
        return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.n0, root, attachToRoot, component);
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static AbstractListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // Same inflation with a null parent and attachToRoot false, so the returned root view
        // belongs to no ViewGroup until the caller adds it.
        return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.n0, null, false, component);
    }
    public static AbstractListBinding bind(@androidx.annotation.NonNull View view) {
        // Reuses the default component so that bind and inflate resolve binding adapters the same
        // way.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AbstractListBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        // The cast assumes the view was inflated from the layout with id n0, because
        // ViewDataBinding.bind chooses the binding type by that id.
        return (AbstractListBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.n0);
    }
}
