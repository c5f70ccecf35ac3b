/*
 * Declares an abstract data binding that holds typed references to the views of the
 * activity_pjs_projection_setting layout and to one PjsConvertViewModel variable, leaving
 * setViewModel to a subclass. The static inflate and bind methods are the entry points. Each
 * overload fills in the DataBindingUtil default component when none is given, then calls
 * inflateInternal or the base bind, which return the concrete subclass cast to this type. The view
 * fields are final and set once in the constructor, so callers can use them as stable handles for
 * the binding's lifetime. mViewModel is protected, read through getViewModel and written by the
 * subclass.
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

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel;

/**
 * Abstract binding for the setting_list layout; the subclass implements setViewModel and wires
 * PjsConvertViewModel to the views.
 */
public abstract class ActivityPjsProjectionSettingBinding extends ViewDataBinding {
    /**
     * Every public view handle is annotated non-null and is assigned exactly once, from the
     * constructor argument of the same name.
     */
    @NonNull
    public final Gallery galleryItems;

    @Bindable
    protected PjsConvertViewModel mViewModel;

    @NonNull
    public final RelativeLayout layoutFifth;

    @NonNull
    public final RelativeLayout layoutFooter;

    @NonNull
    public final RelativeLayout layoutFourth;

    @NonNull
    public final RelativeLayout layoutHeader;

    @NonNull
    public final RelativeLayout layoutKeyContainer;

    @NonNull
    public final RelativeLayout layoutSecond;

    @NonNull
    public final RelativeLayout layoutSettingItem;

    @NonNull
    public final RelativeLayout layoutSixth;

    @NonNull
    public final RelativeLayout layoutThird;

    @NonNull
    public final RelativeLayout layoutTop;

    @NonNull
    public final ImageView imageArrow;

    @NonNull
    public final CustomImageView imageCheck;

    @NonNull
    public final CustomImageView imageDivider;

    @NonNull
    public final ImageView imageSelected;

    @NonNull
    public final ImageView iconImage;

    /**
     * A custom list widget. The subclass gives it its items and its item click listener.
     */
    @NonNull
    public final SettingKeyListView settingKeyList;

    @NonNull
    public final TextView textLabel;

    @NonNull
    public final TextView textSubtitle;

    /**
     * Views are passed in layout mapping order, and that order differs from the field declaration
     * order; _localFieldCount is the number of observables the subclass tracks.
     */
    protected ActivityPjsProjectionSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconImage, RelativeLayout layoutTop, RelativeLayout layoutSettingItem,
            CustomImageView imageCheck, ImageView imageArrow, RelativeLayout layoutSecond,
            RelativeLayout layoutThird, CustomImageView imageDivider, TextView textSubtitle,
            RelativeLayout layoutFourth, RelativeLayout layoutFifth, RelativeLayout layoutSixth,
            Gallery galleryItems, SettingKeyListView settingKeyList,
            RelativeLayout layoutKeyContainer, TextView textLabel, ImageView imageSelected,
            RelativeLayout layoutFooter, RelativeLayout layoutHeader) {
        // The base class receives the root and the observable slot count before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.layoutTop = layoutTop;
        this.layoutSettingItem = layoutSettingItem;
        this.imageCheck = imageCheck;
        this.imageArrow = imageArrow;
        this.layoutSecond = layoutSecond;
        this.layoutThird = layoutThird;
        this.imageDivider = imageDivider;
        this.textSubtitle = textSubtitle;
        this.layoutFourth = layoutFourth;
        this.layoutFifth = layoutFifth;
        this.layoutSixth = layoutSixth;
        this.galleryItems = galleryItems;
        this.settingKeyList = settingKeyList;
        this.layoutKeyContainer = layoutKeyContainer;
        this.textLabel = textLabel;
        this.imageSelected = imageSelected;
        this.layoutFooter = layoutFooter;
        this.layoutHeader = layoutHeader;
    }

    @Nullable
    public PjsConvertViewModel getViewModel() {
        // May be null, either before a model is set or after null was passed to setViewModel.
        return mViewModel;
    }

    /**
     * The subclass stores the model, marks its bindings dirty and schedules a rebind, so views
     * update on the next binding pass rather than immediately.
     */
    public abstract void setViewModel(@Nullable PjsConvertViewModel viewModel);

    @NonNull
    public static ActivityPjsProjectionSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component set on DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only supplies layout params for the new view, and the caller
     * adds the view itself.
     */
    @NonNull
    public static ActivityPjsProjectionSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passes the default component along so custom binding adapters resolve the same way as in
        // the other overloads.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPjsProjectionSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The inflated layout has to be R.layout.activity_pjs_projection_setting, or the cast to this type fails.
        return ViewDataBinding.<ActivityPjsProjectionSettingBinding>inflateInternal(inflater, R.layout.activity_pjs_projection_setting, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityPjsProjectionSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the root's layout params are not resolved against a
        // container.
        return ViewDataBinding.<ActivityPjsProjectionSettingBinding>inflateInternal(inflater, R.layout.activity_pjs_projection_setting, null, false, component);
    }

    /**
     * The view must be the root of an inflated activity_pjs_projection_setting layout. Otherwise
     * the layout check in the base bind fails.
     */
    public static ActivityPjsProjectionSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPjsProjectionSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view and checks it against R.layout.activity_pjs_projection_setting before the
        // cast.
        return (ActivityPjsProjectionSettingBinding)bind(component, view, R.layout.activity_pjs_projection_setting);
    }
}
